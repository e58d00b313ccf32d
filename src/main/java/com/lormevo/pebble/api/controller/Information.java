package com.lormevo.pebble.api.controller;

/**
 * A value handed to the app with the option to cancel what it describes.
 */
public interface Information<T> {
    T get();
    boolean isCancelled();
    boolean cancel();
    boolean canCancel();
}
