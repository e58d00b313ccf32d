/*
 * Builds the TCR2 set-device-parameters request from two short arguments, which are packed into a
 * three-byte payload when the command is sent.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.SetDeviceParametersCommand;
import com.lormevo.pebble.tcr2.api.Command;

/**
 * TCR2 specific implementation of the SetDeviceParameters command.
 */
class SetDeviceParametersCommandImpl extends BaseTcr2Command implements SetDeviceParametersCommand {
	// Command Ids
	public final static short SetDeviceParametersCmdId = Command.SET_DEVICE_PARAMETERS.getValue();

	// Arguments
	private final short displayOrientation;
	private final short audioRate;


	SetDeviceParametersCommandImpl(short displayOrientation, short audioRate) {
		super(SetDeviceParametersCmdId, true);
		this.displayOrientation = displayOrientation;
		this.audioRate = audioRate;
	}

	@Override
	public byte[] getPayloadData() {
		// Each short keeps only its low 8 bits, so 300 is sent as 44; the trailing byte is always
		// zero.
		return new byte[]{
				(byte) displayOrientation, (byte) audioRate, 0
		};
	}

}
