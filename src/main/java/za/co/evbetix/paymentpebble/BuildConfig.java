package za.co.evbetix.paymentpebble;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "za.co.evbetix.paymentpebble";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ABSA_PROD_absa_lormevo_com";
  public static final int VERSION_CODE = 308;
  public static final String VERSION_NAME = "3.0.308";
  public static final String APP_VERSION_FOR_SERVER = "3.0.308";
  public static final boolean BROADCAST_SERVICE_STATUS = true;
  public static final boolean FEATURE_ENABLE_INTENT = true;
  public static final String INTENT_BUNDLE_NAME = "lormevoBundle";
  public static final boolean IS_LOGGING = false;
  public static final boolean IS_ZAPPER_ENABLED = false;
  public static final long TIMESTAMP = 1589361729407L;
  public static final String APPLICATION_RESPONSE = "PaymentPebbleApplicationResponse";
  public static final String SERVER_URL = "https://paymentserver.example/silverspoon/";
  public static final boolean SUPPORTS_INTENT = true;
}
