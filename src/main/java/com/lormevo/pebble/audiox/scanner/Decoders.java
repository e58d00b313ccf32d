package com.lormevo.pebble.audiox.scanner;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.audio.filter.DcOffsetFilter;
import com.lormevo.pebble.audio.filter.MovingAverageFilter;
import com.lormevo.pebble.audiox.codec.AudioDecoder;
import com.lormevo.pebble.audiox.settings.DecoderSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A utility class to determine Decoders to be used.
 */
public class Decoders {

    /** The values for valid Invert Audio In settings. */
    private static final boolean[] INVERT_AUDIO_IN_VALUES = new boolean[] { true, false };

    /** The values for valid Audio Rates. */
    public static final AudioRate[] AUDIO_RATE_VALUES = new AudioRate[] {
            AudioRate.HIGH, AudioRate.LOW };

    /**
     * Static helpers only.
     */
    private Decoders() {}

    /**
     * Get Audio Rates for the specific {@link com.lormevo.pebble.TcrVersion }.
     * @param tcrVersion  tcr Version
     */
    public static AudioRate[] getAudioRates(final TcrVersion tcrVersion) {
        // Switching on a null tcrVersion throws NullPointerException. V1 hands out the shared
        // public AUDIO_RATE_VALUES array itself, so writes to the result change later default
        // enumerations; V2 gets a fresh one-element array each call.
        switch (tcrVersion) {
            case V1: return AUDIO_RATE_VALUES;
            case V2: return new AudioRate[] { AudioRate.HIGH };
            default: throw new IllegalArgumentException("Unknown Tcr version: " + tcrVersion);
        }
    }

    /**
     * Creates a single Decoder based on the specified settings.
     * <p>
     * @param invertAudioIn
     *              Invert audio in
     * @param audioRate
     *              Audio rate
     * @param version
     *              Tcr version
     * @return
     *              An audio decoder
     */
    public static AudioDecoder getDecoder(final boolean invertAudioIn, final AudioRate audioRate, final TcrVersion version) {
        // Convenience overload; wraps the three values in a DecoderSettings.
        return getDecoder(new DecoderSettings(invertAudioIn, audioRate, version));
    }

    /**
     * Creates single Decoders based on each filter, based on the specified settings.
     * <p>
     * @param invertAudioIn
     *              Invert audio in
     * @param audioRate
     *              Audio rate
     * @param version
     *              Tcr version
     * @return
     *              Audio decoders with filters
     */
    public static List<AudioDecoder> getDecoderWithFilters(final boolean invertAudioIn, final AudioRate audioRate, final TcrVersion version) {
        return getDecoderWithFilters(new DecoderSettings(invertAudioIn, audioRate, version));
    }

    /**
     * Creates a single Decoders based on the specified settings.
     * <p>
     * @param decoderSettings
     *              Decoder settings
     * @return
     *              An audio decoder
     */
    public static AudioDecoder getDecoder(final DecoderSettings decoderSettings) {
        return new AudioDecoder(decoderSettings);
    }

    /**
     * Creates single Decoders based on each filter, based on the specified settings.
     * <p>
     * @param decoderSettings
     *              Decoder settings
     * @return
     *              Audio decoders with filters
     */
    public static List<AudioDecoder> getDecoderWithFilters(final DecoderSettings decoderSettings) {
        // The result is a new list from addFilters, holding only filtered decoders, never the
        // plain one.
        return addFilters(Collections.singletonList(getDecoder(decoderSettings)));
    }

    /**
     * Creates Decoders based on each possible value for the {@link com.lormevo.pebble.audiox.settings.DecoderSettings} fields.
     * <p>
     * @param invertValues
     *              Invert Audio In values
     * @param audioRates
     *              Audio Rate values
     * @param tcrVersions
     *              Tcr Version values
     * @return
     *              A list of all possible Decoders with the supplied settings.
     */
    public static List<AudioDecoder> getDecoders(final boolean[] invertValues, final AudioRate[] audioRates, final TcrVersion[] tcrVersions) {
        final List<AudioDecoder> audioDecoders = new ArrayList<>();
        // Nesting fixes the result order: audio rate outermost, then invert, then Tcr version.
        // Size is rates × inverts × versions, e.g. 2 × 2 × 2 = 8. Any empty array gives an empty
        // list.
        for (final AudioRate audioRate : audioRates) {
            for (final boolean invert : invertValues) {
                for (final TcrVersion tcrVersion : tcrVersions) {
                    final AudioDecoder decoder = getDecoder(invert, audioRate, tcrVersion);
                    audioDecoders.add(decoder);
                }
            }
        }
        return audioDecoders;
    }

