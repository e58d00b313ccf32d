/*
 * Defines TCR1 command 0x42, built with the encrypted and send-as-supervisor flags set and with no
 * payload override of its own; its keep-alive type is NOT_ALLOWED.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.FirmwareUpdateDoneCommand;

/**
 * 
 * Implementation of the TCR1 FirmwareUpdateDoneCommand.
 * 
 *
 */
class FirmwareUpdateDoneCommandImpl extends BaseTcr1Command implements FirmwareUpdateDoneCommand {

	/**The command ID.*/
	public final static short FirmwareUpdateDoneCmdId = 0x42;
	
	FirmwareUpdateDoneCommandImpl() {
		super(FirmwareUpdateDoneCmdId,true,true);
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}
}
