/*
 * Converts between an Android Bundle and a Common, using the key constants declared on Common.
 * Reading copies only the keys the Bundle contains, so other fields keep their current values,
 * except the two keep-alive fields, which get defaults when absent. Keep-alive values may arrive
 * as strings or as native boolean and long values. Writing puts every field into the Bundle,
 * including nulls. Both directions log the result with toSafeString.
 */
package com.lormevo.intent.data.common;

import android.os.Bundle;
import android.util.Log;

import com.lormevo.common.Debug;
import com.lormevo.intent.LaunchType;
import com.lormevo.intent.LaunchTypeDetector;

public class CommonMapper {

  private static String TAG = "CommonMapper";

  /**
   * The caller must pass a non-null Bundle, because containsKey is called on it directly. Because
   * absent keys are skipped, calling this on an already-filled Common merges the Bundle into it.
   */
  public static void mapFromBundleToCommon(Bundle bundle, Common common) {
    Debug.logVebose(TAG, "mapFromBundleToCommon");
    if (common == null) {
      common = new Common();
      Debug.logVebose(TAG, "mapFromBundleToCommon, common null, creating new one");
    }
    if (bundle.containsKey(Common.applicationKeyKey)) {
      common.setApplicationKey(bundle.getString(Common.applicationKeyKey));
    }
    if (bundle.containsKey(Common.authenticationKeyKey)) {
      common.setAuthenticationKey(bundle.getString(Common.authenticationKeyKey));
    }
    if (bundle.containsKey(Common.launchTypeKey)) {
      String launchTypeString = bundle.getString(Common.launchTypeKey);
      // Whatever LaunchTypeDetector returns is stored unchecked; CommonValidator flags
      // LaunchType.UNKNOWN afterwards.
      LaunchType launchType = LaunchTypeDetector.getLaunchType(launchTypeString);
      common.setLaunchType(launchType);
    }
    if (bundle.containsKey(Common.merchantIDKey)) {
      common.setMerchantID(bundle.getString(Common.merchantIDKey));
    }
    if (bundle.containsKey(Common.merchantUsernameKey)) {
      common.setMerchantUsername(bundle.getString(Common.merchantUsernameKey));
    }
    if (bundle.containsKey(Common.overrideMerchantNumberKey)) {
      common.setOverrideMerchantNumber(bundle.getString(Common.overrideMerchantNumberKey));
    }
    if (bundle.containsKey(Common.thirdPartyUsernameKey)) {
      common.setThirdPartyUsername(bundle.getString(Common.thirdPartyUsernameKey));
    }
    if (bundle.containsKey(Common.appVersionKey)) {
      common.setAppVersion(bundle.getString(Common.appVersionKey));
    }
    if (bundle.containsKey(Common.pebbleFirmwareVersionKey)) {
      common.setPebbleFirmwareVersion(bundle.getString(Common.pebbleFirmwareVersionKey));
    }
    if (bundle.containsKey(Common.pebbleSerialNumberKey)) {
      common.setPebbleSerialNumber(bundle.getString(Common.pebbleSerialNumberKey));
    }
    if (bundle.containsKey(Common.deviceIMEIKey)) {
      common.setDeviceIMEI(bundle.getString(Common.deviceIMEIKey));
    }
    if (bundle.containsKey(Common.keepAliveAfterExitKey)) {
      // A string value goes through Boolean.parseBoolean, which gives true only for "true" in any
      // letter case. For example, "TRUE" becomes true, while "yes" or "1" become false.
      if (bundle.get(Common.keepAliveAfterExitKey) instanceof String) {
        try {
          common.setKeepAliveAfterExit(Boolean.parseBoolean(bundle.getString(Common.keepAliveAfterExitKey)));
        } catch (Exception e) {
          Debug.logError(TAG, "keepAliveAfterExit invalid boolean value", e);
          throw e;
        }
      } else {
        common.setKeepAliveAfterExit(bundle.getBoolean(Common.keepAliveAfterExitKey));
      }
    } else {
      common.setKeepAliveAfterExit(false);
    }
    if (bundle.containsKey(Common.keepAliveMinutesKey)) {
      if (bundle.get(Common.keepAliveMinutesKey) instanceof String) {
        try {
          // Long.parseLong throws NumberFormatException for text such as "10m" or "". The
          // exception is logged and rethrown, leaving the fields already copied above in place.
          common.setKeepAliveMinutes(Long.parseLong(bundle.getString(Common.keepAliveMinutesKey)));
        } catch (Exception e) {
          Debug.logError(TAG, "keepAliveMinutes invalid long value", e);
          throw e;
        }
      } else {
        // Bundle.getLong returns 0 when the stored value is not a Long. For example, an Integer 5
        // reads as 0.
        common.setKeepAliveMinutes(bundle.getLong(Common.keepAliveMinutesKey));
      }
    } else {
      // -1 marks "not supplied", distinct from an explicit 0 minutes.
      common.setKeepAliveMinutes(-1);
    }
    Debug.logInfo(TAG, "mapFromBundleToCommon, common = " + common.toSafeString());
  }

