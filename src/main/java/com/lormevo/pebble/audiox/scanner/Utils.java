package com.lormevo.pebble.audiox.scanner;

import java.lang.reflect.Array;

/**
 * Static array helpers.
 */
public class Utils {

    private Utils() {}

    /**
     * Return a new array with specific value removed.
     *
     * @param type
     *              The array type class
     * @param srcArray
     *              The source array
     * @param removeValue
     *              The value you want to remove from the array
     *
     * @return      The new array without the specific value.
     */
    public static <T> T[] filterOut(final Class<T> type, final T[] srcArray, final T removeValue) {
        final int srcLength = srcArray.length;
        // The result is always exactly one shorter than srcArray. removeValue must occur exactly
        // once, or the copy overruns the array or leaves a trailing null. An empty srcArray throws
        // NegativeArraySizeException.
        final T[] tmp = (T[]) Array.newInstance(type, srcLength - 1);
        int idx = 0;
        for (int i = 0; i < srcLength; i++) {
            if (!srcArray[i].equals(removeValue)) {
                tmp[idx] = srcArray[i];
                idx++;
            }
        }
        return tmp;
    }
}
