/*
 * Holds the single status byte from a device-status reply and compares it against State values
 * through State.find.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.GetDeviceStatusCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

public class GetDeviceStatusCommandImpl extends BaseTcr2Command implements GetDeviceStatusCommand {
    public static final short GetDeviceStatusCmdId = Command.GET_DEVICE_STATUS.getValue();
    private short deviceStatus;

    GetDeviceStatusCommandImpl() {
        super(GetDeviceStatusCmdId, true);
    }

    @Override
    public short getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public boolean isDeviceStatus(State state) {
        // Compares by identity with the State found for the stored code, so the result is true
        // only when find returns that same constant.
        return state == State.find(deviceStatus);
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        // Only the byte at offset 0 is read; payloadLength is not used.
        deviceStatus = ByteUtil.extractUint8FromBuffer(payload, 0);
    }

    @Override
    protected String getToString() {
        return "deviceStatus=" + deviceStatus;
    }
}
