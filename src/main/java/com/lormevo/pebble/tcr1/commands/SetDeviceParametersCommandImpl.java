/*
 * Builds TCR1 command 2, sent encrypted, whose payload is two bytes: display orientation, then
 * audio rate.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.commands.SetDeviceParametersCommand;

/**
 * 
 * Implementation of the TCR1 SetDeviceParametersCommand.
 * 
 *
 */
class SetDeviceParametersCommandImpl extends BaseTcr1Command implements SetDeviceParametersCommand {
	
	/**The command ID.*/
	public final static short SetDeviceParametersCmdId = 2;
	
	private final short displayOrientation;
	private final short audioRate;

	SetDeviceParametersCommandImpl(short displayOrientation, short audioRate) {
		super(SetDeviceParametersCmdId,true);
		this.displayOrientation = displayOrientation;
		this.audioRate = audioRate;
	}

	/**
	 * Each short is cast to a byte that keeps its low 8 bits, so 256 becomes 0; getBytes then
	 * writes payload length 2 ahead of these bytes.
	 */
	@Override
	public byte[] getPayloadData() {
		return new byte[] {(byte)this.displayOrientation,(byte)this.audioRate};
	}
	
}
