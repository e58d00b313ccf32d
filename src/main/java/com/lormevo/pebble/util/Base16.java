package com.lormevo.pebble.util;

/**
 * encode emits upper-case digits only.
 */
public class Base16 {

    private Base16() {
    }
    
    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns a hex (base16) encoded String
     * @param input
     * @return Base16 String
     */
    public static String encode(final byte[] input) {
        final StringBuilder sb = new StringBuilder(2 * input.length);

        // Encode one byte at a time
        for (int i = 0; i < input.length; i++) {

            // Each byte must be written as two hex chars
            for (int j = 1; j >= 0; j--) {
                // The 0x0F mask drops the sign extension of negative bytes, so 0xA5 gives "A5".
                sb.append(HEX[(input[i] >> (4 * j)) & 0x0F]);
            }
        }

        return sb.toString();
    }

    /**
     * Converts a hex (base16) encoded String to a byte array
     * @param input
     * @return Base16 encoded byte[]
     */
    public static byte[] decode(final String input) {
        // Two characters per byte; an odd trailing character is ignored.
        final byte[] encoded = new byte[input.length() / 2];

        // Decode one hex char set at a time
        for (int i = 0; i < encoded.length; i++) {
            final int index = i * 2;
            int first = input.charAt(index);
            int second = input.charAt(index + 1);

            // Subtract the hex char value to get the
            // original integer value for this char
            if (first >= '0' && first <= '9') {
                first -= '0';
            } else if (first >= 'A' && first <= 'F') {
                // Subtracting 'A' - 10 maps 'A' to 10 through 'F' to 15.
                first -= 'A' - 10;
            }
            if (second >= '0' && second <= '9') {
                second -= '0';
            } else if (second >= 'A' && second <= 'F') {
                second -= 'A' - 10;
            }

            // Convert the two char value to a byte
            encoded[i] = (byte) (first * 16 + second);
        }
        return encoded;
    }
}
