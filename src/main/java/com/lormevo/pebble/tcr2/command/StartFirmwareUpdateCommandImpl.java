/*
 * Defines the TCR2 start-firmware-update command with no arguments; its constructor also invokes
 * the inherited setFirmwareUpdate, and it reports a NOT_ALLOWED keep-alive type.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.StartFirmwareUpdateCommand;
import com.lormevo.pebble.tcr2.api.Command;

/**
 * TCR2 specific implementation of the StartFirmwareUpdate command.
 */
class StartFirmwareUpdateCommandImpl extends BaseTcr2Command implements StartFirmwareUpdateCommand {
	// Command Ids
	public static final short StartFirmwareUpdateCmdId = Command.START_FIRMWARE_UPDATE.getValue();

	/**
	 * Constructor
	 */
	StartFirmwareUpdateCommandImpl() {
		super(StartFirmwareUpdateCmdId, true);
		// This call must follow super, since Java runs the superclass constructor first; every
		// instance built here has it applied.
		setFirmwareUpdate();
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}

}
