/*
 * Lists the launch kinds a caller can ask for, and each constant keeps the wire string that
 * toString returns.
 */
package com.lormevo.intent;

public enum LaunchType {
    NORMAL("NORMAL"),
    /**
     * Here the wire string differs from the constant name, as it does for TXSEARCH and FWUPDATE;
     * getLaunchType matches these wire strings.
     */
    AC("AUTHENTICATED_COLLECTION"),
    AUTH("AUTH"),
    LOGIN("LOGIN"),
    SALE("SALE"),
    REFUND("REFUND"),
    CASHBACK("CASHBACK"),
    AUTHDATA("AUTHDATA"),
    LASTTRANSACTION("LASTTRANSACTION"),
    INFO("INFO"),
    CARDQUERY("CARDQUERY"),
    UNKNOWN("UNKNOWN"),
    MOTO_SALE("MOTO_SALE"),
    MOTO_REFUND("MOTO_REFUND"),
    TXSEARCH("TX_SEARCH"),
    FWUPDATE("FW_UPDATE"),
    RECEIPT_SERVICE("RECEIPT_SERVICE");

    private final String launchType;

    LaunchType(String launchType) {
        this.launchType = launchType;
    }

    @Override
    public String toString() {
        return this.launchType;
    }
}
