/*
 * Defines a console-read test command that requests a fixed length and keeps the reply bytes for
 * getConsoleData.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestReadConsoleCommand;
import com.lormevo.pebble.util.ByteUtil;

class TestReadConsoleCommandImpl extends BaseTcr2Command implements TestReadConsoleCommand {

    public static final short TestReadConsoleId = 0x0000;

    private byte[] consoleData;
    private short length = 512;

    TestReadConsoleCommandImpl() {
        super(TestReadConsoleId, false);
    }

    @Override
    public byte[] getPayloadData() {
        // The short length is widened to int and sent as four little-endian bytes, so the default
        // 512 becomes 0x00, 0x02, 0x00, 0x00.
        return new byte[] {
                (byte)((length >> 0) & 0xFF),
                (byte)((length >> 8) & 0xFF),
                (byte)((length >> 16) & 0xFF),
                (byte)((length >> 24) & 0xFF)
        };
    }

    @Override
    public void setPayload(int offset, byte[] inputBuffer) {
        consoleData = ByteUtil.extractBytesFromBuffer(inputBuffer, 0, 0);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }

    @Override
    public byte[] getConsoleData() {
        return consoleData;
    }
}
