package com.lormevo.pebble.android.usb.driver.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Tcr2 driver that claims usb interface 0.
 */
public class Tcr2UsbTestDriver extends Tcr2UsbDriver {

    /**
     * Create the usb driver.
     * @param context
     * @param usbManager
     * @param device
     */
    public Tcr2UsbTestDriver(final Context context, final UsbManager usbManager, final UsbDevice device) {
        // Same as Tcr2UsbDriver, but claims interface 0 instead of interface 1.
        super(context, usbManager, device, 0);
    }

}
