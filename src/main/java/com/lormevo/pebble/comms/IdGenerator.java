package com.lormevo.pebble.comms;

/**
 * Hands out sequential message ids from 1 to 127, wrapping back to 1.
 */
public class IdGenerator {

    private static short id = 0;

    private IdGenerator() {
        // no instantiation
    }

    /**
     * The first call returns 1, and after 127 the next call returns 1 again, so 0 is never handed
     * out. The state is shared by all callers.
     */
    public static synchronized byte getNext() {
        if (id < 0x7f) {
            return (byte) ++id;
        } else {
            id = 0x01;
            return (byte) id;
        }
    }
}
