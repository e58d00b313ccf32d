package com.lormevo.androidcommon;

/**
 * Build-variant checks. In this build FLAVOR is "libraryABSA" and BUILD_TYPE is "release", so
 * isANZ, isLormevo and isSSO return false.
 */
public class BuildConfigHelperAndroidCommon {

	/**
	 * Returns true whatever FLAVOR holds.
	 */
	public static boolean isABSA()
	{
		return true;
	}

	public static boolean isANZ()
	{
		// Case-insensitive exact match, so "libraryABSA" or "anzDebug" would not count.
		if (BuildConfig.FLAVOR.equalsIgnoreCase("anz"))
			return true;

		return false;
	}

	public static boolean isSSO()
	{
		return isANZ()||isLormevo();
	}

	public static boolean isLormevo()
	{
		// This compares the build type, not the flavor.
		if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("lormevo"))
			return true;

		return false;
	}
}
