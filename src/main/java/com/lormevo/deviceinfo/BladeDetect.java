/*
 * Classifies the running device into a BladeVersion from the Build manufacturer, model and display
 * strings; isBlade reduces that result to yes or no.
 */
package com.lormevo.deviceinfo;

import android.os.Build;

public class BladeDetect {

    private static final String TAG = "BladeDetect";

    /**
     * function to detect the blade version
     * @return BladeVersion
     */
    public static BladeVersion detectBlade() {
        // Detection ends as NOT_BLADE, before the model is read, for any manufacturer outside the
        // three accepted names (compared ignoring case).
        if (!Build.MANUFACTURER.equalsIgnoreCase("alps")&&
                !Build.MANUFACTURER.equalsIgnoreCase("lormevo")&&
                !Build.MANUFACTURER.equalsIgnoreCase("blade2n"))
            return BladeVersion.NOT_BLADE;

        // T66 must match the whole model ignoring case, while the other model names are
        // case-sensitive substring matches.
        if (Build.MODEL.equalsIgnoreCase("T66"))
            return BladeVersion.BLADE_V1;
        else if (Build.MODEL.contains("T67") || Build.MODEL.contains("wtk6735m_65u_m0") || Build.MODEL.contains("TS67Two")) {

            // Order matters: a display string holding both markers, such as "B2.1_V02", is
            // reported as BLADE_V2_1 because this test runs first.
            if (Build.DISPLAY.contains("B2.1"))
                return BladeVersion.BLADE_V2_1;
            if (Build.DISPLAY.contains("TS67Two_V02") || Build.DISPLAY.contains("V02"))
                return BladeVersion.BLADE_V2_2;

            // A matching model with neither display marker falls back to plain BLADE_V2.
            return BladeVersion.BLADE_V2;
        }
        return BladeVersion.NOT_BLADE;
    }

    public static boolean isBlade() {
       if (detectBlade() == BladeVersion.NOT_BLADE) {
           return false;
       } else {
           return true;
       }
    }
}
