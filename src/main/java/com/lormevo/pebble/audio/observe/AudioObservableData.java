/*
 * Holds a stream id, either STREAM_WRITER or STREAM_READER, along with an audio buffer and its
 * count of valid bytes.
 */
package com.lormevo.pebble.audio.observe;

public class AudioObservableData {
    private final int    stream;
    private final byte[] audio;
    private final int    audioRead;

    public AudioObservableData( final int stream, final byte[] audio, final int audioRead ) {
        this.stream    = stream;
        // The array is kept as given, so later writes by the caller are visible to observers.
        this.audio     = audio;
        this.audioRead = audioRead;
    }

    public int getStream() {
        return stream;
    }

    public byte[] getAudio() {
        return audio;
    }

    public int getAudioRead() {
        return audioRead;
    }   
}
