package com.lormevo.pebble.api.controller;

/**
 * One list option: the key is sent back to the device, the value is shown.
 */
public class KeyValuePair {
    private final int key;
    private final String value;

    public KeyValuePair(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
