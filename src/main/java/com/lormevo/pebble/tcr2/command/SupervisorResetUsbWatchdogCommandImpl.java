/*
 * Builds the supervisor USB-watchdog reset request, which carries a 32-bit timeout in a five-byte
 * payload.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.SupervisorResetUsbWatchdogCommand;
import com.lormevo.pebble.tcr2.api.Command;

/**
 * TCR2 specific implementation of the supervisor reset USB watchdog command.
 */
public class SupervisorResetUsbWatchdogCommandImpl extends BaseTcr2Command implements SupervisorResetUsbWatchdogCommand {

	/** The command identifier. */
	public static final short CmdId = Command.SUPERVISOR_RESET_USB_WATCHDOG.getValue();

	private final int timeout;

	SupervisorResetUsbWatchdogCommandImpl(int timeout) {
		super(CmdId, true);
		this.timeout = timeout;
	}

	@Override
	public byte[] getPayloadData() {
		byte data[] = new byte[5];
		// The low byte goes first: timeout 1000 (0x3E8) gives E8 03 00 00 and then the closing
		// zero. A negative value sends its two's-complement bits, so -1 becomes FF FF FF FF.
		data[0] = (byte) (timeout >> 0 & 0xFF);
		data[1] = (byte) (timeout >> 8 & 0xFF);
		data[2] = (byte) (timeout >> 16 & 0xFF);
		data[3] = (byte) (timeout >> 24 & 0xFF);
		data[4] = 0;
		return data;
	}

	@Override
	public boolean isSupervisorCommand() {
		return true;
	}

}
