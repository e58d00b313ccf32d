/*
 * Implements the TCR1 command with ID 0, sent encrypted, whose setPayload fills the manufacturer,
 * model and serial number fields that the getters and getToString read back. Security status is
 * not parsed here: getSecurityStatus returns -1 and its description is null.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.commands.GetDeviceInfoCommand;
import com.lormevo.pebble.util.Base16;
import com.lormevo.pebble.util.ByteUtil;

/**
 * 
 * Implementation of the TCR1 GetDeviceInfoCommand.
 * 
 *
 */
class GetDeviceInfoCommandImpl extends BaseTcr1Command implements GetDeviceInfoCommand {

	/**The command ID.*/
	public final static short GetDeviceInfoCmdId = 0;
	
	private String manufacturer;
	private String model;
	private byte[] serialNumber;

	GetDeviceInfoCommandImpl() {
		super(GetDeviceInfoCmdId,true);
	}
	
	public String getManufacturer() {
		return this.manufacturer;
	}
	
	public String getModel() {
		return this.model;
	}
	
	public byte[] getSerialNumber() {
		return this.serialNumber;
	}
	
	/**
	 * Returns the constant -1 whatever the payload held, since no status field is kept.
	 */
	public int getSecurityStatus() {
		return -1; 
	}

	public String getSecurityStatusDescription() {
		return null;
	}
	
	@Override
	public void setPayload(int length, byte[] data) {
		this.manufacturer = ByteUtil.extractStringFromBuffer(data, 0, 15);
		this.model = ByteUtil.extractStringFromBuffer(data, 1, 15);
		this.serialNumber = ByteUtil.extractBytesFromBuffer(data, 2, 8);
	}
	
	/**
	 * Checks serialNumber for null before Base16 encoding, so before setPayload has run it prints
	 * serialNumber=null rather than encoding a null array.
	 */
	@Override
	protected String getToString() {
		return  "manufacturer=" + this.manufacturer + 
				",model=" + this.model + 
				",serialNumber=" + (this.serialNumber == null ? 
						"null": 
						Base16.encode(this.serialNumber));
	}

}
