package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestAs3911DebugEnableCommand;
import com.lormevo.pebble.tcr2.test.api.Command;

/**
 * TCR2 specific implementation of the AS3911 debug enable command.
 */
public class TestAs3911DebugEnableCommandImpl extends BaseTcr2Command implements TestAs3911DebugEnableCommand {
	/** The  command identifier */
	public final static short ID = Command.AS3911_DEBUG_ENABLE.getValue();

	/** Enabled flag payload */
	private boolean enabled;

	/**
	 * Constructor.
	 * 
	 * @param enabled
	 *            the enabled flag payload
	 */
	TestAs3911DebugEnableCommandImpl(boolean enabled) {
		super(ID, false);
		this.enabled = enabled;
	}

	@Override
	public byte[] getPayloadData() {
		// The flag is sent as one byte: 1 when enabled, 0 otherwise.
		if (enabled)
			return new byte[]{1};
		return new byte[]{0};
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		// Keep-alive is not allowed while this test command runs.
		return KeepAliveType.NOT_ALLOWED;
	}
}
