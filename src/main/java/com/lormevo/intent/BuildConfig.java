package com.lormevo.intent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.lormevo.intent";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lormevo.intent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "libraryABSA";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
