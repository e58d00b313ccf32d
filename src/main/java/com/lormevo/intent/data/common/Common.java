/*
 * Holds the fields that travel between apps in an intent Bundle: merchant and user identity,
 * application and authentication keys, device and firmware details, keep-alive settings,
 * firmware-update info and a result code and description. Each field has a matching string key
 * constant, and CommonMapper uses those keys to copy the fields to and from a Bundle.
 * CommonValidator checks a populated instance, and its static key getters name the field an error
 * refers to. There are two text forms: toString prints every field, and toSafeString prints only
 * the launch type and result fields, which is the form the mapper logs.
 */
package com.lormevo.intent.data.common;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.error.ErrorResponse;

public class Common {

  /**
   * Set by CommonMapper from the launchType string through LaunchTypeDetector, and null until
   * then. CommonValidator reports LaunchType.UNKNOWN but lets null pass.
   */
  private LaunchType launchType;
  private String merchantID;
  private String merchantUsername;
  /**
   * Read from and written to the Bundle by CommonMapper under overrideMerchantNumberKey.
   */
  private String overrideMerchantNumber;
  /**
   * merchantName, terminalId, buildInfo and the firmware-update fields are written to a Bundle by
   * CommonMapper but are not read back by mapFromBundleToCommon.
   */
  private String merchantName;
  /**
   * Required, as a non-empty string, only when BuildConfigHelper.isSSO() is true.
   */
  private String applicationKey;
  private String authenticationKey;
  private String thirdPartyUsername;
  private String appVersion;
  private String pebbleSerialNumber;
  private String pebbleFirmwareVersion;
  private String deviceIMEI;
  private String terminalId;
  /**
   * mapFromBundleToCommon sets this to false when the Bundle has no keepAliveAfterExit entry, so
   * an earlier value does not survive a re-read.
   */
  private boolean keepAliveAfterExit;
  /**
   * Left at the Java default of 0 on a new instance, but mapFromBundleToCommon stores -1 when the
   * key is absent. That lets "not given" be told apart from an explicit 0.
   */
  private long keepAliveMinutes;
  private String buildInfo;
  private boolean fwUpdateAvailable;
  private String fwUpdateVersion;
  private String fwUpdateDate;

  public boolean isFwUpdateAvailable() {
    return fwUpdateAvailable;
  }

  public void setFwUpdateAvailable(boolean fwUpdateAvailable) {
    this.fwUpdateAvailable = fwUpdateAvailable;
  }

  public String getFwUpdateVersion() {
    return fwUpdateVersion;
  }

  public void setFwUpdateVersion(String fwUpdateVersion) {
    this.fwUpdateVersion = fwUpdateVersion;
  }

  public String getFwUpdateDate() {
    return fwUpdateDate;
  }

  public void setFwUpdateDate(String fwUpdateDate) {
    this.fwUpdateDate = fwUpdateDate;
  }

  //TODO: do we really should have result code and desc inside common?!
  private String resultCode;
  /**
   * Written to a Bundle by addCommonToBundle and shown by toSafeString, but not read by
   * mapFromBundleToCommon.
   */
  private String resultDescription;

  public void setKeepAliveAfterExit(boolean keepAliveAfterExit) {
    this.keepAliveAfterExit = keepAliveAfterExit;
  }

  /**
   * Lists all 21 fields, including applicationKey, authenticationKey and deviceIMEI; the mapper's
   * log lines use toSafeString instead.
   */
  @Override
  public String toString() {
    return "Common{" +
            "launchType=" + launchType +
            ", merchantID='" + merchantID + '\'' +
            ", merchantUsername='" + merchantUsername + '\'' +
            ", merchantName='" + merchantName + '\'' +
            ", applicationKey='" + applicationKey + '\'' +
            ", authenticationKey='" + authenticationKey + '\'' +
            ", thirdPartyUsername='" + thirdPartyUsername + '\'' +
            ", appVersion='" + appVersion + '\'' +
            ", pebbleSerialNumber='" + pebbleSerialNumber + '\'' +
            ", pebbleFirmwareVersion='" + pebbleFirmwareVersion + '\'' +
            ", deviceIMEI='" + deviceIMEI + '\'' +
            ", terminalId='" + terminalId + '\'' +
            ", keepAliveMinutes=" + keepAliveMinutes +
            ", buildInfo='" + buildInfo + '\'' +
            ", overrideMerchantNumber='" + overrideMerchantNumber + '\'' +
            ", fwUpdateAvailable=" + fwUpdateAvailable +
            ", fwUpdateVersion='" + fwUpdateVersion + '\'' +
            ", fwUpdateDate=" + fwUpdateDate +
            ", keepAliveAfterExit=" + keepAliveAfterExit +
            ", resultCode='" + resultCode + '\'' +
            ", resultDescription='" + resultDescription + '\'' +
            '}';
  }

  /**
   * Keeps output to launchType, resultCode and resultDescription, and both CommonMapper methods
   * log this form.
   */
  public String toSafeString() {
    return "Common{" +
            "launchType=" + launchType +
            ", resultCode='" + resultCode + '\'' +
            ", resultDescription='" + resultDescription + '\'' +
            '}';
  }

  public String getBuildInfo() {
    return buildInfo;
  }

  public void setBuildInfo(String buildInfo) {
    this.buildInfo = buildInfo;
  }

