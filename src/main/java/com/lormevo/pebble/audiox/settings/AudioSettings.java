/*
 * Holds one complete audio configuration: the input side (audio source, input inversion, audio
 * rate), the output side (gain, output inversion), a Tcr version and a doNotChange flag. Instances
 * are built in one of three ways: from raw values, from a DecoderSettings and EncoderSettings pair
 * plus a source, or by parsing the colon-separated text that getConfiguration writes.
 * getEncoderSettings and getDecoderSettings split an instance back into its two halves. All fields
 * are final, so an instance never changes after construction.
 */
package com.lormevo.pebble.audiox.settings;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.TcrVersion;

public class AudioSettings {

    private final int audioSource;

    private final boolean invertAudioIn;

    private final boolean invertAudioOut;

    private final double gain;

    private final AudioRate audioRate;

    private final TcrVersion tcrVersion;

    /**
     * Kept and printed by toString but left out of getConfiguration, equals and hashCode, so two
     * settings that differ only in this flag are equal.
     */
    private final boolean doNotChange;

    /**
     * Delegates to the full constructor with doNotChange set to false.
     */
    public AudioSettings(final int audioSource, final boolean invertAudioIn, final boolean invertAudioOut,
            final double gain, final AudioRate audioRate, final TcrVersion tcrVersion) {
        this(audioSource, invertAudioIn, invertAudioOut, gain, audioRate, tcrVersion, false);
    }

    public AudioSettings(final int audioSource, final boolean invertAudioIn, final boolean invertAudioOut,
            final double gain, final AudioRate audioRate, final TcrVersion tcrVersion, final boolean doNotChange) {
        this.audioSource = audioSource;
        this.invertAudioIn = invertAudioIn;
        this.invertAudioOut = invertAudioOut;
        this.gain = gain;
        this.audioRate = audioRate;
        this.tcrVersion = tcrVersion;
        this.doNotChange = doNotChange;
    }

    /**
     * Takes invertAudioIn, audioRate and the Tcr version from the decoder side, and gain and
     * invertAudioOut from the encoder side; the encoder's Tcr version is ignored and doNotChange
     * is false.
     */
    public AudioSettings(final DecoderSettings decoderSettings, final EncoderSettings encoderSettings,
            final int audioSource) {
        this(audioSource, decoderSettings.isInvertAudioIn(), encoderSettings.isInvertAudioOut(), encoderSettings.getGain(),
                decoderSettings.getAudioRate(), decoderSettings.getTcrVersion());
    }

    /**
     * Parses text in getConfiguration's layout,
     * name:tcrVersion:invertIn:invertOut:gain:audioSource:audioRate, with an optional eighth
     * doNotChange field; for example "AudioSettings:V1:true:false:1.0:1:HIGH" gives V1, inverted
     * input, non-inverted output, gain 1.0, source 1 and HIGH rate. Unknown enum names and bad
     * numbers surface as IllegalArgumentException or its subclass NumberFormatException.
     */
    public AudioSettings(final String configuration) throws IllegalArgumentException {
        if (configuration == null || configuration.trim().length() == 0) {
            throw new IllegalArgumentException("The configuration is null.");
        }

        final String[] parts = configuration.trim().split(":");
        final int partsLength = parts.length;
        // Seven parts is what getConfiguration emits; eight adds the doNotChange field.
        if (partsLength != 7 && partsLength != 8) {
            throw new IllegalArgumentException("The configuration has a invalid length.");
        }
        boolean doNotChange = false;

        // Only a containment check, so any first field that includes the class name passes.
        if (!parts[0].contains("AudioSettings")) {
            throw new IllegalArgumentException("The configuration is invalid.");
        }
        // Boolean.parseBoolean maps any text other than "true" to false, so the two inversion
        // fields are first checked for an exact spelling; the optional eighth field gets no such
        // check.
        for (int i = 2; i < 4; i++) {
            if (!("true".equals(parts[i]) || "false".equals(parts[i]))) {
                throw new IllegalArgumentException("The configuration values is invalid.");
            }
        }
        tcrVersion = TcrVersion.valueOf(parts[1]);
        invertAudioIn = Boolean.parseBoolean(parts[2]);
        invertAudioOut = Boolean.parseBoolean(parts[3]);
        gain = Double.parseDouble(parts[4]);
        audioSource = Integer.parseInt(parts[5]);
        audioRate = AudioRate.valueOf(parts[6]);
        if (partsLength == 8) {
            doNotChange = Boolean.parseBoolean(parts[7]);
        }
        this.doNotChange = doNotChange;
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

    public double getGain() {
        return gain;
    }

    public boolean isInvertAudioOut() {
        return invertAudioOut;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public boolean isDoNotChange() {
        return doNotChange;
    }

    /**
     * Writes the seven-field form read by the String constructor, prefixed by the runtime class's
     * simple name. doNotChange is not written, so a round trip through both always yields
     * doNotChange false.
     */
    public String getConfiguration() {
        final StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName()).append(":").append(tcrVersion).append(":")
               .append(invertAudioIn).append(":").append(invertAudioOut).append(":")
               .append(gain).append(":")
               .append(audioSource).append(":")
               .append(audioRate);
        return builder.toString();
    }

    /**
     * audioSource and doNotChange have no place in either half and are dropped.
     */
    public EncoderSettings getEncoderSettings() {
        return new EncoderSettings(invertAudioOut, gain, tcrVersion);
    }

    public DecoderSettings getDecoderSettings() {
        return new DecoderSettings(invertAudioIn, audioRate, tcrVersion);
    }

    @Override
    public int hashCode() {
        // Sums the fields, with gain scaled by ten and truncated, so a gain of 1.0 contributes 10;
        // doNotChange is left out to match equals.
        return tcrVersion.hashCode() + (invertAudioIn ? 1 : 0) + audioRate.hashCode() + (int) (gain * 10.0)
                + (invertAudioOut ? 3 : 0) + audioSource;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        final AudioSettings other = (AudioSettings) obj;
        if (invertAudioIn != other.invertAudioIn) { return false; }
        // Compares bit patterns, so gains must match exactly; values that differ only by rounding
        // are unequal.
        if (Double.doubleToLongBits(gain) != Double.doubleToLongBits(other.gain)) { return false; }
        if (invertAudioOut != other.invertAudioOut) { return false; }
        if (audioSource != other.audioSource) { return false; }
        if (tcrVersion != other.tcrVersion) { return false; }
        if (audioRate != other.audioRate) { return false; }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AudioSettings[");
        builder.append("tcrVersion=").append(tcrVersion).append(",");
        builder.append("invertAudioIn=").append(invertAudioIn).append(",");
        builder.append("audioRate=").append(audioRate).append(",");
        builder.append("gain=").append(gain).append(",");
        builder.append("invertAudioOut=").append(invertAudioOut).append(",");
        builder.append("audioSource=").append(audioSource).append(",");
        builder.append("doNotChange=").append(doNotChange);
        builder.append("]");
        return builder.toString();
    }
}
