/*
 * Mutes the device microphone through AudioManager, and only logs if it is already muted.
 */
package com.lormevo.deviceinfo;

import android.content.Context;
import android.media.AudioManager;

import com.lormevo.androidcommon.DebugAndroidCommon;

public class MicrophoneHelper {

    private static final String TAG = "MicrophoneHelper";

    public static void disableMicrophone(Context context) {
        DebugAndroidCommon.logInfo(TAG, "disableMicrophone");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_CURRENT);
        // The mute state is checked first, so a microphone that is already muted is left
        // untouched.
        if (!audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(true);
        } else {
            DebugAndroidCommon.logInfo(TAG, "microphone already muted");
        }
    }
}