  public long getKeepAliveMinutes() {
    return keepAliveMinutes;
  }

  public void setKeepAliveMinutes(long keepAliveMinutes) {
    this.keepAliveMinutes = keepAliveMinutes;
  }

  public String getDeviceIMEI() {
    return deviceIMEI;
  }

  public void setDeviceIMEI(String deviceIMEI) {
    this.deviceIMEI = deviceIMEI;
  }

  public boolean isKeepAliveAfterExit() {
    return keepAliveAfterExit;
  }

  public String getResultCode() {
    return resultCode;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  public String getResultDescription() {
    return resultDescription;
  }

  public void setResultDescription(String resultDescription) {
    this.resultDescription = resultDescription;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getPebbleSerialNumber() {
    return pebbleSerialNumber;
  }

  public void setPebbleSerialNumber(String pebbleSerialNumber) {
    this.pebbleSerialNumber = pebbleSerialNumber;
  }

  public String getPebbleFirmwareVersion() {
    return pebbleFirmwareVersion;
  }

  public void setPebbleFirmwareVersion(String pebbleFirmwareVersion) {
    this.pebbleFirmwareVersion = pebbleFirmwareVersion;
  }

  public LaunchType getLaunchType() {
    return launchType;
  }

  public void setLaunchType(LaunchType launchType) {
    this.launchType = launchType;
  }

  public String getMerchantID() {
    return merchantID;
  }

  public void setMerchantID(String merchantId) {
    this.merchantID = merchantId;
  }

  public String getMerchantUsername() {
    return merchantUsername;
  }

  public void setMerchantUsername(String merchantUsername) {
    this.merchantUsername = merchantUsername;
  }

  public String getOverrideMerchantNumber() {
    return overrideMerchantNumber;
  }

  public void setOverrideMerchantNumber(String overrideMerchantNumber) {
    this.overrideMerchantNumber = overrideMerchantNumber;
  }

  public String getApplicationKey() {
    return applicationKey;
  }

  public void setApplicationKey(String applicationKey) {
    this.applicationKey = applicationKey;
  }

  public String getAuthenticationKey() {
    return authenticationKey;
  }

  public void setAuthenticationKey(String authenticationKey) {
    this.authenticationKey = authenticationKey;
  }

  public String getThirdPartyUsername() {
    return thirdPartyUsername;
  }

  public void setThirdPartyUsername(String thirdPartUsername) {
    this.thirdPartyUsername = thirdPartUsername;
  }

  public String getMerchantName() {
    return merchantName;
  }

  public void setMerchantName(String merchantName) {
    this.merchantName = merchantName;
  }

  public String getTerminalId() {
    return terminalId;
  }

  public void setTerminalId(String terminalId) {
    this.terminalId = terminalId;
  }

  /**
   * Each key string is spelled exactly like its field name, and the same constant is used for both
   * reading and writing. Renaming one changes the Bundle contract for both directions.
   */
  public static final String applicationKeyKey = "applicationKey";
  public static final String authenticationKeyKey = "authenticationKey";
  public static final String merchantIDKey = "merchantID";
  public static final String merchantUsernameKey = "merchantUsername";
  public static final String merchantNameKey = "merchantName";
  public static final String thirdPartyUsernameKey = "thirdPartyUsername";
  public static final String terminalIdKey = "terminalId";
  public static final String overrideMerchantNumberKey = "overrideMerchantNumber";
  public static String namespaceKey = "namespace";
  public static final String appVersionKey = "appVersion";
  public static final String pebbleSerialNumberKey = "pebbleSerialNumber";
  public static final String pebbleFirmwareVersionKey = "pebbleFirmwareVersion";
  public static final String deviceIMEIKey = "deviceIMEI";
  public static final String launchTypeKey = "launchType";
  public static final String resultCodeKey = "resultCode";
  public static final String resultDescriptionKey = "resultDescription";
  public static final String keepAliveAfterExitKey = "keepAliveAfterExit";
  public static final String keepAliveMinutesKey = "keepAliveMinutes";
  public static final String buildInfoKey = "buildInfo";
  public static final String fwUpdateAvailableKey = "fwUpdateAvailable";
  public static final String fwUpdateVersionKey = "fwUpdateVersion";
  public static final String fwUpdateDateKey = "fwUpdateDate";

  public static final String ERROR_BUNDLE_KEY = "errorBundle";
  public static final String RECEIPT_BUNDLE_KEY = "receiptBundle";

  /**
   * These static getters return the key constants, and CommonValidator passes them to IntentError
   * to name the offending field.
   */
  public static String getApplicationKeyKey() {
    return applicationKeyKey;
  }

  public static String getAuthenticationKeyKey() {
    return authenticationKeyKey;
  }

  public static String getLaunchTypeKey() {
    return launchTypeKey;
  }

  public static String getMerchantIDKey() {
    return merchantIDKey;
  }

  public static String getMerchantUsernameKey() {
    return merchantUsernameKey;
  }

  public static String getThirdPartyUsernameKey() {
    return thirdPartyUsernameKey;
  }

  /**
   * Returns null, which is what CommonValidator.validateRequest also returns when it finds no
   * errors; the actual checks live in CommonValidator.
   */
  public ErrorResponse validate(Context context) {
    return null;
  }

}