    /**
     * Returns a list of {@link AudioDecoder} **with** each filter based on the supplied decoder settings values.
     * <p>
     * @param invertValues
     *              Invert Audio In values
     * @param audioRates
     *              Audio Rate values
     * @param tcrVersions
     *              Tcr Version values
     * @return
     *              A list of all possible Decoders with Filters with the supplied settings.
     */
    public static List<AudioDecoder> getDecodersWithFilters(final boolean[] invertValues, final AudioRate[] audioRates, final TcrVersion[] tcrVersions) {
        return addFilters(getDecoders(invertValues, audioRates, tcrVersions));
    }

    /**
     * Creates Decoders based on all possible values.
     * <p>
     * Warning: Creates a lot of Decoders. Use with caution.
     * <p>
     * @return
     *              A list of all possible Decoders.
     */
    public static List<AudioDecoder> getDecoders() {
        // Full cross product: 2 rates × 2 invert values × every TcrVersion.
        return getDecoders(INVERT_AUDIO_IN_VALUES, AUDIO_RATE_VALUES, TcrVersion.values());
    }

    /**
     * Returns a list of {@link AudioDecoder} **with** each filter.
     * <p>
     * Warning: Creates A LOT of decoders...
     * <p>
     * @return A list of all possible Audio Decoders with Filters.
     */
    public static List<AudioDecoder> getDecodersWithFilters() {
        // Each HIGH decoder becomes 10 filtered decoders and each LOW one becomes 13. With two Tcr
        // versions that is 4 × 10 + 4 × 13 = 92.
        return addFilters(getDecoders());
    }

    /**
     * Creates Decoders based on all possible values for the invert audio in variable plus one specific value.
     * <p>
     * @param invertAudioIn
     *              Invert Audio In specific value
     * @return
     *              A list of all possible Decoders with the specified settings.
     */
    public static List<AudioDecoder> getDecoders(final boolean invertAudioIn) {
        // Invert is fixed; size is 2 rates × all versions.
        return getDecoders(new boolean[] { invertAudioIn }, AUDIO_RATE_VALUES, TcrVersion.values());
    }

    /**
     * Returns a list of {@link AudioDecoder} **with** each filter based on the supplied decoder settings values.
     * <p>
     * @param invertAudioIn
     *              Invert Audio In value
     * @return
     *              A list of all possible Decoders with Filters with the supplied settings.
     */
    public static List<AudioDecoder> getDecodersWithFilters(final boolean invertAudioIn) {
        // Filtered form of getDecoders(boolean); unfiltered decoders are dropped.
        return addFilters(getDecoders(invertAudioIn));
    }

    /**
     * Creates Decoders based on all possible values for the Audio Rate variable plus one specific value.
     * <p>
     * @param audioRate
     *              Audio Rate value
     * @return
     *              A list of all possible Decoders with the specified settings.
     */
    public static List<AudioDecoder> getDecoders(final AudioRate audioRate) {
        // Rate is fixed; size is 2 invert values × all versions.
        return getDecoders(INVERT_AUDIO_IN_VALUES, new AudioRate[] { audioRate }, TcrVersion.values());
    }

    /**
     * Creates Decoders based on all possible values for the Invert Audio In variable plus a specific Audio Rate and Tcr Version.
     * @param audioRate
     *              Audio rate value.
     * @param tcrVersion
     *              Tcr version value
     * @return
     *              The possible values of remaining variables.
     */
    public static List<AudioDecoder> getDecoders(final AudioRate audioRate, final TcrVersion tcrVersion) {
        // Only invert varies, so this yields exactly two decoders, true first.
        return getDecoders(INVERT_AUDIO_IN_VALUES, new AudioRate[] { audioRate }, new TcrVersion[] {tcrVersion});
    }

    /**
     * Returns a list of {@link AudioDecoder} **with** each filter based on the supplied decoder settings values.
     * <p>
     * Warning: Creates A LOT of decoders...
     * <p>
     * @param audioRate
     *              Audio Rate value
     * @return
     *              A list of all possible Decoders with Filters with the supplied settings.
     */
    public static List<AudioDecoder> getDecodersWithFilters(final AudioRate audioRate) {
        // A HIGH rate yields 10 filtered decoders per base decoder; LOW yields 13.
        return addFilters(getDecoders(audioRate));
    }

