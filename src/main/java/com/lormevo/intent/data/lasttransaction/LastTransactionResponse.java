/*
 * Carries the result of a last-transaction query: the common transaction fields from
 * TransactionCommon plus a transaction type and a matched-refund flag.
 */
package com.lormevo.intent.data.lasttransaction;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class LastTransactionResponse extends TransactionCommon {
    //region Constants
    public static final String transactionTypeKey = "transactionType";
    /**
     * LastTransactionMapper.addLastTransactionResponseToBundle writes both fields under these
     * keys.
     */
    public static final String matchedRefundKey = "matchedRefund";
    //endregion

    //region Class Variables
    private String transactionType;
    /**
     * Primitive field, so it reads false until it is set.
     */
    private boolean matchedRefund;
    //endregion

    //region Getters and Setters
    public boolean isMatchedRefund() {
        return matchedRefund;
    }

    public void setMatchedRefund(boolean matchedRefund) {
        this.matchedRefund = matchedRefund;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
    //endregion

    public LastTransactionResponse() {
        // Fixed to LASTTRANSACTION so the response matches the request type.
        this.setLaunchType(LaunchType.LASTTRANSACTION);
    }

    @Override
    public String toSafeString() {
        // Adds this class's two fields before the parent's safe string.
        return "LastTransactionResponse{" +
                "transactionType='" + transactionType + '\'' +
                ", matchedRefund=" + matchedRefund +
                "} " + super.toSafeString();
    }
}
