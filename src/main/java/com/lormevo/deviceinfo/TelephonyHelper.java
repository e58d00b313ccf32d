package com.lormevo.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Get Network Information.
 *
 */
public class TelephonyHelper {

    /**
     * Is this device capable of making/receiving calls?
     * 
     * @param context
     * @return
     */
    public static boolean isSupportCalling( Context context){

        // Get the phone type
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telMgr.getPhoneType();

        // A phone type of 0 means no phone radio
        boolean isSupportCalling = false;
        // Any nonzero phone type counts as able to call; 0 is TelephonyManager.PHONE_TYPE_NONE.
        if( phoneType != 0 ){
            isSupportCalling = true;
        }
        return isSupportCalling;
        
    };
    
}
