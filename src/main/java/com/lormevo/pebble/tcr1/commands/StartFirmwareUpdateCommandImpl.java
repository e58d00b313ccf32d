/*
 * Defines TCR1 command 0x40 with the encrypted and send-as-supervisor flags, the same flags used
 * by the firmware block (0x41) and update-done (0x42) commands; its keep-alive type is NOT_ALLOWED
 * and the class is final.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.StartFirmwareUpdateCommand;

/**
 * 
 * Implementation of the TCR1 StartFirmwareUpdateCommand.
 * 
 *
 */
final class StartFirmwareUpdateCommandImpl extends BaseTcr1Command implements StartFirmwareUpdateCommand {

	/**The command ID.*/
	public final static short StartFirmwareUpdateCmdId = 0x40;
	
	StartFirmwareUpdateCommandImpl() {
		super(StartFirmwareUpdateCmdId,true,true);
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}
	
}
