/*
 * Works out which kind of request started an activity. It reads a Bundle extra stored under a key
 * the caller chooses and maps that bundle's "launchType" string, ignoring case, to a LaunchType.
 * The public detect overloads guard against null input and fall back to NORMAL, then share the
 * private detect(Bundle), which passes any non-empty string on to getLaunchType.
 * getCallingAppDetails separately records the calling app's package name and version for an
 * activity. Every member is static, so nothing is kept between calls.
 */
package com.lormevo.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lormevo.common.Debug;

public class LaunchTypeDetector {
    private static String TAG = "LaunchTypeDetector";

    /**
     * A null intent or a missing bundle yields NORMAL here. Unlike the Activity overload, hasExtra
     * is not checked, so whatever getBundleExtra returns goes straight to detect(Bundle).
     */
    public static LaunchType detect(Intent activityIntent, String dataKey){
        Debug.logInfo(TAG, "detect");
        if (activityIntent == null) {
            Debug.logInfo(TAG, "detect - activity is null,  returning NORMAL");
            return LaunchType.NORMAL;
        } else {
            Bundle bundle = activityIntent.getBundleExtra(dataKey);
            return detect(bundle);
        }
    }

    /**
     * Calls hasIntentData before reading the bundle, so an intent without the key returns NORMAL
     * and never reaches detect(Bundle).
     */
    public static LaunchType detect(Activity activity, String dataKey) {
        Debug.logInfo(TAG, "detect");
        if (activity == null) {
            Debug.logInfo(TAG, "detect - activity is null,  returning NORMAL");
            return LaunchType.NORMAL;
        } else if (hasIntentData(activity, dataKey)) {
            Debug.logInfo(TAG, "detect - have intent data");
            // getIntent() is non-null here because hasIntentData returned true; the key exists,
            // but its value may still not be a Bundle.
            LaunchType launchType = detect(activity.getIntent().getBundleExtra(dataKey));
            Debug.logInfo(TAG, "detect - have intent data found launchType = " + launchType.toString());
            return launchType;
        } else {
            Debug.logInfo(TAG, "detect - no intent data returning NORMAL");
            return LaunchType.NORMAL;
        }
    }


    /**
     * Returns true only when the activity, its intent and an extra under dataKey all exist; the
     * type of the extra is not checked.
     */
    private static boolean hasIntentData(Activity activity, String dataKey) {
        if (activity == null) {
            Debug.logInfo(TAG, "hasIntentData - activity is null");
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            Debug.logInfo(TAG, "hasIntentData - intent is null");
            return false;
        }
        if (intent.hasExtra(dataKey)) {
            Debug.logInfo(TAG, "hasIntentData - (true) - found " + dataKey);
            return true;
        }
        Debug.logInfo(TAG, "hasIntentData - (false) didn't find " + dataKey);
        return false;
    }

    private static LaunchType detect(Bundle bundle) {
        // No bundle, or an extra that is not one, is NORMAL. In a bundle, a missing key, a null
        // value and an empty string all give UNKNOWN, never NORMAL.
        if (bundle == null) {
            return LaunchType.NORMAL;
        }
        if (bundle.containsKey("launchType")) {
            Debug.logInfo(TAG, "detect - found launchType");
            // getString yields null when the stored value is not a String, and the next check
            // turns that into UNKNOWN as well.
            String bundleLaunchType = bundle.getString("launchType");
            Debug.logInfo(TAG, "detect - bundleLaunchType =  " + bundleLaunchType);
            if (bundleLaunchType == null || bundleLaunchType.isEmpty()) {
                return LaunchType.UNKNOWN;
            } else {
                return getLaunchType(bundleLaunchType);
            }
        } else {
            Debug.logInfo(TAG, "detect - UNKNOWN didn't find launchType " + ".");
            return LaunchType.UNKNOWN;
        }
    }

    /**
     * Matching ignores case and uses the strings from LaunchType.toString, so "moto_sale" gives
     * MOTO_SALE and "tx_search" gives TXSEARCH. PAYMENT is accepted as SALE. Any string without a
     * branch gives UNKNOWN, and so does null, because equalsIgnoreCase returns false for it; this
     * includes NORMAL, UNKNOWN and RECEIPT_SERVICE.
     */
    public static LaunchType getLaunchType(String launchType){
        Debug.logInfo(TAG, "getLaunchType - using " + launchType);
        if ("LOGIN".equalsIgnoreCase(launchType)) {
            return LaunchType.LOGIN;
        } else if ("AUTH".equalsIgnoreCase(launchType)) {
            return LaunchType.AUTH;
        } else if("AUTHDATA".equalsIgnoreCase(launchType)) {
            return LaunchType.AUTHDATA;
        } else if ("SALE".equalsIgnoreCase(launchType) || "PAYMENT".equalsIgnoreCase(launchType)) {
            return LaunchType.SALE;
        } else if ("REFUND".equalsIgnoreCase(launchType)) {
            return LaunchType.REFUND;
        } else if ("CASHBACK".equalsIgnoreCase(launchType)) {
            return LaunchType.CASHBACK;
        } else if ("LASTTRANSACTION".equalsIgnoreCase(launchType)) {
            return LaunchType.LASTTRANSACTION;
        }else if ("INFO".equalsIgnoreCase(launchType)){
            return LaunchType.INFO;
        } else if("AUTHENTICATED_COLLECTION".equalsIgnoreCase(launchType)){
            return LaunchType.AC;
        } else if ("MOTO_SALE".equalsIgnoreCase(launchType)){
            return LaunchType.MOTO_SALE;
        } else if ("MOTO_REFUND".equalsIgnoreCase(launchType)){
            return LaunchType.MOTO_REFUND;
        } else if ("TX_SEARCH".equalsIgnoreCase(launchType)) {
            return LaunchType.TXSEARCH;
        } else if ("CARDQUERY".equalsIgnoreCase(launchType)){
            return LaunchType.CARDQUERY;
        } else if("FW_UPDATE".equalsIgnoreCase(launchType)) {
            return LaunchType.FWUPDATE;
        }
        else{
            return LaunchType.UNKNOWN;
        }
    }

    /**
     * The namespace comes from getCallingPackage, which Android fills only for activities started
     * for a result. Otherwise, or when the activity is null, the namespace is "unknown" and the
     * version fields are left unset.
     */
    public static ThirdPartyAppDetail getCallingAppDetails(Activity activity){
        ThirdPartyAppDetail thirdPartyAppDetail = new ThirdPartyAppDetail();
        if(activity!=null && activity.getCallingPackage()!=null){
            thirdPartyAppDetail.setNamespace(activity.getCallingPackage());
            try {
                // Flag 0 asks for no extra package data. A package that is not installed or not
                // visible throws NameNotFoundException, which leaves only the namespace filled in.
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(thirdPartyAppDetail.getNamespace(), 0);
                if (pInfo != null) {
                    thirdPartyAppDetail.setVersionName(pInfo.versionName);
                    // versionCode is an int, so joining it to "" gives its decimal text; for
                    // example, 12 becomes "12".
                    thirdPartyAppDetail.setVersionCode("" + pInfo.versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Debug.logError(TAG, "exception getting calling app details", e);
            }
        } else {
            thirdPartyAppDetail.setNamespace("unknown");
        }

        Debug.logInfo(TAG, String.format("getCallingAppDetails - thirdPartyAppDetail = " + thirdPartyAppDetail.toString()));
        return thirdPartyAppDetail;
    }
}
