/*
 * Static logging entry points: log(msg) passes an empty tag to log(tag, msg), which forwards to
 * logCat. The level-specific methods accept a tag and message that their bodies never read.
 * getStackTrace is the only member that returns a value.
 */
package za.co.evbetix.paymentpebble.statics;

import android.util.Log;

import org.apache.log4j.Logger;

import za.co.evbetix.paymentpebble.base.AppData;

public class Debug {
	
	private static Logger log = Logger.getLogger(Debug.class);
	
	
	public static void log(String msg) {
		Debug.log("", msg);
	}
	
	public static void log(String tag, String msg) {
		Debug.logCat(tag, msg);
	}
	
	public static void logCat(String msg) {
		Debug.logCat("", msg);
	}
	
	// Output is disabled in this build; the logging methods below only touch AppData
	public static void logCat(String tag, String msg) {
		AppData.getInstance();
	}
	

	/**
	 * Returns the full trace text built by Log.getStackTraceString; the logToFile call before it
	 * returns at once.
	 */
	public static String getStackTrace(final Throwable throwable)
	{
		Debug.logToFile("EXCEPTION", throwable.getStackTrace().toString());
		return Log.getStackTraceString(throwable);
	}

	public static void logInfo(final String TAG, final String message)
    {
		AppData.getInstance();
    }

    public static void logVebose(final String TAG, final String message)
    {
    	AppData.getInstance();
    }

    public static void logWTF(final String TAG, final String message)
    {
    	AppData.getInstance();
    }

    public static void logError(final String TAG, final String message)
    {
    	AppData.getInstance();
    }

    public static void logError(final String TAG, final String message, Throwable cause)
    {
    	AppData.getInstance();
    }


    public static void logDebug(final String TAG, final String message)
    {
    }

    
    public static void logToFile(String level, String message) {
    	return;

		
	}
    
}
