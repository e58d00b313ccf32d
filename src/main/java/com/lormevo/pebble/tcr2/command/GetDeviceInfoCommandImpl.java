/*
 * Parses a device-info reply into a manufacturer, a model, a serial number and a security-status
 * bit set, and renders that status as text. setPayload reads the fields in sequence. An Indexes
 * object carries the end of the model string forward, and that position fixes where the status
 * word is read. getSecurityStatusDescription interprets the stored status. All fields stay null or
 * 0 until setPayload runs.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.GetDeviceInfoCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.Base16;
import com.lormevo.pebble.util.ByteUtil;

class GetDeviceInfoCommandImpl extends BaseTcr2Command implements GetDeviceInfoCommand {
    public static final short GetDeviceInfoCmdId = Command.GET_DEVICE_INFO.getValue();
    private String manufacturer;
    private String model;
    private byte[] serialNumber;
    /**
     * Narrowed from a 32-bit read, so a value above Integer.MAX_VALUE is stored as a negative
     * number.
     */
    private int securityStatus;

    GetDeviceInfoCommandImpl() {
        super(GetDeviceInfoCmdId, true);
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public byte[] getSerialNumber() {
        return serialNumber;
    }

    @Override
    public int getSecurityStatus() {
        return securityStatus;
    }


    @Override
    public String getSecurityStatusDescription() {
        // 0 = not initialized
        // 1 = ok
        // 2 = disabled
        // 4 = compromised
        String ret = "";

        if (securityStatus == 0) { // not initialized
            ret = "Security status: not initialized";
        } else if (securityStatus == 1) {
            ret = "Security status: ok";
        } else {
            // Example: status 6 gives "Security status: disabled and compromised", and status 4
            // alone gives "Security status: compromised". A value such as 8, with neither bit set,
            // produces an empty string.
            StringBuilder sb = new StringBuilder();
            if ((securityStatus & 2) == 2) {
                sb.append("Security status: disabled");
            }
            if ((securityStatus & 4) == 4) {
                if (sb.length() > 0) {
                    sb.append(" and compromised");
                } else {
                    sb.append("Security status: compromised");
                }
            }
            ret = sb.toString();
        }
        return ret;
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        int idx = 0;
        manufacturer = ByteUtil.extractStringFromBuffer(payload, idx, 18);
        // Filled by the model extraction below and then used to place the status word.
        ByteUtil.Indexes indexes = new ByteUtil.Indexes();
        model = ByteUtil.extractStringFromBuffer(payload, idx += 1, 18, indexes);
        serialNumber = ByteUtil.extractBytesFromBuffer(payload, idx += 4, 13);
        // The status offset is the recorded end of the model string plus one, not the running idx.
        idx = indexes.getEnd() + 1;
        securityStatus = (int) ByteUtil.extractUint32FromBuffer(payload, idx);
    }

    @Override
    protected String getToString() {
        // The serial number appears as Base16 text, or as the word null before any payload has
        // been parsed.
        return "manufacturer=" + manufacturer + ",model=" + model + ",serialNumber=" + (serialNumber == null ? "null" : Base16.encode(serialNumber)) + ",securityStatus=" + securityStatus;
    }
}
