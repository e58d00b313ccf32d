package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.util.BCDUtil;

/**
 * Encapsulates an Amount in Long Cents and provides string representation
 */
public class Amount {
    private final long amountCents;
    private final String amount;
    private final byte[] amountBytes;

    /**
     * @param amountCents amount in cents, also stored as a 12 digit BCD value
     */
    public Amount(long amountCents) {
        this.amountCents = amountCents;
        // Groups thousands by the default locale and pads cents to two digits, e.g. 123456 gives
        // "1,234.56".
        this.amount = String.format("%1$,d.%2$02d", amountCents / 100, amountCents % 100);
        // Zero-padded to 12 digits before BCD packing, e.g. 123456 becomes "000000123456".
        this.amountBytes = BCDUtil.hexStringToBinaryCodedDecimal(String.format("%012d", amountCents));
    }

    public String getAmount() {
        return amount;
    }

    public long getAmountCents() {
        return amountCents;
    }

    public byte[] getAmountBytes() {
        return amountBytes;
    }

    /**
     * @return The amount as a user friendly string
     */
    @Override
    public String toString() {
        return amount;
    }
}
