/*
 * Forwards log calls to empty methods, so no message is written anywhere, and each level-specific
 * method has an empty body. The one-argument overloads pass an empty class name down to the
 * two-argument ones. Only getStackTrace produces output: text that the platform Log helper formats
 * from a throwable.
 */
package com.lormevo.androidcommon;

import android.util.Log;

public class DebugAndroidCommon {

    public static void log(String msg)
    {
        // Passes an empty class name, then goes through log(String, String) to logCat, which does
        // nothing.
        log("",msg);
    }

    public static void logInfo(String className, String msg)
    {
    }

    public static void logError(String className, String msg)
    {
    }

    public static void logWTF(String className, String msg)
    {
    }

    public static void logDebug(String className, String msg)
    {
    }

    public static void logVebose(String className, String msg)
    {
    }

    public static void logError(String className, String msg, Throwable e)
    {
    }

    public static void log(String className, String msg)
    {
        // The chain ends in the empty logCat, so nothing is printed here.
        logCat(className, msg);
    }

    // Logging output is disabled in this build.
    public static void logCat(String className, String msg)
    {
    }

    public static void logCat(String msg)
    {
        logCat("",msg);
    }


    public static String getStackTrace(Throwable e) {
        // Callers get the formatted trace text even though no method here prints it.
        return Log.getStackTraceString(e);
    }

}
