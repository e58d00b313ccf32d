/*
 * Builds the supervisor set-charge-mode request, which sends the charge mode as one byte followed
 * by a zero byte.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.SupervisorSetChargeModeCommand;
import com.lormevo.pebble.tcr2.api.Command;

/**
 * TCR2 specific implementation of the supervisor set charge mode command.
 */
public class SupervisorSetChargeModeCommandImpl extends BaseTcr2Command implements SupervisorSetChargeModeCommand {

	/** The command identifier. */
	public static final short CmdId = Command.SUPERVISOR_SET_CHARGE_MODE.getValue();

	private final short chargeMode;

	SupervisorSetChargeModeCommandImpl(short chargeMode) {
		super(CmdId, true);
		this.chargeMode = chargeMode;
	}

	@Override
	public byte[] getPayloadData() {
		// Only the low 8 bits of chargeMode are kept, so 256 is sent as 0 and 255 as 0xFF.
		return new byte[]{(byte) chargeMode, 0};
	}

	@Override
	public boolean isSupervisorCommand() {
		return true;
	}

}
