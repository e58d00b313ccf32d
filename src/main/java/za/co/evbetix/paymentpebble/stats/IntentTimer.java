/*
 * Measures wall-clock time for intent events: construction or resetTime records the start, and
 * logTime reports elapsed milliseconds as a comma-separated line.
 */
package za.co.evbetix.paymentpebble.stats;

import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Implementation to time intent events
 */
public class IntentTimer implements EventTimer {

    private static final String TAG           = "IntentTimer";
    /**
     * Static, so all IntentTimer instances share one start; a new instance resets it for every
     * other instance.
     */
    private static long         startTimeMs;

    /**
     * Sets the start time
     */
    public IntentTimer() {
        startTimeMs = System.currentTimeMillis();
        Debug.logWTF(TAG, "," + TAG + ",Started,0,ms");
    }

    @Override
    public void resetTime() {
        startTimeMs = System.currentTimeMillis();
        Debug.logWTF(TAG, "," + TAG + ",Reset,0,ms");
    }

    @Override
    public void logTime(TimeEvent event) {
        long diffTimeMs = System.currentTimeMillis() - startTimeMs;
        Debug.logWTF(TAG, "," + TAG + "," + event.toString() + "," + diffTimeMs + ",ms");

    }
}
