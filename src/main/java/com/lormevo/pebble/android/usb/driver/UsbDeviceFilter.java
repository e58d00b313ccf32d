/*
 * Predicate deciding whether an attached USB device is accepted.
 */
package com.lormevo.pebble.android.usb.driver;

import android.hardware.usb.UsbDevice;

public interface UsbDeviceFilter {
    public boolean accept(UsbDevice device);
}
