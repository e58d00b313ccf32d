package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.command.BaseCommand;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.util.CrcUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 
 * Base class for TCR1 commands.
 * 
 *
 */
abstract class BaseTcr1Command extends BaseCommand implements Command {

	public BaseTcr1Command(short commandId,boolean isEncrypted) {
		super(commandId,isEncrypted);
	}

	public BaseTcr1Command(short commandId,boolean isEncrypted, boolean sendAsSupervisor) {
		super(commandId,isEncrypted,sendAsSupervisor);
	}

	/**
	 * Returns an array of bytes that represents the command, and is compatible for sending to the pebble terminal. 
	 * Overridden to update for TCR1.
	 */
	@Override
	public final byte[] getBytes() {
		byte[] header = this.getHeader();
		byte[] payload = this.getPayloadData();
		int payloadLength = payload == null ? 0 : payload.length;
		// With no payload the frame is only the header. Otherwise a 2-byte length and the payload
		// follow it, so a 10-byte payload adds 12 bytes.
		ByteBuffer cmdBuffer = ByteBuffer.allocate(header.length + (payloadLength == 0 ? 0 : payloadLength + 2));
		// Must be set before putShort so the length field is written little-endian.
		cmdBuffer.order(ByteOrder.LITTLE_ENDIAN);
		cmdBuffer.put(header);
		if (payloadLength != 0) {
			// The length field has 2 bytes, and the cast keeps only the low 16 bits of the payload
			// length.
			cmdBuffer.putShort((short)payloadLength);
			cmdBuffer.put(payload);
		}
		// The CRC is added only after header, length and payload have all been written.
		return CrcUtil.addTcr1CRC(cmdBuffer).array();		
	}

	/**
	 * Returns an array of bytes that represents the command, and is compatible for sending to the pebble terminal. 
	 * Overridden to update for TCR1.
	 */
	@Override
	public final byte[] getAudioBytes() {
		
		// TCR1 uses the same frame for audio as for the normal byte form.
		return this.getBytes();
	}
	
	/**
	 * Sets the command response from the data received, with the TCR1 CRC stripped off.
	 * 
	 * @param data the array representing the response
	 * @throws IllegalArgumentException thrown if the data received is invalid
	 */
	@Override
	public void setAudioResponseBytes(byte[] data) throws IllegalArgumentException {
		// Removes the trailing CRC before parsing. Data shorter than the CRC length makes
		// copyOfRange throw IllegalArgumentException.
		byte[] responseCmd = Arrays.copyOfRange(data, 0, data.length - TcrVersion.V1.getCrcLength());
		this.setResponseBytes(responseCmd);
	}
	
	@Override
	public TcrVersion getTcrVersion() {
		return TcrVersion.V1;
	}
	
	
}
