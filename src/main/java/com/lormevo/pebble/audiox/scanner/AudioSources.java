package com.lormevo.pebble.audiox.scanner;

import android.media.MediaRecorder;

import java.util.Arrays;
import java.util.List;

/**
 * A utility class to determine Audio Sources.
 */
public class AudioSources {

    /**
     * Order sets the test order: VOICE_RECOGNITION first, then MIC. Every caller gets this same
     * fixed-size list, so set() changes it for all callers.
     */
    private static final List<Integer> AUDIO_SOURCE_VALUES = Arrays.asList(
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
            MediaRecorder.AudioSource.MIC);

    private AudioSources() {}

    /**
     * Defines the Audio Sources to test.
     * <p>
     * @return Audio Source
     */
    public static List<Integer> getAudioSources() {
        return AUDIO_SOURCE_VALUES;
    }
}
