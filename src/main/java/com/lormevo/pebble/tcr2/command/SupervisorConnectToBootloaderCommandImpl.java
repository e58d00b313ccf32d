package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.SupervisorConnectToBootloaderCommand;
import com.lormevo.pebble.tcr2.api.Command;

/**
 * TCR2 specific implementation of the supervisor connect to bootloader command.
 */
public class SupervisorConnectToBootloaderCommandImpl extends BaseTcr2Command implements SupervisorConnectToBootloaderCommand {

	/** The command identifier. */
	public static final short CmdId = Command.SUPERVISOR_CMD_CONNECT_TO_BOOTLOADER.getValue();

	SupervisorConnectToBootloaderCommandImpl() {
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
