/*
 * Persists strings, longs and byte arrays in private SharedPreferences files, one file per store
 * name. Overloads that take no store name use the "ValueStore" file. Byte arrays are saved as
 * base16 text through storeString and read back through loadString, so one key can be read in
 * either form. The context comes from the injected ApplicationInformation, which must be set
 * before any store, load or clear call.
 */
package com.lormevo.pebble.audio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.io.BaseEncoding;
import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.storage.ValueStore;

import javax.inject.Inject;

public class AndroidValueStore implements ValueStore {
    private static final String DEFAULT_STORE = "ValueStore";

    /**
     * Set through setApplicationInformation; while it is null, every store, load and clear call
     * fails with a NullPointerException.
     */
    protected ApplicationInformation applicationInformation;

    @Override
    @Inject
    public final void setApplicationInformation( final ApplicationInformation applicationInformation ) {
        this.applicationInformation = applicationInformation;
    }

    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences( DEFAULT_STORE );
    }

    private SharedPreferences getSharedPreferences( final String storeName ) {
        // The result of getApplicationContext is cast to Context, so the ApplicationInformation
        // must supply an Android Context.
        return ((Context)applicationInformation.getApplicationContext()).
                    getSharedPreferences( storeName, Context.MODE_PRIVATE );
    }

    private SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    private SharedPreferences.Editor getSharedPreferencesEditor( final String storeName ) {
        return getSharedPreferences( storeName ).edit();
    }

    private String encode16( final byte[] bytes ) {
        // Guava base16 writes uppercase hex, so the bytes 0x0A and 0xFF are stored as "0AFF".
        return BaseEncoding.base16().encode( bytes );
    }

    private byte[] decode16( final CharSequence string ) {
        // Throws IllegalArgumentException if the stored text is not valid base16, for example when
        // it has an odd length.
        return BaseEncoding.base16().decode( string );
    }

    @Override
    public void storeBytes( final String key, final byte[] bytes ) {
        this.storeBytes( DEFAULT_STORE, key, bytes );
    }

    @Override
    public void storeBytes( final String storeName, final String key, final byte[] bytes ) {
        // Because this goes through storeString, loadString on the same key returns the hex text.
        this.storeString( storeName, key, encode16( bytes ) );
    }

    @Override
    public void storeLong( final String key, final long value ) {
        this.storeLong( DEFAULT_STORE, key, value );
    }

    @Override
    public void storeLong( final String storeName, final String key, final long value ) {
        final SharedPreferences.Editor edit = getSharedPreferencesEditor( storeName );
        edit.putLong( key, value );
        // commit writes to storage before returning.
        edit.commit();
    }

    @Override
    public void storeString( final String key, final String value ) {
        this.storeString( DEFAULT_STORE, key, value );
    }

    @Override
    public void storeString( final String storeName, final String key, final String value ) {
        final SharedPreferences.Editor edit = getSharedPreferencesEditor( storeName );
        edit.putString( key, value );
        edit.commit();
    }

    @Override
    public byte[] loadBytes( final String key ) {
        return loadBytes( DEFAULT_STORE, key );
    }

    @Override
    public byte[] loadBytes( final String storeName, final String key ) {
        final String stored = loadString( storeName, key );

        // A missing key gives null rather than an empty array.
        if( stored != null ) {
            return decode16( stored );
        } else {
            return null;
        }
    }

    @Override
    public long loadLong( final String key ) {
        return loadLong( DEFAULT_STORE, key );
    }

    @Override
    public long loadLong( final String storeName, final String key ) {
        // A missing key returns -1, so a stored -1 cannot be told apart from an absent value.
        return getSharedPreferences( storeName ).getLong( key, -1L );
    }

    @Override
    public String loadString( final String key ) {
        return loadString( DEFAULT_STORE, key );
    }

    @Override
    public String loadString( final String storeName, final String key ) {
        return getSharedPreferences( storeName ).getString( key, null );
    }

    @Override
    public void clear( final String key ) {
        clear( DEFAULT_STORE, key );
    }

    @Override
    public void clear( final String storeName, final String key ) {
        final SharedPreferences        prefs = getSharedPreferences( storeName );
        final SharedPreferences.Editor edit  = prefs.edit();
        // Removing a key that is not present leaves the store unchanged.
        edit.remove( key );
        edit.commit();
    }
}
