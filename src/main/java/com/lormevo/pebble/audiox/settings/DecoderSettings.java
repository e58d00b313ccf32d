/*
 * Immutable holder of the input-side decoding options: whether to invert incoming audio, the audio
 * rate and the Tcr version.
 */
package com.lormevo.pebble.audiox.settings;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.TcrVersion;

/**
 * Does not override equals or hashCode, so instances compare by identity; AudioSettings compares
 * the individual values instead.
 */
public class DecoderSettings {

    private final AudioRate audioRate;

    private final boolean invertAudioIn;

    private final TcrVersion tcrVersion;

    public DecoderSettings(final boolean invertAudioIn, final AudioRate audioRate, final TcrVersion tcrVersion) {
        this.audioRate = audioRate;
        this.invertAudioIn = invertAudioIn;
        this.tcrVersion = tcrVersion;
    }

    public boolean isInvertAudioIn() {
        return invertAudioIn;
    }

    public AudioRate getAudioRate() {
        return audioRate;
    }

    public TcrVersion getTcrVersion() {
        return tcrVersion;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DecoderSettings[");
        builder.append("tcrVersion=").append(tcrVersion).append(",");
        builder.append("invertAudioIn=").append(invertAudioIn).append(",");
        builder.append("audioRate=").append(audioRate);
        builder.append("]");
        return builder.toString();
    }
}
