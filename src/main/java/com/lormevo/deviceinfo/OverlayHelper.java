/*
 * Decides whether the device has something that could draw over or read out this app's screen. The
 * public check runs three tests in order: accessibility enabled; any installed package other than
 * "android" requesting SYSTEM_ALERT_WINDOW; and a spoken-feedback accessibility service that
 * reports itself active or is running. The first test that passes makes the answer true. Every
 * test queries platform services through the given Context, and no state is kept between calls.
 */
package com.lormevo.deviceinfo;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import com.lormevo.androidcommon.DebugAndroidCommon;

import java.util.ArrayList;
import java.util.List;

public class OverlayHelper {

    private static final String TAG = "OverlayHelper";

    /**
     * The else-if chain stops at the first true test, so the package and running-service scans run
     * only when the earlier tests are false.
     */
    public static boolean isAnotherAppInstalledThatCanOverlay(Context context) {
        DebugAndroidCommon.logInfo(TAG, "isAnotherAppInstalledThatCanOverlay");
        boolean retVal = false;
        if (isTalkbackActive(context)) {
            retVal = true;
        } else if (isAnotherAppInstalledThatHasSystemAlertWindowPermission(context)) {
            retVal = true;
        } else if (isScreenReaderActive_pre_and_postAPI14(context)) {
            retVal = true;
        }
        DebugAndroidCommon.logInfo(TAG, "isAnotherAppInstalledThatCanOverlay " + retVal);
        return retVal;
    }

    /**
     * function to check whether an installed package other than the system requests the SYSTEM_ALERT_WINDOW permission
     * @return boolean
     */
    private static boolean isAnotherAppInstalledThatHasSystemAlertWindowPermission(Context context) {
        DebugAndroidCommon.logInfo(TAG, "isAnotherAppInstalledThatHasSystemAlertWindowPermission");
        boolean retVal = false;
        PackageManager pm = context.getPackageManager();
        // GET_PERMISSIONS fills requestedPermissions, the permissions a package asks for. Only the
        // framework declares SYSTEM_ALERT_WINDOW, so apps are found by what they request.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
        for (PackageInfo packageInfo : packages) {
            // Packages that request no permissions have a null array and are skipped.
            if (packageInfo.requestedPermissions != null) {
                // The loop keeps going after a match so that every requesting package is logged;
                // once set, the result stays true.
                for (String permission : packageInfo.requestedPermissions) {
                    if (permission.equalsIgnoreCase("android.permission.SYSTEM_ALERT_WINDOW")
                            && !packageInfo.packageName.equalsIgnoreCase("android")) {
                        retVal = true;
                        DebugAndroidCommon.logInfo(TAG, "isAnotherAppInstalledThatHasSystemAlertWindowPermission TRUE for " + packageInfo.packageName);
                    }
                }
            }
        }
        DebugAndroidCommon.logInfo(TAG, "isAnotherAppInstalledThatHasSystemAlertWindowPermission = " + retVal);
        return retVal;
    }

    /**
     * Returns AccessibilityManager.isEnabled(), which is true when any accessibility service is
     * on; touch exploration is read and logged but does not change the result.
     */
    private static boolean isTalkbackActive(Context context) {
        DebugAndroidCommon.logInfo(TAG, "isTalkbackActive");
        AccessibilityManager am = null;
        am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isAccessibilityEnabled = am.isEnabled();
        DebugAndroidCommon.logInfo(TAG, "isTalkbackActive isAccessibilityEnabled = " + isAccessibilityEnabled);
        boolean isExploreByTouchEnabled = false;
        // The touch-exploration query runs only from JELLY_BEAN on; below that the logged value
        // stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            isExploreByTouchEnabled = am.isTouchExplorationEnabled();
            DebugAndroidCommon.logInfo(TAG, "isTalkbackActive isExploreByTouchEnabled = " + isExploreByTouchEnabled);
        }

        boolean retVal = false;
        if (isAccessibilityEnabled) {
            retVal = true;
        }

        DebugAndroidCommon.logInfo(TAG, "isTalkbackActive isTalkbackActive = " + retVal);
        return retVal;
    }

    /**
     * Looks for services that answer the accessibility-service action with the spoken-feedback
     * category and judges by the first one found. If that service's status provider returns a row,
     * the row decides; otherwise the answer depends on whether a service from its package is
     * running.
     */
    private static boolean isScreenReaderActive_pre_and_postAPI14(Context context)
    {
        DebugAndroidCommon.logInfo(TAG, "isScreenReaderActive_pre_and_postAPI14");

        final String INTENT_ACTION = "android.accessibilityservice.AccessibilityService";
        final String INTENT_CATEGORY = "android.accessibilityservice.category.FEEDBACK_SPOKEN";

        boolean retVal = false;

        Intent screenReaderIntent = new Intent(INTENT_ACTION);
        screenReaderIntent.addCategory(INTENT_CATEGORY);
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for no extra metadata; if the list is empty, the method returns false
        // without a provider query.
        List<ResolveInfo> screenReaders = pm.queryIntentServices(screenReaderIntent, 0);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        int status = 0;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Running-service package names are collected, with no limit on count, before it is known
        // whether any screen reader exists.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        List<String> runningServiceNames = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo service : services) {
            runningServiceNames.add(service.service.getPackageName());
        }


        // Only the first spoken-feedback service found is examined
        if (!screenReaders.isEmpty())
        {
            ResolveInfo screenReader = screenReaders.get(0);

            // See if this Screen Reader accesses the system settings and get the app's status.
            cursor = cr.query(Uri.parse("content://"
                    + screenReader.serviceInfo.packageName + ".providers.StatusProvider"), null, null, null, null);

            if (cursor != null)
            {
                // Only the first column of the first row is read.
                if (cursor.moveToFirst())
                {
                    status = cursor.getInt(0);
                    cursor.close();
                    cursor = null;

                    // A value of 1 returns true; any other value returns false at once, without
                    // the running-service check below.
                    if (status == 1)
                    {
                        retVal = true;
                        DebugAndroidCommon.logInfo(TAG, "isScreenReaderActive_pre_and_postAPI14 true");
                        return retVal;
                    }
                    else
                    {
                        retVal = false;
                        DebugAndroidCommon.logInfo(TAG, "isScreenReaderActive_pre_and_postAPI14 false");
                        return retVal;
                    }
                }
                // An empty cursor is closed, and the decision falls through to the running-service
                // check.
                cursor.close();
                cursor = null;
            }

            // Matching is by package name, so any running service from the reader's package
            // counts.
            if (runningServiceNames.contains(screenReader.serviceInfo.packageName))
            {
                retVal = true;
                DebugAndroidCommon.logInfo(TAG, "isScreenReaderActive_pre_and_postAPI14 true");
                return retVal;
            }

            DebugAndroidCommon.logInfo(TAG, "isScreenReaderActive_pre_and_postAPI14 false");
        }

        return retVal;


    }


}
