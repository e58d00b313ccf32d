package com.lormevo.pebble.audio.filter;

/**
 * Replaces each sample within the range by the next sample, from that
 * position on, that lies on or beyond the range limits.
 */
public class LimitFilter implements Filter {
    private final double range;

    public LimitFilter( final double range ) {
        this.range = range;
    }

    @Override
    public void process( final double[] signal, final int samplesRead ) {

        for( int sn = 0; sn < samplesRead; sn++ ) {
            if( signal[sn] <= range && signal[sn] >= -range ) {
                // The search starts at sn itself, so a sample exactly at +range or -range keeps
                // its value. If no later sample reaches the limits, the sample is left unchanged.
                for( int sn1 = sn; sn1 < samplesRead; sn1++ ) {
                    if( signal[sn1] >= range || signal[sn1] <= -range ) {
                        signal[sn] = signal[sn1];
                        break;
                    }

                }
            }
        }
    }
}
