/*
 * Packets travel as payload bytes, then the four header bytes, then a CRC whose length the
 * TcrVersion sets. The byte-array constructor splits a received frame from its end backwards and
 * keeps the CRC it carries; the other constructors compute a CRC32 over payload then header.
 * isValid recomputes that CRC to compare with the stored value, and getPacketBytes writes the
 * parts back in the same order.
 */
package com.lormevo.pebble.comms;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.comms.util.ArrayUtils;
import com.lormevo.pebble.util.Base16;
import com.lormevo.pebble.util.ByteUtil;
import com.lormevo.pebble.util.CrcUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Packet {

    private static final Logger log = LogFactory.getLogger(Packet.class);

    private final byte[] crc;
    private final long crcValue;

    private final Header header;
    private final Payload payload;

    /**
     * Leaves every field null or zero, so the methods here throw NullPointerException on such an
     * instance unless a subclass overrides them.
     */
    protected Packet() {
        this.crc = null;
        this.crcValue = 0L;
        this.header = null;
        this.payload = null;
    }

    public Packet(byte[] bytes, TcrVersion tcrVersion) {
        // Header and CRC sit at the end, so the payload ends where they begin; e.g. a 10-byte
        // frame with a 4-byte CRC gives offset 2, payload bytes 0..1, header 2..5 and CRC 6..9.
        int offset = bytes.length - (tcrVersion.getCrcLength() + Header.HEADER_SIZE);
        // This slice also includes the CRC bytes, but Header reads only its first four.
        header = new Header(ArrayUtils.subarray(bytes, offset, bytes.length));
        payload = new Payload(ArrayUtils.subarray(bytes, 0, offset));
        crc = ArrayUtils.subarray(bytes, bytes.length - tcrVersion.getCrcLength(), bytes.length);
        // Kept from the received bytes rather than recomputed, so isValid can detect a frame whose
        // contents do not match it.
        crcValue = ByteUtil.readSwappedUnsingedInteger(crc);
    }

    public Packet(byte from, byte to, byte id, byte[] data) {
        this(new Header(from, to, id, Header.FLAG_DATA), new Payload(data));
    }

    Packet(Header header, Payload payload) {
        this.header = header;
        this.payload = payload;
        // CRC covers payload then header, the same order isValid uses.
        crcValue = CrcUtil.computeCRC32(payload.getBytes(), header.getBytes());
        // The computed long is narrowed to int for writing, while crcValue keeps the long.
        crc = ByteUtil.writeSwappedInteger((int) crcValue);
    }

    public boolean isData() {
        return header.isData();
    }

    public boolean isAck() {
        return header.isAck();
    }

    public Packet createResponseAck() {
        Header ack = header.createResponseAck();
        // An ack carries an empty payload, so its CRC covers only the header.
        return new Packet(ack, new Payload(new byte[]{}));
    }

    public byte[] getPayloadBytes() {
        return payload.getBytes();
    }

    /**
     * Writes the same payload, header, CRC order that the byte-array constructor parses.
     */
    public byte[] getPacketBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(payload.getBytes());
            bytes.write(header.getBytes());
            bytes.write(crc);
        } catch (IOException e) {
            // Needed because OutputStream.write(byte[]) declares IOException; on this path the
            // bytes written so far are still returned.
            log.error("Failed to write to bais", e);
        }
        return bytes.toByteArray();
    }

    public int getTo() {
        return header.getTo();
    }

    public int getFrom() {
        return header.getFrom();
    }

    public int getId() {
        return header.getId();
    }

    public boolean isValid() {
        // Recomputes over the current header and payload and compares with the CRC stored at
        // construction.
        return CrcUtil.computeCRC32(payload.getBytes(), header.getBytes()) == crcValue;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("UsbPacket[id=");
        str.append(getId());
        str.append(",crc=");
        str.append(Base16.encode(crc));
        str.append(", crcValue=");
        str.append(crcValue);
        str.append(", crcValid=");
        str.append(isValid());
        str.append(", header=");
        str.append(Base16.encode(header.getBytes()));
        str.append(", payload=");
        str.append(Base16.encode(payload.getBytes()));
        str.append(", isAck=");
        str.append(isAck());
        str.append(", isData=");
        str.append(isData());
        str.append("]");
        return str.toString();
    }
}
