package com.lormevo.pebble.audiox.scanner;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.audiox.codec.AudioEncoder;
import com.lormevo.pebble.audiox.settings.EncoderSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A utility class to determine Encoders to be used.
 */
public class Encoders {

    /** The valid values for the invert audio out config. */
    public static final boolean[] INVERT_AUDIO_OUT_VALUES = new boolean[] { false, true };

    /** The valid values for the gain out config. */
    public static final double[] GAIN_VALUES = new double[]{ 1.0, 0.8, 0.0, 6.0 };

    /**
     * Static helpers only. GAIN_VALUES is shared mutable state for every default enumeration.
     */
    private Encoders() {}

    /**
     * Overwrites the first three gain values with either the low or the normal gain set.
     * <p>
     * @param isLowGain
     *              Whether to use the low gain values
     */
    public static void setLowGain(final boolean isLowGain) {
        // Only indexes 0 to 2 are written; index 3 keeps its current value. Both branches set
        // index 2 to 0.6, so the initial 0.0 there is not restored. After a sort the indexes hold
        // different gains. For example, an ascending sort gives {0.0, 0.8, 1.0, 6.0}, and
        // setLowGain(true) then makes it {0.4, 0.5, 0.6, 6.0}.
        if (isLowGain) {
            GAIN_VALUES[0] = 0.4;
            GAIN_VALUES[1] = 0.5;
            GAIN_VALUES[2] = 0.6;
        } else {
            GAIN_VALUES[0] = 1.0;
            GAIN_VALUES[1] = 0.8;
            GAIN_VALUES[2] = 0.6;
        }
    }

    /**
     * Sorts the gain values in ascending or descending order.
     * <p>
     * @param inAscendingOrder
     *              Whether to sort in ascending order
     */
    public static void setGainOrder(final boolean inAscendingOrder) {
        // The array is sorted in place, then reversed for descending order. For example, {1.0,
        // 0.8, 0.0, 6.0} becomes {6.0, 1.0, 0.8, 0.0}.
        Arrays.sort(GAIN_VALUES);
        if (!inAscendingOrder) {
            final int last = GAIN_VALUES.length - 1;
            for (int i = 0, j = last; i < j; i++, j--) {
                final double t = GAIN_VALUES[i];
                GAIN_VALUES[i] = GAIN_VALUES[j];
                GAIN_VALUES[j] = t;
            }
        }
    }

    /**
     * Creates a single Encoder based on the specified settings.
     * <p>
     * @param invertAudioOut
     *              Invert audio out
     * @param gain
     *              Gain
     * @param version
     *              Tcr version
     * @return
     *              An audio encoder
     */
    public static AudioEncoder getEncoder(final boolean invertAudioOut, final double gain, final TcrVersion version) {
        return getEncoder(new EncoderSettings(invertAudioOut, gain, version));
    }

    /**
     * Creates a single Encoder based on the specified settings.
     * <p>
     * @param settings
     *              Encoder settings
     * @return
     *              An audio encoder
     */
    public static AudioEncoder getEncoder(final EncoderSettings settings) {
        return new AudioEncoder(settings);
    }

    /**
     * Creates Encoders based on each possible value for the {@link com.lormevo.pebble.audiox.settings.EncoderSettings} fields.
     * <p>
     * @param invertOutValues
     *              Invert Audio out values
     * @param gains
     *              Gain values
     * @param tcrVersions
     *              Tcr Version values
     * @return
     *              A list of all possible Encoders with the supplied settings.
     */
    public static List<AudioEncoder> getEncoders(final boolean[] invertOutValues, final double[] gains, final TcrVersion[] tcrVersions) {
        final List<AudioEncoder> audioEncoders = new ArrayList<>();

        // Gain is outermost, so the current GAIN_VALUES order decides the order in which encoders
        // are tried. Size is gains × inverts × versions.
        for (final double gain : gains) {
            for (final boolean invertOut : invertOutValues) {
                for (final TcrVersion tcrVersion : tcrVersions) {
                    final AudioEncoder encoder = getEncoder(invertOut, gain, tcrVersion);
                    audioEncoders.add(encoder);
                }
            }
        }
        return audioEncoders;
    }

    /**
     * Creates Encoders based on all possible values.
     * <p>
     * @return
     *              A list of Encoders with all possibly values.
     */
    public static List<AudioEncoder> getEncoders() {
        // Reads the live GAIN_VALUES, so earlier setLowGain and setGainOrder calls take effect
        // here.
        return getEncoders(INVERT_AUDIO_OUT_VALUES, GAIN_VALUES, TcrVersion.values());
    }

    /**
     * Creates Encoders based on all possible values for the Invert Audio Out variable plus one specific value.
     * <p>
     * @param invertAudioOut
     *              Invert audio out value
     * @return
     *              A list of all possible Encoders with the specified settings.
     */
    public static List<AudioEncoder> getEncoders(final boolean invertAudioOut) {
        return getEncoders(new boolean[] { invertAudioOut }, GAIN_VALUES, TcrVersion.values());
    }

    /**
     * Creates Encoders based on all possible values for the gain variable plus one specific value.
     * <p>
     * @param gain
     *              Gain
     * @return
     *              A list of all possible Encoders with the specified settings.
     */
    public static List<AudioEncoder> getEncoders(final double gain) {
        return getEncoders(INVERT_AUDIO_OUT_VALUES, new double[] { gain }, TcrVersion.values());
    }

    /**
     * Creates Encoders based on all possible values for the Tcr Version variable plus a specific value.
     * <p>
     * @param tcrVersion
     *              Tcr version to fix
     * @return
     *              A list of Encoders with all possibilities from remaining variables.
     */
    public static List<AudioEncoder> getEncoders(final TcrVersion tcrVersion) {
        return getEncoders(INVERT_AUDIO_OUT_VALUES, GAIN_VALUES, new TcrVersion[] { tcrVersion });
    }

    /**
     * Creates Encoders based on all possible values for the Tcr Version variable but NOT the one in the parameter.
     * <p>
     * @param tcrVersion
     *              Tcr Version value
     * @return
     *              A list of Encoders with all possibilities from remaining variables.
     */
    public static List<AudioEncoder> getEncodersNot(final TcrVersion tcrVersion) {
        // tcrVersion must be non-null and present in TcrVersion.values(), or filterOut overruns
        // its array.
        final TcrVersion[] tcrVersions = Utils.filterOut(TcrVersion.class, TcrVersion.values(), tcrVersion);
        return getEncoders(INVERT_AUDIO_OUT_VALUES, GAIN_VALUES, tcrVersions);
    }
}