  /**
   * Writes every string field even when it is null, so a null getter still creates the key with a
   * null value. Booleans and keepAliveMinutes are written as native types, which the non-string
   * branches of mapFromBundleToCommon read back.
   */
  public static void addCommonToBundle(Bundle bundle, Common common) {
    if (bundle == null) {
      bundle = new Bundle();
      Debug.logVebose(TAG, "addCommonToBundle, bundle null, creating new one");
    }
    bundle.putString(Common.applicationKeyKey, common.getApplicationKey());
    bundle.putString(Common.authenticationKeyKey, common.getAuthenticationKey());
    // Only a non-null launch type is written, using its toString form. Without this check, a null
    // launchType would throw a NullPointerException.
    if (common.getLaunchType() != null) {
      bundle.putString(Common.launchTypeKey, common.getLaunchType().toString());
    }
    bundle.putString(Common.merchantIDKey, common.getMerchantID());
    bundle.putString(Common.merchantUsernameKey, common.getMerchantUsername());
    bundle.putString(Common.thirdPartyUsernameKey, common.getThirdPartyUsername());
    bundle.putString(Common.overrideMerchantNumberKey, common.getOverrideMerchantNumber());

    Log.e("DEVTEST", "addCommonToBundle() -> Common.overrideMerchantNumberKey : " + common.getOverrideMerchantNumber());

    bundle.putString(Common.appVersionKey, common.getAppVersion());
    bundle.putString(Common.pebbleSerialNumberKey, common.getPebbleSerialNumber());
    bundle.putString(Common.pebbleFirmwareVersionKey, common.getPebbleFirmwareVersion());
    bundle.putString(Common.merchantNameKey, common.getMerchantName());
    bundle.putString(Common.deviceIMEIKey, common.getDeviceIMEI());
    bundle.putString(Common.terminalIdKey, common.getTerminalId());
    bundle.putString(Common.resultCodeKey, common.getResultCode());
    bundle.putString(Common.resultDescriptionKey, common.getResultDescription());
    bundle.putBoolean(Common.keepAliveAfterExitKey, common.isKeepAliveAfterExit());
    bundle.putLong(Common.keepAliveMinutesKey, common.getKeepAliveMinutes());
    bundle.putString(Common.buildInfoKey, common.getBuildInfo());
    bundle.putBoolean(Common.fwUpdateAvailableKey, common.isFwUpdateAvailable());
    bundle.putString(Common.fwUpdateVersionKey, common.getFwUpdateVersion());
    bundle.putString(Common.fwUpdateDateKey, common.getFwUpdateDate());
    Debug.logInfo(TAG, "addCommonToBundle, common = " + common.toSafeString());
  }
}
