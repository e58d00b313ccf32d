/*
 * Reports whether the package manager declares the USB host feature, which lets the device act as
 * host to USB peripherals.
 */
package com.lormevo.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public class BYODDeviceDetector {

    private static final String TAG = "BYODDeviceDetector";
    public static boolean hasUsbHostFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

}
