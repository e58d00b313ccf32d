package com.lormevo.deviceinfo;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lormevo.androidcommon.DebugAndroidCommon;

import java.lang.reflect.Method;

public class WifiHelper
{

    private static final String TAG = "WifiHelper"; 

    /**
     * isTethered indexes these constants by the raw state number, so their order must stay 0 to 4
     * as listed. Reordering or inserting a constant changes the result.
     */
    public static enum WIFI_AP_STATE
    {
        WIFI_AP_STATE_DISABLING,
        WIFI_AP_STATE_DISABLED,
        WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED,
        WIFI_AP_STATE_FAILED
    };

	/**
	 * Check if the wifi access point (tethering) is enabled
	 * 
	 * @param context
	 * @return
	 */
    public static boolean isTethered( Context context ){
        DebugAndroidCommon.logInfo( TAG, "isTethered" );

        boolean isTethered = false;
        int tmp;

        // Alright, we need to check for our own wifi state
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        
        // Now let's check if we have any access points enabled or not
        try
        {
            // getWifiApState is not public WifiManager API, so it is looked up by reflection. A
            // missing method, access failure or bad cast lands in the catch and gives false.
            Method method2 = wifiManager.getClass().getDeclaredMethod("getWifiApState");
            method2.setAccessible(true);
            tmp = (Integer) method2.invoke(wifiManager);
            
            DebugAndroidCommon.logInfo( TAG, "isTethered - tmp =  " + tmp);
            
            // Some devices report the states offset by 10
            if( tmp >= 10 ) tmp = tmp - 10;
            
            // Example: a reported 13 becomes 3, which is WIFI_AP_STATE_ENABLED. A value outside 0
            // to 4 after the offset throws ArrayIndexOutOfBoundsException, which is caught below
            // and gives false.
            isTethered = WIFI_AP_STATE.class.getEnumConstants()[tmp] == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
            
            DebugAndroidCommon.logInfo( TAG, "isTethered - " + isTethered );
            DebugAndroidCommon.logInfo( TAG, "WIFI_AP_STATE.class.getEnumConstants()[tmp] - " + WIFI_AP_STATE.class.getEnumConstants()[tmp] );
            
        } catch (Exception e)
        {
            DebugAndroidCommon.logError( TAG, "isTethered", e);
            DebugAndroidCommon.logInfo( TAG, "isTethered - " + isTethered );
            return isTethered; 
        }  
        
        return isTethered;
    }

    
}
