/*
 * Defines a torn-log view command that requests one page by number and keeps the returned bytes
 * for getLogData. The page is fixed at construction.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestReadTornLogCommand;
import com.lormevo.pebble.tcr2.test.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class TestReadTornLogCommandImpl extends BaseTcr2Command implements TestReadTornLogCommand {

    public static final short TestReadTornLogId = Command.TORN_LOG_VIEW.getValue();

    private byte[] logData;
    private final int page;

    TestReadTornLogCommandImpl(int page) {
        super(TestReadTornLogId, false);
        this.page = page;
    }

    @Override
    public byte[] getPayloadData() {
        // The page is sent as four little-endian bytes, so page 258 becomes 0x02, 0x01, 0x00,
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
