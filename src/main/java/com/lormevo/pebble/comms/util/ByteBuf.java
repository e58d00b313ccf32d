/*
 * Appends bytes into a fixed-capacity array that never grows; adding past capacity throws
 * ArrayIndexOutOfBoundsException, so callers size it up front.
 */
package com.lormevo.pebble.comms.util;

public class ByteBuf {
    private int index = 0;
    private byte[] data;

    public ByteBuf(int sizeBytes) {
        this.data = new byte[sizeBytes];
    }

    public ByteBuf() {
        this(16);
    }

    public int size() {
        return index;
    }

    public void add(byte b) {
        data[index++] = b;
    }

    public byte[] getBytes() {
        return getBytes(true);
    }

    public byte[] getBytes(boolean duplicate) {
        if (duplicate) {
            byte[] result = new byte[index];
            System.arraycopy(data, 0, result, 0, index);
            return result;
        }

        // Returns the backing array itself, including unused capacity past size().
        return data;
    }
}
