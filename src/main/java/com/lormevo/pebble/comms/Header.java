/*
 * Holds the four header bytes of a packet (from, to, id, flags), parsed from or written to a byte
 * array in that order, and builds the acknowledgement that answers it by swapping from and to.
 */
package com.lormevo.pebble.comms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Represents the header of a packet, handling all creation and
 * parsing.
 */
class Header {

    public final static byte FLAG_ACK = 0x00;
    public final static byte FLAG_DATA = 0x01;

    public final static int HEADER_SIZE = 4;

    private final int from;
    private final int to;
    private final int id;
    private final int flags;

    /**
     * Reads only the first four bytes; ByteArrayInputStream.read returns -1 for any byte past the
     * end of a shorter array.
     */
    Header(byte[] bytes) {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        from = bais.read();
        to = bais.read();
        id = bais.read();
        flags = bais.read();
    }

    Header(int from, int to, int id, int flags) {
        this.from = from;
        this.to = to;
        this.id = id;
        this.flags = flags;
    }

    int getFrom() {
        // Masks to 0..255 so a negative byte given to the other constructor reads back unsigned,
        // e.g. (byte) 0x80 gives 128.
        return from & 0xFF;
    }

    int getTo() {
        return to & 0xFF;
    }

    int getId() {
        return id & 0xFF;
    }

    boolean isData() {
        // Only the low bit decides; any flags value without it counts as an ack.
        return (flags & FLAG_DATA) > 0;
    }

    boolean isAck() {
        return !isData();
    }

    Header createResponseAck() {
        // Keeps the id so the ack matches the packet it answers.
        return new Header(to, from, id, FLAG_ACK);
    }

    byte[] getBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write keeps only the low eight bits of each int.
        bytes.write(from);
        bytes.write(to);
        bytes.write(id);
        bytes.write(flags);
        return bytes.toByteArray();
    }
}
