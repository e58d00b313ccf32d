/*
 * Controls and queries blade terminal hardware and battery state. The home-button methods detect
 * the blade version first and broadcast a toggle intent only on the three BLADE_V2 variants.
 * shutdownBlade sends its request to a separate system-methods service, and only when isBlade is
 * true. The battery methods read the sticky battery-changed intent on any device.
 */
package com.lormevo.deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.lormevo.androidcommon.DebugAndroidCommon;

public class BladeHelper {


    private static final String TAG = "BladeHelper";

    /**
     * function to enable home key
     */
    public static void enableHomeButton(Context context) {


        if (context != null) {
            DebugAndroidCommon.logInfo(TAG, "enableHomeButton");
            BladeVersion version = BladeDetect.detectBlade();

            // BLADE_V1 and NOT_BLADE share a branch that only logs; all five enum values are
            // listed, so no default is needed.
            switch (version) {
                case BLADE_V1:
                case NOT_BLADE:
                    DebugAndroidCommon.logInfo(TAG, "enableHomeButton not blade 2 so ignored");
                    break;
                case BLADE_V2:
                case BLADE_V2_1:
                case BLADE_V2_2:
                    // Sends the extra "value" as false here; disableHomeButton sends the same
                    // action with true.
                    context.sendBroadcast(new Intent("com.miracletek.disable_home_button")
                            .putExtra("value", false));
                    break;
            }
        } else {
            DebugAndroidCommon.logInfo(TAG, "enableHomeButton context is null");
        }
    }


    /**
     * function to disable home key.
     */
    public static void disableHomeButton(Context context) {
        if (context != null) {
            DebugAndroidCommon.logInfo(TAG, "disableHomeButton");
            BladeVersion version = BladeDetect.detectBlade();
            switch (version) {
                case BLADE_V1:
                case NOT_BLADE:
                    DebugAndroidCommon.logInfo(TAG, "disableHomeButton - not blade 2 so ignored");
                    break;
                case BLADE_V2:
                case BLADE_V2_1:
                case BLADE_V2_2:
                    context.sendBroadcast(new Intent("com.miracletek.disable_home_button")
                            .putExtra("value", true));
                    break;
            }
        } else {
            DebugAndroidCommon.logInfo(TAG, "disableHomeButton context is null");
        }

    }

    /**
     * function to shutdown blade
     */
    public static void shutdownBlade(Context context, boolean shutdown) {
        DebugAndroidCommon.logInfo(TAG, "shutdownBlade " + shutdown);
        // The blade check comes first, so on other devices the context is never examined.
        if (BladeDetect.isBlade()) {

            if (context != null) {

                // build & launch intent
                Intent systemMethodsIntent = new Intent("com.lormevo.systemmethods.GeneralUtilitiesService.GENERALUTILITIES");
                // Setting the package makes the service intent explicit. startService needs this
                // on Android 5.0 and later, where implicit service intents throw
                // IllegalArgumentException.
                systemMethodsIntent.setPackage("com.lormevo.systemmethods");

                // Store params in intent
                Bundle systemMethodsBundle = new Bundle();
                // The flag is inverted on the way out: shutdown true stores ShutDown as 0 and
                // false stores 1.
                systemMethodsBundle.putInt("ShutDown", shutdown ? 0 : 1);
                systemMethodsIntent.putExtra("SystemMethodsBundle", systemMethodsBundle);

                // Any exception from startService is caught here and not rethrown to the caller.
                try {
                    context.startService(systemMethodsIntent);
                } catch (Exception e) {
                    DebugAndroidCommon.logError(TAG, "error when calling shutdown", e);
                }


            } else {
                DebugAndroidCommon.logInfo(TAG, "shutdownBlade context is null");
            }
        } else {
            DebugAndroidCommon.logInfo(TAG, "shutdownBlade ignored not blade");
        }
    }

    public static int getBatteryLevel(Context context) {

        DebugAndroidCommon.logInfo(TAG, "getBatteryLevel");
        // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
        // current sticky battery intent.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level3 = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale3 = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // The percentage is level over scale times 100, truncated toward zero: level 45 of scale
        // 100 gives 45, and level 2 of scale 3 gives 66.
        int currentLevel = (int) ((((float) level3 / (float) scale3) * 100.0f));
        DebugAndroidCommon.logInfo(TAG, "getBatteryLevel - " + currentLevel);
        return currentLevel;
    }

    public static boolean isCharging(Context context) {

        DebugAndroidCommon.logInfo(TAG, "isCharging");
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        boolean result;
        int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only AC and USB plug types count; EXTRA_PLUGGED defaults to -1 when absent, which
        // matches neither.
        result = (status == BatteryManager.BATTERY_PLUGGED_AC);
        // Boolean | evaluates both sides and gives the same result as || here.
        result = result | (status == BatteryManager.BATTERY_PLUGGED_USB);
        DebugAndroidCommon.logInfo(TAG, "isCharging - " + result);
        return result;

    }
}
