/*
 * Response object for the cashback launch type, adding an other amount to the TransactionCommon
 * fields; the constructor tags each instance with LaunchType.CASHBACK.
 */
package com.lormevo.intent.data.cashback;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class CashbackResponse extends TransactionCommon {
    /**
     * Holds the same text as CashbackRequest.otherAmountKey, and CashbackMapper uses both
     * constants when reading a response.
     */
    public static String otherAmountKey = "otherAmount";
    private long otherAmount;

    @Override
    public String toSafeString() {
        return "CashbackResponse{" + "otherAmount=" + otherAmount + "} "
                + super.toSafeString();
    }

    @Override
    public String toString() {
        return "CashbackResponse{" + "otherAmount=" + otherAmount + "} "
                + super.toString();
    }

    public CashbackResponse() {
        setLaunchType(LaunchType.CASHBACK);
    }

    public long getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(long otherAmount) {
        this.otherAmount = otherAmount;
    }
}
