/*
 * Names the timed stats; toString gives each constant's label, which StatsHelper uses as its map
 * key.
 */
package za.co.evbetix.paymentpebble.stats;

public enum AppStat {
    APP_START_TO_READY("AppStartToReady"),
    START_TRANSACTION_TO_COMPLETED("StartTransactionToCompleted"),
    SUBMIT_CARD_PIN_TO_COMPLETED("SubmitCardPinToCompleted");

    private final String appStat;

    private AppStat(String appStat) {
        this.appStat = appStat;
    }

    @Override
    public String toString() {
        return this.appStat;
    }
}
