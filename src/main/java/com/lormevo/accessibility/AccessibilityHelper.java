/*
 * Wraps several device accessibility and audio operations behind static calls. Colour inversion
 * and magnification are read from secure settings and changed by starting a service in a separate
 * system-methods package with an explicit intent carrying a bundle. Both act only when
 * BladeDetect.isBlade() is true; otherwise they just log, and reads return false. Speakerphone
 * switching goes through AudioManager, and views can be hidden from accessibility services.
 */
package com.lormevo.accessibility;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lormevo.androidcommon.DebugAndroidCommon;
import com.lormevo.deviceinfo.BladeDetect;

/**
 * Set of accessibility tricks that can be used throughout
 */
public class AccessibilityHelper {
    private static final String TAG = "AccessibilityHelper";

    /**
     * Use this string as content description to prevent default content description
     */
    public static final String CONTENT_DESCRIPTION_NULL_STRING = "\u00A0";


    /**
     * On a Blade device the secure setting is read as an int defaulting to 0, so an absent setting
     * counts as off and any non-zero value as on; context must be non-null on that path.
     */
    public static boolean getColourInvert(Context context) {
        boolean isOn = false;
        if (BladeDetect.isBlade()) {
            isOn = (Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_inversion_enabled", 0) != 0);
        } else {
            DebugAndroidCommon.logInfo(TAG, "The code is running on a non Blade device");
        }

        return isOn;
    }

    /**
     * Does not change the setting itself but asks a service in another package to apply it; a null
     * context, a non-Blade device or a failed start is only logged, never reported to the caller.
     */
    public static void setColourInvert(Context context, boolean enabled) {
        DebugAndroidCommon.logInfo(TAG, "setColourInvert " + enabled);

        if (BladeDetect.isBlade()) {
            if (context != null) {

                String INTENT_ACTION_NAME = "com.lormevo.systemmethods.SetAccessibilityFeaturesService.SETACCESSIBILITY";
                Intent i = new Intent(INTENT_ACTION_NAME);

                // Restricting the intent to one package makes it explicit, which startService
                // requires from Android 5.0 on.
                i.setPackage("com.lormevo.systemmethods");

                // Pack accessibility data
                Bundle bundle = new Bundle();
                // The flag travels as 1 or 0 inside a nested Bundle under the
                // "SystemMethodsBundle" extra, not as a top-level extra.
                bundle.putInt("AccessibilityInversion", enabled ? 1 : 0);
                i.putExtra("SystemMethodsBundle", bundle);

                try {
                    // startService can throw, e.g. SecurityException, or IllegalStateException
                    // where background starts are restricted; the catch turns these into a log
                    // entry.
                    context.startService(i);
                } catch (Exception ex) {
                    DebugAndroidCommon.logError(TAG, "error when calling AccessibilityInversion", ex);
                }
            } else {
                DebugAndroidCommon.logInfo(TAG, "setColourInvert context is null");
            }
        } else {
            DebugAndroidCommon.logInfo(TAG, "setColourInvert ignored not blade");
        }
    }

    public static boolean getMagnification(Context context) {
        boolean isOn = false;
        if (BladeDetect.isBlade()) {
            isOn = (Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_magnification_enabled", 0) != 0);
        } else {
            DebugAndroidCommon.logInfo(TAG, "The code is running on a non Blade device");
        }

        return isOn;
    }

    public static void setMagnification(Context context, boolean enabled) {

        DebugAndroidCommon.logInfo(TAG, "setMagnification " + enabled);

        if (BladeDetect.isBlade()) {
            if (context != null) {

                String INTENT_ACTION_NAME = "com.lormevo.systemmethods.SetAccessibilityFeaturesService.SETACCESSIBILITY";

                Intent i = new Intent(INTENT_ACTION_NAME);

                i.setPackage("com.lormevo.systemmethods");

                // Pack accessibility data
                Bundle bundle = new Bundle();
                // Same action, package and extra name as setColourInvert; only the bundle key
                // differs, so each intent carries one feature.
                bundle.putInt("AccessiblityMagnification", enabled ? 1 : 0);
                i.putExtra("SystemMethodsBundle", bundle);

                try {
                    context.startService(i);
                } catch (Exception ex) {
                    DebugAndroidCommon.logError(TAG, "error when calling AccessiblityMagnification", ex);
                }
            } else {
                DebugAndroidCommon.logInfo(TAG, "setMagnification context is null");
            }
        } else {
            DebugAndroidCommon.logInfo(TAG, "setMagnification ignored not blade");
        }
    }

    /**
     * The audio mode is set to MODE_IN_CALL before routing to the speaker and stays in-call
     * afterwards; turnOffSpeaker sets the same mode and only turns the speakerphone off.
     */
    public static void turnOnSpeaker(Context context){
        DebugAndroidCommon.logInfo(TAG, "Accessibility - Switching on speakerphone");
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mgr.setMode(AudioManager.MODE_IN_CALL);
        mgr.setSpeakerphoneOn(true);
    }

    public static void turnOffSpeaker(Context context){
        DebugAndroidCommon.logInfo(TAG, "Accessibility - Swicthing off speakerphone");
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mgr.setMode(AudioManager.MODE_IN_CALL);
        mgr.setSpeakerphoneOn(false);
    }


    /**
     * Makes accessibility services such as TalkBack skip the view; below API 16 the method does
     * not exist, so the call only logs.
     */
    public static void setImportantForAccessiblityToNo(View view) {
        DebugAndroidCommon.logInfo(TAG, "Accessibility - setImportantForAccessiblityToNo");

        // To not show element in Talkback read page
        // API 16 in JB
        if (Build.VERSION.SDK_INT >= 16) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            DebugAndroidCommon.logInfo(TAG, "Accessibility - setImportantForAccessiblityToNo ignored for build version " + Build.VERSION.SDK_INT);
        }
    }

}
