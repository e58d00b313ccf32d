/*
 * Defines a transaction-log read command that requests one page and keeps the reply bytes for
 * getLogData. The page number is set once in the constructor.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestReadTxnLogCommand;
import com.lormevo.pebble.tcr2.test.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class TestReadTxnLogCommandImpl extends BaseTcr2Command implements TestReadTxnLogCommand {

    public static final short TestReadTxnLogId = Command.READ_TXN_LOG.getValue();

    private byte[] logData;
    private final int page;

    TestReadTxnLogCommandImpl(int page) {
        super(TestReadTxnLogId, false);
        this.page = page;
    }

    @Override
    public byte[] getPayloadData() {
        // Sends the int page low byte first in four bytes, so page 1 becomes 0x01, 0x00, 0x00,
        // 0x00.
        return new byte[] {
                (byte)((page >> 0) & 0xFF),
                (byte)((page >> 8) & 0xFF),
                (byte)((page >> 16) & 0xFF),
                (byte)((page >> 24) & 0xFF)
        };
    }

    @Override
    public void setPayload(int offset, byte[] inputBuffer) {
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
