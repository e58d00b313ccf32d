/*
 * Wraps a packet's payload, returning the same array it was given.
 */
package com.lormevo.pebble.comms;

class Payload {

    private final byte[] payload;

    Payload(byte[] payload) {
        this.payload = payload;
    }

    byte[] getBytes() {
        return payload;
    }
}
