/*
 * Defines a command that clears expired torn-log entries. It sends a BCD date and time as the
 * payload and keeps the reply bytes for getData.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestTornLogClearExpiredCommand;
import com.lormevo.pebble.tcr2.test.api.Command;
import com.lormevo.pebble.util.BCDUtil;
import com.lormevo.pebble.util.ByteUtil;

import java.util.Calendar;

class TestTornLogClearExpiredCommandImpl extends BaseTcr2Command implements TestTornLogClearExpiredCommand {

    public static final short id = Command.TORN_LOG_CLEAR_EXPIRED.getValue();

    private byte[] data;
    /**
     * This value is captured once, when the object is created. A command built early and sent
     * later therefore carries its creation time, not its send time.
     */
    private Calendar dateTime = Calendar.getInstance();

    TestTornLogClearExpiredCommandImpl() {
        super(id, true);
    }

    @Override
    public byte[] getPayloadData() {
        // The date bytes come first, then the time bytes, both taken from the same Calendar
        // instance.
        return ByteUtil.concatenate(BCDUtil.getBCDDate(dateTime), BCDUtil.getBCDTime(dateTime));
    }

    @Override
    public void setPayload(int offset, byte[] inputBuffer) {
        data = ByteUtil.extractBytesFromBuffer(inputBuffer, 0, 0);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
