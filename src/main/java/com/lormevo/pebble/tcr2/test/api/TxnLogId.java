/*
 * Gives three transaction log identifiers the short codes 1 to 3, and finds a constant by scanning
 * its codes, throwing IllegalArgumentException for an unknown one.
 */
package com.lormevo.pebble.tcr2.test.api;

public enum TxnLogId {
    ID_GENERAL((short) 1),
    ID_AS3911_DEBUG((short) 2),
    ID_PCD_DEBUG((short) 3);

    private final short value;

    TxnLogId(final short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    public static TxnLogId find(final short value) {
        for (final TxnLogId txnLogId : values()) {
            if (txnLogId.getValue() == value) {
                return txnLogId;
            }
        }

        throw new IllegalArgumentException("TxnLogId value " + value + " not found");
    }
}
