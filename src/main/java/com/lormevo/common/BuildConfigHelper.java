/*
 * Returns fixed build-variant flags: one check always returns true and the other three always
 * return false, so isSSO, which ORs those three, is false too.
 */
package com.lormevo.common;

public class BuildConfigHelper {


    public static boolean isFiserv()
    {
        return false;
    }

    public static boolean isABSA()
	{
		return true;
	}

	public static boolean isANZ()
	{
		return false;
	}

	public static boolean isSSO()
	{
		return isANZ()||isLormevo()||isFiserv();
	}

	public static boolean isLormevo()
	{
		return false;
	}
}
