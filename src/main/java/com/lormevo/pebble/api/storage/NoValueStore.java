/*
 * Implements ValueStore as a store that keeps nothing: every store and clear call returns without
 * effect, and every load reports an empty result, which is null for byte arrays and strings and
 * -1L for longs. Because nothing is kept, reading a value back after storing it never returns the
 * stored value.
 */
package com.lormevo.pebble.api.storage;

import com.lormevo.pebble.api.ApplicationInformation;

public class NoValueStore implements ValueStore {

    @Override
    public void clear(String namespace) {

    }

    @Override
    public void clear(String namespace, String key) {

    }

    @Override
    public byte[] loadBytes(String namespace) {
        return null;
    }

    @Override
    public byte[] loadBytes(String namespace, String key) {
        return null;
    }

    /**
     * Both long loads return -1L, the long counterpart of the null that the other loads return.
     */
    @Override
    public long loadLong(String namespace) {
        return -1L;
    }

    @Override
    public long loadLong(String namespace, String key) {
        return -1L;
    }

    @Override
    public String loadString(String namespace) {
        return null;
    }

    @Override
    public String loadString(String namespace, String key) {
        return null;
    }

    @Override
    public void setApplicationInformation(ApplicationInformation applicationInformation) {
    }

    @Override
    public void storeBytes(String namespace, byte[] bytes) {

    }

    @Override
    public void storeBytes(String namespace, String key, byte[] bytes) {

    }

    @Override
    public void storeLong(String namespace, long value) {

    }

    @Override
    public void storeLong(String namespace, String key, long value) {

    }

    @Override
    public void storeString(String namespace, String value) {

    }

    @Override
    public void storeString(String namespace, String key, String value) {

    }
}
