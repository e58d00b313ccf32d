/*
 * Replaces samples in place with the mean of pointCount consecutive samples, keeping a running sum
 * so that each step adds one sample and drops one.
 */
package com.lormevo.pebble.audio.filter;

public class MovingAverageFilter implements Filter {
    private final int pointCount;

    public MovingAverageFilter( int pointCount ) {
        this.pointCount = pointCount;
    }

    @Override
    public void process( final double[] signal, final int samplesRead ) {
        // - initialise
        int inOffset = 0;

        // first output is the average of the first pointCount samples
        double acc = signal[ inOffset ];
        double oldSample = acc;

        for( int i = 1; i < pointCount; i++ ) {
            acc += signal[ inOffset + i];
        }
        // Results shift left: with pointCount 3, signal[0] becomes the mean of samples 0 to 2 and
        // signal[1] the mean of samples 1 to 3. The last pointCount minus 1 valid positions keep
        // their input values. signal must hold at least pointCount entries.
        signal[inOffset] = ( acc / pointCount );

        for (int sn=pointCount; sn<samplesRead; sn++) {
            acc = (acc + signal[sn] - oldSample);
            inOffset++;
            oldSample = signal[inOffset];
            signal[inOffset] = acc / pointCount;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MovingAverageFilter [pointCount=");
        builder.append(pointCount);
        builder.append("]");
        return builder.toString();
    }
}
