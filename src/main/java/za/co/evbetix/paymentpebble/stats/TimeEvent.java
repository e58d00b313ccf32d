package za.co.evbetix.paymentpebble.stats;

/**
 * Enum of events to log
 */
public enum TimeEvent {
    /**
     * These appear in timer log lines under their enum names, e.g. SHOW_HOME_SCREEN.
     */
    SHOW_LOGIN_PIN_SCREEN,
    SHOW_HOME_SCREEN,
    SUBMIT_LOGIN_PIN,
    INTENT_TRANSACTION_COMPLETED,
    INTENT_CALLING_FINISH;
}
