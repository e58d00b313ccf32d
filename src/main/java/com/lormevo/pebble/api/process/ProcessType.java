/*
 * Lists the kinds of process, each flagged for whether it is a transaction and whether it is a
 * refund.
 */
package com.lormevo.pebble.api.process;

public enum ProcessType {

    /**
     * Each refund type is also a transaction; NORMAL and HISTORY are the only types that are
     * neither.
     */
    NORMAL(false, false)
    ,HISTORY(false, false)
    ,CARD_TRANSACTION(true, false)
    ,CARD_REFUND(true, true)
    ,CARD_NOT_PRESENT_TRANSACTION(true, false)
    ,CARD_NOT_PRESENT_REFUND(true, true)
    ,REVERSAL(true, false)
    ,CARD_INQUIRY(true, false)
    ,CARD_QUERY(true, false)
    ;

    private final boolean isTransaction;
    private final boolean isRefund;

    private ProcessType(final boolean isTransaction,
            final boolean isRefund) {
        this.isTransaction = isTransaction;
        this.isRefund = isRefund;
    }

    public boolean isTransaction() {
        return isTransaction;
    }

    public boolean isRefund() {
        return isRefund;
    }
}
