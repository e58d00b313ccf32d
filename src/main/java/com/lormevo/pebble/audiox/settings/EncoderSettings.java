/*
 * Immutable holder of the output-side encoding options: the Tcr version, the output gain and
 * whether to invert outgoing audio.
 */
package com.lormevo.pebble.audiox.settings;

import com.lormevo.pebble.TcrVersion;

/**
 * Keeps identity equality, since equals and hashCode are not overridden.
 */
public class EncoderSettings {

    private final TcrVersion tcrVersion;

    private final double gain;

    private final boolean invertAudioOut;

    /**
     * Parameter order is invertAudioOut, gain, tcrVersion, the reverse of the field order; gain is
     * stored as given with no range check.
     */
    public EncoderSettings(final boolean invertAudioOut, final double gain, final TcrVersion tcrVersion) {
        this.tcrVersion = tcrVersion;
        this.gain = gain;
        this.invertAudioOut = invertAudioOut;
    }

    public double getGain() {
        return gain;
    }

    public boolean isInvertAudioOut() {
        return invertAudioOut;
    }

    public TcrVersion getTcrVersion() {
        return tcrVersion;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("EncoderSettings[");
        builder.append("tcrVersion=").append(tcrVersion).append(",");
        builder.append("gain=").append(gain).append(",");
        builder.append("invertAudioOut=").append(invertAudioOut);
        builder.append("]");
        return builder.toString();
    }
}
