/*
 * Times on-screen events from construction or the last resetTime.
 */
package za.co.evbetix.paymentpebble.stats;

import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Implementation to time specific events on screen
 */
public class ScreenTimer implements EventTimer {

    private static final String TAG           = "ScreenTimer";
    /**
     * Static, so each new ScreenTimer restarts the clock for all instances.
     */
    private static long         startTimeMs   ;

    /**
     * Sets the start time
     */
    public ScreenTimer() {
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
        // With a start at 1000 ms and a current time of 1250 ms, SHOW_HOME_SCREEN gives
        // ",ScreenTimer,SHOW_HOME_SCREEN,250,ms".
        Debug.logWTF(TAG, "," + TAG + "," + event.toString() + "," + diffTimeMs + ",ms");
    }
}
