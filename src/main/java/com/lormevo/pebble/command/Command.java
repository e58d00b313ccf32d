package com.lormevo.pebble.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.TcrVersion;

/**
 * Contract for one exchange: getBytes gives the request, setResponseBytes takes the reply, and the
 * result is read afterwards.
 */
public interface Command {
	public String getName();

	public short getId();

	public short getResponseId();

	public short getCommand();

	public TcrVersion getTcrVersion();

	public boolean isTcrVersion(TcrVersion tcrVersion);

	public boolean fastResponseTime();

	/**
	 * Returns the extended response time.
	 * 
	 * @return The extended response time in milliseconds, or -1 if the normal response time should be applied. 
	 */
	public long getExtendedResponseTime();
	
	/**
	 * Set the extended response time in milliseconds.
	 * 
	 * @param extendedResponseTime Number of milliseconds as an extended response time for the command response, or -1 if default should apply.
	 */
	public void setExtendedResponseTime(long extendedResponseTime);
		
	/**
	 * Return true if this Command starts a Firmware Update
	 */
	boolean inFirmwareUpdate();
	
	public void setFirmwareUpdate();
	
	public boolean suppressNoResponseAlert();
	
	public void setSuppressNoResponseAlert();
	
	public KeepAliveType getKeepAliveType();
	
    /**
     * Returns the bytes that need to be sent to the TCR.
     */
    public byte[] getBytes();

    public byte[] getAudioBytes();

    /**
     * Set the response from the TCR.
     */
    public void setResponseBytes(byte[] bytes) throws IllegalArgumentException;


    public void setAudioResponseBytes(byte[] bytes) throws IllegalArgumentException;

    
    public boolean isSupervisorCommand();
    
	public void setResult(CommandResult result);

	/**
	 * True once a result is recorded; isSuccessful also requires SUCCESS, so it implies this.
	 */
	public boolean isExecuted();

	public short getStatus();

	public boolean isSuccessful();

	public CommandResult getResult();
}
