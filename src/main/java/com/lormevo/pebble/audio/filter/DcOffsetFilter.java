/*
 * Removes the DC component in place with a one-pole high-pass filter, y[n] = x[n] - x[n-1] +
 * offset * y[n-1]. prevInput and prevOutput carry over between calls, so successive buffers of one
 * stream must pass through the same instance.
 */
package com.lormevo.pebble.audio.filter;

/**
 * Filters out the DC component of the passed in sample
 * 
 */
public class DcOffsetFilter implements Filter {
    private final double offset;
    private double prevInput;
    private double prevOutput;

    public DcOffsetFilter( double offset ) {
        this.offset = offset;
        this.prevInput = 0;
        this.prevOutput = 0;
    }

    @Override
    public void process( final double[] signal, final int samplesRead ) {
        for( int nI = 0; nI < samplesRead; nI++ ) {
            // With offset 0.995 and a constant input of 1.0 from fresh state, the outputs run 1.0,
            // 0.995, 0.990 and keep decaying toward zero.
            final double output = signal[nI] -
                            this.prevInput + this.offset * this.prevOutput;

            // Save Input Signal
            this.prevInput = signal[nI];

            // Save Previous Output Signal
            this.prevOutput = output;
            signal[nI] = output;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DcOffsetFilter [offset=");
        builder.append(offset);
        builder.append("]");
        return builder.toString();
    }
}