    /**
     * Returns a list of {@link AudioDecoder} **with** each filter based on the supplied decoder settings values.
     * <p>
     * Warning: Creates A LOT of decoders...
     * <p>
     * @param audioRate
     *              Audio Rate value
     * @param tcrVersion
     *              Tcr version value
     * @return
     *              A list of remaining variables with Filters with the supplied settings.
     */
    public static List<AudioDecoder> getDecodersWithFilters(final AudioRate audioRate, final TcrVersion tcrVersion) {
        // Two base decoders, so 20 filtered decoders for HIGH and 26 for LOW.
        return addFilters(getDecoders(audioRate, tcrVersion));
    }

    /**
     * Creates Decoders based on all possible values for the Tcr Version variable plus a specific value.
     * <p>
     * @param tcrVersion
     *              Tcr Version value
     * @return
     *              A list of all possible Decoders with the specified settings.
     */
    public static List<AudioDecoder> getDecoders(final TcrVersion tcrVersion) {
        // Version is fixed; size is 2 rates × 2 invert values = 4.
        return getDecoders(INVERT_AUDIO_IN_VALUES, AUDIO_RATE_VALUES, new TcrVersion[] {tcrVersion});
    }

    /**
     * Returns list of available {@link com.lormevo.pebble.audiox.codec.AudioDecoder} **with** each filter, based upon a version TCR.
     * <p>
     * @param tcrVersion
     *              Tcr version value
     * @return
     *              A list of all possible Decoders with Filters with the supplied settings.
     */
    public static List<AudioDecoder> getDecodersWithFilters(final TcrVersion tcrVersion) {
        return addFilters(getDecoders(tcrVersion));
    }

    /**
     * Creates Decoders based on all possible values for the Tcr Version variable but NOT the one in the parameter.
     * <p>
     * @param tcrVersion
     *              Tcr Version value
     * @return
     *              A list of all possible Decoders with the specified settings.
     */
    public static List<AudioDecoder> getDecodersNot(final TcrVersion tcrVersion) {
        // tcrVersion must be non-null. A null removes nothing, and filterOut then overruns its
        // one-shorter array.
        final TcrVersion[] tcrVersions = Utils.filterOut(TcrVersion.class, TcrVersion.values(), tcrVersion);
        return getDecoders(INVERT_AUDIO_IN_VALUES, AUDIO_RATE_VALUES, tcrVersions);
    }

    /**
     * Creates a list of decoders ({@link com.lormevo.pebble.audiox.codec.AudioDecoder}) **with** each filter
     * based on all possible values for the Tcr Version variable but NOT the one in the parameter.
     * <p>
     * @param tcrVersion
     *              Tcr Version value
     * @return
     *              A list of all possible Decoders with Filters with the specified settings.
     */
    public static List<AudioDecoder> getDecodersWithFiltersNot(final TcrVersion tcrVersion) {
        return addFilters(getDecodersNot(tcrVersion));
    }

    /**
     * Adds the different Filters to the Decoders passed in.
     * <p>
     * Returns a list of Decoders with each filter applied; the Decoders without filters are not included.
     * <p>
     * @param decoders
     *              List of decoders to check with filters applied to each
     * @return
     *              Decoders with each filter
     */
    public static List<AudioDecoder> addFilters(final List<AudioDecoder> decoders) {
        // The input decoders are only read for their settings. Output order is per decoder: the
        // DC-offset filters first, then the LOW-rate extras.
        final List<AudioDecoder> decodersWithFilters = new ArrayList<>();

        // The DC offset accumulates in binary steps, so the values drift, for example
        // 0.30000000000000004, with the last near 0.9999999999999999. The loop runs 10 times.
        // Changing the step or the bound can shift the count by one.
        for (final AudioDecoder decoder : decoders) {
            // Filter with different DC Offsets
            for (double dcOffset = 0.1; dcOffset <= 1.0; dcOffset = dcOffset + 0.1) {
                decodersWithFilters.add(new AudioDecoder(decoder.getSettings(), new DcOffsetFilter(dcOffset)));
            }
            // Moving-average variants are added only for LOW rate. A null audio rate here throws
            // NullPointerException.
            if (decoder.getSettings().getAudioRate().equals(AudioRate.LOW)) {
                decodersWithFilters.add(new AudioDecoder(decoder.getSettings(), new MovingAverageFilter(8)));
                decodersWithFilters.add(new AudioDecoder(decoder.getSettings(), new MovingAverageFilter(8), new MovingAverageFilter(8)));
                // Mixes one DC-offset filter with one moving average, in that argument order.
                decodersWithFilters.add(new AudioDecoder(decoder.getSettings(), new DcOffsetFilter(0.9), new MovingAverageFilter(8)));
            }
        }
        return decodersWithFilters;
    }
}
