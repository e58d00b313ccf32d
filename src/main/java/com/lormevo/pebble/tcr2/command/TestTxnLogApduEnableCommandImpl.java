/*
 * Defines a command that switches transaction-log APDU recording on or off with a single flag
 * byte, fixed at construction.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestTxnLogApduEnableCommand;
import com.lormevo.pebble.tcr2.test.api.Command;

class TestTxnLogApduEnableCommandImpl extends BaseTcr2Command implements TestTxnLogApduEnableCommand {

    public static final short ID = Command.TXN_LOG_APDU_ENABLE.getValue();

    private boolean enabled;

    TestTxnLogApduEnableCommandImpl(boolean enabled) {
        super(ID, false);
        this.enabled = enabled;
    }

    @Override
    public byte[] getPayloadData() {
        // The payload is always exactly one byte: 0x01 when enabled and 0x00 when disabled.
        if (enabled) {
            return new byte[] { 0x01 };
        } else {
            return new byte[] { 0x00 };
        }
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }
}
