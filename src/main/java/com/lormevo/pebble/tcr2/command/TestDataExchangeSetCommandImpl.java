/*
 * Builds a data-exchange-set test command. Its payload is a six-byte header holding the total
 * length, the offset and the chunk length, followed by the chunk bytes. All four values are fixed
 * in the constructor, and getPayloadData assembles them again on each call.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestDataExchangeSetCommand;
import com.lormevo.pebble.tcr2.test.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class TestDataExchangeSetCommandImpl extends BaseTcr2Command implements TestDataExchangeSetCommand {

    public static final short ID = Command.DATA_EXCHANGE_SET.getValue();

    private final int totalLength;
    private final int offset;
    private final int length;
    private final byte[] data;

    TestDataExchangeSetCommandImpl(int totalLength, int offset, int length, byte[] data) {
        super(ID, false);
        this.totalLength = totalLength;
        this.offset = offset;
        this.length = length;
        this.data = data;
    }

    @Override
    public byte[] getPayloadData() {
        // Each value keeps only its low 16 bits, low byte first. For example, totalLength 300
        // gives 0x2C, 0x01, and a value of 70000 would be sent as 4464.
        final byte[] lengthData = new byte[] { (byte) ((totalLength >> 0) & 0xFF), (byte) ((totalLength >> 8) & 0xFF),
                (byte) ((offset >> 0) & 0xFF), (byte) ((offset >> 8) & 0xFF), (byte) ((length >> 0) & 0xFF),
                (byte) ((length >> 8) & 0xFF) };

        return ByteUtil.concatenate(lengthData, data);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }
}
