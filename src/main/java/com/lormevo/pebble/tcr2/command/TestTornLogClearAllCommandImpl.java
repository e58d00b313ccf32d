/*
 * Defines the command that clears every torn-log entry. It adds no payload override and disallows
 * keep-alive.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestTornLogClearAllCommand;
import com.lormevo.pebble.tcr2.test.api.Command;

class TestTornLogClearAllCommandImpl extends BaseTcr2Command implements TestTornLogClearAllCommand {

    public static final short id = Command.TORN_LOG_CLEAR_ALL.getValue();

    TestTornLogClearAllCommandImpl() {
        super(id, true);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }
}
