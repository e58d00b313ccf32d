/*
 * Marker packet that UsbReader queues on shutdown to wake a caller blocked in receive. It reports
 * itself valid but neither data nor ack, so sendAndReceive stops at once with NO_RESPONSE. Its
 * byte arrays are null, its addresses and id are zero, and it has no response ack.
 */
package com.lormevo.pebble.android.usb.driver;

import com.lormevo.pebble.comms.Packet;

public class KillPillUsbPacket extends Packet {

    @Override
    public int getFrom() {
        return 0;
    }

    @Override
    public int getTo() {
        return 0;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean isAck() {
        return false;
    }

    @Override
    public boolean isData() {
        return false;
    }

    @Override
    public Packet createResponseAck() {
        return null;
    }

    @Override
    public byte[] getPacketBytes() {
        return null;
    }

    @Override
    public byte[] getPayloadBytes() {
        return null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String toString() {
        return "KillPillUsbPacket";
    }

}
