/*
 * Declares a namespaced value store for byte arrays, longs and strings. Each kind can be read,
 * written and cleared either by namespace alone or by namespace plus key. The injection annotation
 * on the setter lets the dependency injector pass the store its application information after
 * construction.
 */
package com.lormevo.pebble.api.storage;

import com.lormevo.pebble.api.ApplicationInformation;

import javax.inject.Inject;

public interface ValueStore {

    public void clear(String namespace);
    public void clear(String namespace, String key);

    public byte[] loadBytes(String namespace);
    public byte[] loadBytes(String namespace, String key);

    public long loadLong(String namespace);
    public long loadLong(String namespace, String key);

    public String loadString(String namespace);
    public String loadString(String namespace, String key);

    @Inject
    public void setApplicationInformation(
            ApplicationInformation applicationInformation);

    public void storeBytes(String namespace, byte[] bytes);
    public void storeBytes(String namespace, String key, byte[] bytes);

    public void storeLong(String namespace, long i);
    public void storeLong(String namespace, String key, long i);

    public void storeString(String namespace, String string);
    public void storeString(String namespace, String key, String string);

    /**
     * Fixed set of two key names declared alongside the store.
     */
    enum Key {
        LAST_CONNECT_TIME,
        LAST_DISCONNECT_TIME
    }

}
