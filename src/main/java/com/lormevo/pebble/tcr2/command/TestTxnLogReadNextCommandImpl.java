/*
 * Defines a command that reads the next transaction-log entry. It sends no payload override and
 * stores the reply for getLogData.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestTxnLogReadNextCommand;
import com.lormevo.pebble.tcr2.test.api.Command;
import com.lormevo.pebble.util.ByteUtil;

public class TestTxnLogReadNextCommandImpl extends BaseTcr2Command implements TestTxnLogReadNextCommand {

    public static final short ID = Command.TXN_LOG_READ_NEXT.getValue();
    private byte[] logData;

    TestTxnLogReadNextCommandImpl() {
        super(ID, false);
    }

    @Override
    public void setPayload(int offset, byte[] inputBuffer) {
        // Each call replaces any earlier reply. getLogData therefore reflects only the last
        // setPayload call, and it is null before the first one.
        logData = ByteUtil.extractBytesFromBuffer(inputBuffer, 0, 0);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }

    @Override
    public byte[] getLogData() {
        return logData;
    }
}
