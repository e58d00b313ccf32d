/*
 * Turns integer constants from Android's audio classes into their constant names for logging. Each
 * category has its own map, filled once in the static initializer. The public getters only read
 * the maps through get, which falls back to the number as text when a value has no entry. A value
 * is meaningful only within its own category, so each getter searches exactly one map.
 */
package com.lormevo.pebble.audio.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.util.HashMap;
import java.util.Map;

public class AudioCodes {
    /**
     * Holds the AudioTrack encoding names; audioRecordFormat holds the same two encodings, kept
     * separate so that each category has its own lookup.
     */
    private final static Map<Integer, String> audioTrackFormat             = new HashMap<>();
    /**
     * Only the mono and stereo output masks are named; any other channel mask comes back as its
     * number.
     */
    private final static Map<Integer, String> audioTrackChannelConfiguration = new HashMap<>();
    private final static Map<Integer, String> audioTrackPlayState          = new HashMap<>();
    private final static Map<Integer, String> audioTrackState              = new HashMap<>();
    private final static Map<Integer, String> audioRecordFormat            = new HashMap<>();
    private final static Map<Integer, String> audioRecordSource            = new HashMap<>();
    private final static Map<Integer, String> audioRecordChannelConfiguration = new HashMap<>();
    private final static Map<Integer, String> audioRecordRecordingState     = new HashMap<>();
    private final static Map<Integer, String> audioRecordState              = new HashMap<>();

    static {
        // Runs once during class initialization, before any getter can read the maps, and nothing
        // writes to the maps afterwards. If two constants in one map shared a value, the later put
        // would replace the earlier name.
        audioTrackFormat.put( AudioFormat.ENCODING_PCM_16BIT,     "ENCODING_PCM_16BIT" );
        audioTrackFormat.put( AudioFormat.ENCODING_PCM_8BIT,      "ENCODING_PCM_8BIT" );

        audioTrackChannelConfiguration.put( AudioFormat.CHANNEL_OUT_MONO, "CHANNEL_OUT_MONO" );
        audioTrackChannelConfiguration.put( AudioFormat.CHANNEL_OUT_STEREO, "CHANNEL_OUT_STEREO" );

        audioTrackPlayState.put( AudioTrack.PLAYSTATE_STOPPED,   "PLAYSTATE_STOPPED" );
        audioTrackPlayState.put( AudioTrack.PLAYSTATE_PAUSED,    "PLAYSTATE_PAUSED" );
        audioTrackPlayState.put( AudioTrack.PLAYSTATE_PLAYING,   "PLAYSTATE_PLAYING" );

        audioTrackState.put( AudioTrack.STATE_INITIALIZED,     "STATE_INITIALIZED" );
        audioTrackState.put( AudioTrack.STATE_NO_STATIC_DATA,  "STATE_NO_STATIC_DATA" );
        audioTrackState.put( AudioTrack.STATE_UNINITIALIZED,   "STATE_UNINITIALIZED" );

        audioRecordFormat.put( AudioFormat.ENCODING_PCM_16BIT, "ENCODING_PCM_16BIT" );
        audioRecordFormat.put( AudioFormat.ENCODING_PCM_8BIT,  "ENCODING_PCM_8BIT" );

        // These are MediaRecorder.AudioSource constants, the values used as an AudioRecord's
        // source.
        audioRecordSource.put( MediaRecorder.AudioSource.DEFAULT,            "DEFAULT" );
        audioRecordSource.put( MediaRecorder.AudioSource.MIC,                "MIC" );
        audioRecordSource.put( MediaRecorder.AudioSource.VOICE_UPLINK,       "VOICE_UPLINK" );
        audioRecordSource.put( MediaRecorder.AudioSource.VOICE_DOWNLINK,     "VOICE_DOWNLINK" );
        audioRecordSource.put( MediaRecorder.AudioSource.VOICE_CALL,         "VOICE_CALL" );
        audioRecordSource.put( MediaRecorder.AudioSource.CAMCORDER,          "CAMCORDER" );
        audioRecordSource.put( MediaRecorder.AudioSource.VOICE_RECOGNITION,  "VOICE_RECOGNITION" );
        audioRecordSource.put( MediaRecorder.AudioSource.VOICE_COMMUNICATION, "VOICE_COMMUNICATION" );
        audioRecordSource.put( MediaRecorder.AudioSource.REMOTE_SUBMIX,      "REMOTE_SUBMIX" );

        // Input masks are the CHANNEL_IN constants, which are kept apart from the CHANNEL_OUT
        // masks used for tracks, so an input mask is never reported under an output name.
        audioRecordChannelConfiguration.put( AudioFormat.CHANNEL_IN_MONO, "CHANNEL_IN_MONO" );
        audioRecordChannelConfiguration.put( AudioFormat.CHANNEL_IN_STEREO, "CHANNEL_IN_STEREO" );

        audioRecordRecordingState.put(AudioRecord.RECORDSTATE_STOPPED,   "RECORDSTATE_STOPPED" );
        audioRecordRecordingState.put(AudioRecord.RECORDSTATE_RECORDING, "RECORDSTATE_RECORDING" );

        audioRecordState.put( AudioRecord.STATE_INITIALIZED,     "STATE_INITIALIZED" );
        audioRecordState.put( AudioRecord.STATE_UNINITIALIZED,   "STATE_UNINITIALIZED" );   }

    private AudioCodes() {
        // don't instantiate
    }

    /**
     * Returns the name mapped to value, or otherwise its decimal text, so an unlisted code such as
     * -5 gives "-5" and the result is never null.
     */
    private static String get( final Map<Integer, String> map, final int value ) {
        final String key = map.get( value );
        return ( key == null ) ? String.valueOf( value ) : key;
    }

    /**
     * Each public getter only chooses which map to search, and all of them share get's fallback to
     * the number.
     */
    public static String getAudioTrackFormat( final int value ) {
        return get( audioTrackFormat, value );
    }

    public static String getAudioTrackChannelConfiguration( final int value ) {
        return get( audioTrackChannelConfiguration, value );
    }

    public static String getAudioTrackPlayState( final int value ) {
        return get( audioTrackPlayState, value );
    }

    public static String getAudioTrackState( final int value ) {
        return get( audioTrackState, value );
    }

    public static String getAudioRecordFormat( final int value ) {
        return get( audioRecordFormat, value );
    }

    /**
     * Only the nine sources put above have names; any other source comes back as its number.
     */
    public static String getAudioRecordSource( final int value ) {
        return get( audioRecordSource, value );
    }

    public static String getAudioRecordChannelConfiguration( final int value ) {
        return get( audioRecordChannelConfiguration, value );
    }

    public static String getAudioRecordRecordingState( final int value ) {
        return get( audioRecordRecordingState, value );
    }

    public static String getAudioRecordState( final int value ) {
        return get( audioRecordState, value );
    }
}
