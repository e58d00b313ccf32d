package com.lormevo.pebble.comms.util;

public class ArrayUtils {

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private ArrayUtils() {
        // Not to be used
    }

    /**
     * <p>Produces a new {@code byte} array containing the elements
     * between the start and end indices.</p>
     * The start index is inclusive, the end index exclusive. <P>Note that out of bounds
     * indices are not an error: <PRE> input array = [1,2,3,4,5,6,7]
     * subarray(input, -3, 3) returns {1,2,3} subarray(input, 5, 100) returns
     * {6,7} subarray(intput, 99, 200) returns {}</PRE> <A name="zero"></A>
     *
     * <P>There is no special handling for duplicate indices, zero-length arrays
     * or arrays containing single elements. <PRE> input array = [1,2,3,4,5,6,7,8]
     * subarray(input, 1,2) returns {2} subarray(input,2,2) returns {}
     * subarray(input,2,3) returns {3} subarray(input,2,4) returns {3,4}
     * subarray(input,-2,-3) returns {} </PRE>
     *
     * @param array The array
     * @param startIndexInclusive The starting index. Undefined if outside of the range of the array.
     * @param endIndexExclusive The ending index.
     * Undefined if outside of the range of the array.
     * @return the new array, <code>null</code> if null array input.
     */
    public static byte[] subarray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
        // Out-of-range indices are clamped rather than rejected: a negative start becomes 0, and
        // an end past the array becomes its length.
        if (array == null) {
            return null;
        }
        if (startIndexInclusive < 0) {
            startIndexInclusive = 0;
        }
        if (endIndexExclusive > array.length) {
            endIndexExclusive = array.length;
        }
        final int newSize = endIndexExclusive - startIndexInclusive;
        // Covers a start at or past the end and any negative end. All empty results share the one
        // EMPTY_BYTE_ARRAY instance.
        if (newSize <= 0) {
            return EMPTY_BYTE_ARRAY;
        }

        // A non-empty result is always a new array, so callers may change it without touching the
        // input.
        final byte[] subarray = new byte[newSize];
        System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
        return subarray;
    }
}
