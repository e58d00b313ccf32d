package com.lormevo.androidcommon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.lormevo.androidcommon";
  public static final String LIBRARY_PACKAGE_NAME = "com.lormevo.androidcommon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "libraryABSA";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  // Fields from product flavor: libraryABSA
}
