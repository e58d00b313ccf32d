package com.lormevo.pebble.audiox.settings;

/**
 * Defines the default constants for the audio subsystem.
 */
public interface AudioDefaults {

    /** Audio sampling frequency. */
    public static final int SAMPLE_RATE = 44100;

    /** Minimum valid packet length to consider for decoding. */
    public static final int DECODER_MIN_VALID_PACKET_LENGTH = 5;

    /** Percentage of the signal range to take into account for determining the zero crossing line. */
    public static final double DECODER_ZERO_LINE_PERCENT = 0.015;

    /** High Rate audio sampling frequency in Hertz. */
    public static final double HIGH_SAMPLE_FREQUENCY = 11000.;

    /** High Rate Audio sampling period used for high rate audio. */
    public static final double HIGH_SAMPLE_PERIOD = 1 / HIGH_SAMPLE_FREQUENCY;

    /** High Rate audio samples per bit. */
    public static final double HIGH_SAMPLES_PER_BIT = SAMPLE_RATE / HIGH_SAMPLE_FREQUENCY;

    /** Low Rate audio sampling frequency in Hertz. */
    public static final double LOW_SAMPLE_FREQUENCY = 5500;

    /** Low Rate Audio sampling period used for low rate audio. */
    public static final double LOW_SAMPLE_PERIOD = 1 / LOW_SAMPLE_FREQUENCY;

    /** Low Rate audio samples per bit. */
    public static final double LOW_SAMPLES_PER_BIT = SAMPLE_RATE / LOW_SAMPLE_FREQUENCY;

    /** Audio sampling period. */
    public static final double SAMPLE_PERIOD = 1. / SAMPLE_RATE;
}
