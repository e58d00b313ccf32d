package za.co.evbetix.paymentpebble.stats;

/**
 * Interface for on screen timers such as {@link ScreenTimer} and {@link IntentTimer}
 */
public interface EventTimer {

    /**
     * Starts the timer at 0
     */
    public void resetTime();

    /**
     * Logs the time in milliseconds from the start or last reset
     *
     * @param event the event of time to log
     */
    public void logTime(TimeEvent event);
}
