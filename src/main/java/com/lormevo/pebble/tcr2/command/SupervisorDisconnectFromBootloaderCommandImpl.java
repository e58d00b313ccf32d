package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.SupervisorDisconnectFromBootloaderCommand;
import com.lormevo.pebble.tcr2.api.Command;

/**
 * TCR2 specific implementation of the supervisor disconnect from bootloader command.
 */
public class SupervisorDisconnectFromBootloaderCommandImpl extends BaseTcr2Command implements SupervisorDisconnectFromBootloaderCommand {

	/** The command identifier. */
	public static final short CmdId = Command.SUPERVISOR_CMD_DISCONNECT_FROM_BOOTLOADER.getValue();

	SupervisorDisconnectFromBootloaderCommandImpl() {
		super(CmdId, true);
	}

	/**
	 * Marks this as a supervisor command. No payload or keep-alive method is overridden, so the
	 * base class defaults apply.
	 */
	@Override
	public boolean isSupervisorCommand() {
		return true;
	}

}
