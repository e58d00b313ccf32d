/*
 * Names each operation the app can ask of the Pebble API; CurrentApiAction pairs one of these
 * values with a controller and a screen layout.
 */
package za.co.evbetix.paymentpebble.api.actions;

public enum ApiActions {
    FIRMWARE_DOWNLOAD,
    CARD_REFUND_TRANSACTION,
    TRANSACTION_HISTORY,
    TRANSACTION_HISTORY_AC,
    GET_SERVER_MESSAGES,
    RESEND_RECEIPT,
    VALIDATE_SUPERVISOR_FOR_HISTORY,
    VALIDATE_SUPERVISOR_FOR_HISTORY_AC,
    VALIDATE_SUPERVISOR_FOR_REFUND,
    ROTATE_PEBBLE_SCREEN,
    CUT_POWER_TO_PEBBLE,
    SEARCH_MANDATE,
    RESEND_MERCHANT_DAILY_STATEMENT
}
