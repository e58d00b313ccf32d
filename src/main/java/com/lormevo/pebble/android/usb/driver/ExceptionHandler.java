/*
 * Callback contract for passing a caught Throwable to a handler.
 */
package com.lormevo.pebble.android.usb.driver;

public interface ExceptionHandler {
    public void handle(Throwable t);
}
