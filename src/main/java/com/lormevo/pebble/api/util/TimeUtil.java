package com.lormevo.pebble.api.util;

/**
 * Utilities around time and date handling
 */
public class TimeUtil {
    /**
     * Convert elapsed milliseconds into a readable time.
     * 
     * A 0 elapsed time returns the string "never".
     * 
     * @param elapsedTimeMillis elapsed time in milliseconds
     * @return A human readable elapsed time.
     */
    public static String getTime( final long elapsedTimeMillis ) {
        // Once a larger unit is printed, every smaller one follows even when it is zero. For
        // example 3600000 ms gives "1 hours, 0 minutes, 0 seconds, 0 millis".
        final long[] hmsms = getHourMinuteSecondMillisecond( elapsedTimeMillis );

        final StringBuilder sb = new StringBuilder();
        boolean printed = false;

        if( hmsms[0] != 0 ) {
            sb.append( hmsms[0] );
            sb.append( " hours, " );
            printed = true;
        }

        if( printed || hmsms[1] != 0 ) {
            sb.append( hmsms[1] );
            sb.append( " minutes, " );
            printed = true;
        }

        if( printed || hmsms[2] != 0 ) {
            sb.append( hmsms[2] );
            sb.append( " seconds, " );
            printed = true;
        }

        if( printed || hmsms[3] != 0 ) {
            sb.append( hmsms[3] );
            sb.append( " millis" );
            printed = true;
        }

        // Every unit is zero only for an input of 0.
        if( !printed ) {
            sb.append( "never" );
        }

        return sb.toString();
    }

    /**
     * Returns {hours, minutes, seconds, millis}; hours are not wrapped at 24. For example 3723004
     * ms gives {1, 2, 3, 4}.
     */
    public static long[] getHourMinuteSecondMillisecond( final long elapsedTimeMillis ) {
        // milliseconds
        final long millis = elapsedTimeMillis % 1000;
        long temp = elapsedTimeMillis / 1000;

        // seconds
        final long secs = temp % 60;
        temp /= 60;

        // minutes
        final long mins = temp % 60;

        // hours
        temp /= 60;
        final long hours = temp;

        return new long[] { hours, mins, secs, millis };
    }

    private TimeUtil() {
    }
}
