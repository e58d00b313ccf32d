package com.lormevo.pebble.util;

import com.lormevo.pebble.TcrVersion;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

public class CrcUtil {

    //TCR2 header: 2 bytes + 2 bytes of payload length
    private static final int HEADER_LENGTH = 4;

    private CrcUtil() {
    }

    /**
     * Adds / computes a TCR1 CRC from the supplied byte buffer
     * @return
     */
    public static ByteBuffer addTcr1CRC(final ByteBuffer data) {
        final int crc = (short) computeTcr1CRC(Arrays.copyOfRange(data.array(), data.arrayOffset(),
                data.arrayOffset() + data.position()));

        // Only the bytes before data's position are copied, and the two CRC bytes follow them. The
        // position should therefore sit at the end of the data for the CRC to close the message.
        final ByteBuffer result = increaseCapacity(data, TcrVersion.V1.getCrcLength());
        result.order(ByteOrder.BIG_ENDIAN);
        // Big-endian order makes the TCR1 CRC of the whole message, CRC included, come out as 0;
        // hasValidCRC relies on this. The result's position is left after the CRC, so flip it
        // before reading.
        result.putShort((short) crc);

        return result;
    }

    /**
     * Computes a TCR1 CRC from the byte array, see computeTcr1CRC(ByteBuffer)
     * @param data
     * @return
     */
    public static int computeTcr1CRC(final byte[] data) {
        return computeTcr1CRC(ByteBuffer.wrap(data));
    }

    /**
     * Computes a TCR1 CRC (generally CCITT-16) from the byte buffer and
     * returns a value
     *
     * @param data
     * @return the CRC value or 0xFFFF
     */
    public static int computeTcr1CRC(final ByteBuffer data) {
        // MSB-first CRC-16 with polynomial 0x1021, initial value 0xFFFF and no final XOR. Empty
        // input gives 0xFFFF.
        final int poly = 0x1021;
        int crc = 0xFFFF;

        // Reads the whole backing array, ignoring position and limit.
        final byte[] bytes = data.array();

        for (final byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                final boolean bit = ((b >> (7 - i) & 1) == 1);
                final boolean c15 = ((crc >> 15 & 1) == 1);

                // Bits shifted above bit 15 never affect the bit-15 test and are cleared by the
                // final mask.
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= poly;
                }
            }
        }

        crc &= 0xFFFF;

        return crc;
    }

    /**
     * Computes a TCR2 CRC (uses CRC32) from the byte buffer and returns a long value
     * @param data
     * @return
     */
    public static long computeTcr2CRC(final byte[] data) {
        return computeCRC32(data);
    }

    /**
     * Adds more capacity to the buffer (and re-sizes it)
     * @param buffer
     * @param offset
     * @return
     * @throws IllegalArgumentException
     */
    private static ByteBuffer increaseCapacity(final ByteBuffer buffer, final int offset) throws IllegalArgumentException {
        // Copies buffer's bytes from 0 up to its current position into a buffer offset bytes
        // larger, keeping direct or heap allocation. The input is consumed: flip and put leave its
        // position equal to its limit.
        if ((buffer == null)) {
            throw new IllegalArgumentException("buffer is null");
        }

        if (offset < 0) {
            throw new IllegalArgumentException("size less than 0");
        }
        // create new buffer from existing one
        ByteBuffer resultBuffer = allocate(
                buffer.capacity() + offset, buffer.isDirect());

        ((Buffer) buffer).flip();

        //increases the byte buffer...
        resultBuffer = resultBuffer.put(buffer);

        // The returned buffer's position follows the copied bytes, ready for further puts.
        return resultBuffer;
    }

    /**
     * Creates a ByteBuffer with the given capacity
     * @param capacity
     * @param wantDirect
     * @return
     */
    private static ByteBuffer allocate(final int capacity, final boolean wantDirect) throws IllegalArgumentException {
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity can't be negative");
        }

        return wantDirect ? ByteBuffer.allocateDirect(capacity) : ByteBuffer.allocate(capacity);
    }

    /**
     * Returns <code>true</code> if the TCR has the correct CRC checksum for the given version <code>false</code>would indicate
     * possible file transfer difficulties
     * @param buffer
     * @return
     */
    public static boolean hasValidCRC(final byte[] buffer, final TcrVersion version) {
        switch (version) {
            case V1: {
                //Compute TCR1 - the CRC should be 0 if it's successfully transferred
                return computeTcr1CRC(buffer) == 0 ? true : false;
            }
            case V2: {
                // Layout is 2 header bytes, a 2-byte big-endian payload length, the payload, then
                // a 4-byte big-endian CRC32 of the payload alone.
                final int crcLength = version.getCrcLength();

                // Rejects buffers too short to hold even the header and CRC.
                if (buffer.length < crcLength + HEADER_LENGTH) {
                    //Buffer too small
                    return false;
                }

                //TCR2 header contains 2 bytes of length + 2 byte = header length
                final byte[] length = {buffer[2], buffer[3]};

                //Big endian
                final int tcrLength = (length[0] & 0xff) << 8 | (length[1] & 0xff) << 0;

                //Copy TCR2's payload ...
                final byte[] payload = new byte[tcrLength];

                // Length bytes 0x01, 0x02 mean a 258-byte payload. Bytes after the CRC are
                // ignored.
                if (buffer.length < payload.length + HEADER_LENGTH + crcLength) {
                    //Not enough bytes in buffer for all checks to complete
                    return false;
                }

                for (int i = 0; i < payload.length; i++) {
                    payload[i] = buffer[HEADER_LENGTH + i];
                }

                //Compute TCR2's CRC value
                final long entireCrc = computeTcr2CRC(payload);

                //Offset so we can read the smaller bytes and join
                final int bOff = HEADER_LENGTH + payload.length;

                //The CRC is essentially 4 bytes long on the end
                final long computed = ((long) (buffer[bOff + 0] & 0xff) << 24) | (buffer[bOff + 1] & 0xff) << 16 | (buffer[bOff + 2] & 0xff) << 8 | (buffer[bOff + 3] & 0xff) << 0;
                // The CRC32 covers the payload only, not the header.
                return (entireCrc == computed);
            }
        }
        // Versions without a case fall through to false.
        return false;
    }

    /**
     * Computes a CRC32 value from the byte arrays
     * (multiple sets of byte arrays can be passed in) from the example:
     * final long crcA = computeCRC32(someCrapeA, someCrapeB, someCrapeC);
     * 
     * @param sourceByteArray
     * @return a crc (long)
     */
    public static long computeCRC32(final byte[]... sourceByteArray) {
        // Arrays are fed in order, so the result equals the CRC32 of their concatenation. No
        // arrays gives 0.
        final CRC32 crc32 = new CRC32();
        for (final byte[] buffer : sourceByteArray) {
            crc32.update(buffer);
        }
        return crc32.getValue();
    }

}
