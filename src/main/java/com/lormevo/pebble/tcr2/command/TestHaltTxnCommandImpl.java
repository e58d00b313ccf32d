/*
 * Defines the halt-transaction test command. It is sent under the CL_STOP id with no payload
 * override, and keep-alive is not allowed.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestHaltTxnCommand;
import com.lormevo.pebble.tcr2.test.api.Command;

class TestHaltTxnCommandImpl extends BaseTcr2Command implements TestHaltTxnCommand {

    public static final short ClStopId = Command.CL_STOP.getValue();

    TestHaltTxnCommandImpl() {
        super(ClStopId, true);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }
}
