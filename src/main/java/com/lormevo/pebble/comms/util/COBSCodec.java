package com.lormevo.pebble.comms.util;

public class COBSCodec {

    private COBSCodec() {
        // static methods only - not to be instantiated
    }

    /**
     * The final zero delimiter is appended automatically.
     */
    public static byte[] encode(final byte[] bytes) {
        // Capacity example: 300 input bytes give 300 + 2 + 1 = 303, room for every code byte plus
        // the trailing delimiter.
        ByteBuf cobsBuf = new ByteBuf(maxEncodedSize(bytes.length));
        encode(bytes, 0, bytes.length, cobsBuf);
        cobsBuf.add((byte) 0);
        return cobsBuf.getBytes();
    }

    // One byte of overhead for every 254 input bytes, plus two
    private static int maxEncodedSize(int length) {
        return length + 2 + length / 254;
    }

    /**
     * Each zero in the input is dropped and implied by the code before its block. For example,
     * {0x11, 0x00, 0x22} encodes to {2, 0x11, 2, 0x22}, empty input gives {1}, and {0} gives {1,
     * 1}.
     */
    private static void encode(final byte[] bytes, int from, int to, ByteBuf encodedBuf) {
        checkRange(from, to, bytes);

        // Code for a block of bytes. Starts at 1 and increments for every
        // non-zero byte up to a maximum of 255.
        int code = 1;

        // The current block start position. -1 signals no start position set yet.
        int encodingAddress = -1;

        int offset = from;

        while (offset < to) {
            final byte b = bytes[offset];
            if (b == 0) {
                finishBlock(code, bytes, encodingAddress, encodedBuf, offset - encodingAddress);
                code = 1;
                encodingAddress = -1;
            } else {
                if (encodingAddress < 0) {
                    encodingAddress = offset;
                }
                code++;
                // A code of 255 means 254 non-zero bytes with no implied zero, so the block is
                // flushed without consuming a zero.
                if (code == 255) {
                    finishBlock(code, bytes, encodingAddress, encodedBuf, offset - encodingAddress + 1);
                    code = 1;
                    encodingAddress = -1;
                }
            }
            offset++;
        }

        // The last block is always written, even when empty, so the output always ends with a code
        // byte of at least 1.
        finishBlock(code, bytes, encodingAddress, encodedBuf, offset - encodingAddress);
    }

    private static void checkRange(int from, int to, byte[] bytes) {
        if (from < 0 || from > to || to > bytes.length) {
            throw new IndexOutOfBoundsException("from: " + from + ", to: " + to + ", size: " + bytes.length);
        }
    }

    private static void finishBlock(int block, byte[] bytes, int offset, ByteBuf encodedBuf,
                                    int length) {
        encodedBuf.add((byte) block);
        if (offset >= 0) {
            add(encodedBuf, bytes, offset, length);
        }
    }

    private static void add(ByteBuf encodedBuf, byte[] bytes, int from, int length) {
        for (int i = from; i < from + length; i++) {
            encodedBuf.add(bytes[i]);
        }
    }

    /**
     * Decode a COBS byte-array into a regular byte-array.
     *
     * @throws IllegalArgumentException if a zero code or a block running past
     * the end of the data is found
     */
    public static byte[] decode(byte[] cobsBytes) throws IllegalArgumentException {
        // The input must exclude the trailing zero that encode appends, because a zero in a code
        // position throws. Decoded data is never longer than its input, so this buffer is large
        // enough.
        ByteBuf buffer = new ByteBuf(maxEncodedSize(cobsBytes.length));
        decode(cobsBytes, 0, cobsBytes.length, buffer);
        return buffer.getBytes();
    }

    private static void decode(byte[] cobsBytes, int from, int to, ByteBuf raw)
            throws IllegalArgumentException {
        checkRange(from, to, cobsBytes);

        while (from < to) {
            final int index = from++;
            final int code = cobsBytes[index] & 0xff;

            // Number of data bytes in this block; a zero follows unless the
            // code is 255 or this is the last block.
            int block = code - 1;

            if (code == 0) {
                throw new IllegalArgumentException("Corrupt COBS encoded data - '0' code. Index: " + index + ". Code: "
                        + code);
            }

            // Moving to the block end (last byte + 1)
            from = from + block;
            if (from > to) {
                throw new IllegalArgumentException("Corrupt COBS encoded data - bad data. Index: " + index + ". Code: "
                        + code);
            }

            add(raw, cobsBytes, index + 1, block);

            // No zero follows a 255 block or the last block; this matches the encoder's
            // always-written final code.
            if (code < 0xff && from < to) {
                raw.add((byte) 0);
            }
        }
    }
}
