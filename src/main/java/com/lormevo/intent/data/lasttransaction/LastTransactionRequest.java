/*
 * Holds the data of a last-transaction request: an optional amount, description and reference
 * number on top of the fields inherited from Common. The key constants are the Bundle names that
 * LastTransactionMapper reads and writes. validate hands the checks to LastTransactionValidator.
 * matchTransaction reports whether the request carries enough to pick out one specific
 * transaction.
 */
package com.lormevo.intent.data.lasttransaction;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.error.ErrorResponse;

public class LastTransactionRequest extends Common {
    /**
     * Renaming any of these keys changes what the mapper reads from and writes to a Bundle.
     */
    public static final String transactionAmountKey = "transactionAmount";
    public static final String transactionDescriptionKey = "transactionDescription";
    public static final String transactionReferenceNoKey = "transactionReferenceNo";

    //region Class Variables
    private Long amount;
    private String transactionDescription;
    private String transactionReferenceNo;
    //endregion

    //region Getters and Setters
    public Long getAmount() {
        // Null means no amount was given; the mapper turns an empty string into null and omits the
        // key when writing a null amount.
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    public String getTransactionReferenceNo() {
        return transactionReferenceNo;
    }

    public void setTransactionReferenceNo(String transactionReferenceNo) {
        this.transactionReferenceNo = transactionReferenceNo;
    }
    //endregion

    public LastTransactionRequest() {
        // Every instance is tagged LASTTRANSACTION at construction, so callers never set the
        // launch type themselves.
        this.setLaunchType(LaunchType.LASTTRANSACTION);
    }

    @Override
    public ErrorResponse validate(Context context) {
        // Returns null when the request is valid, otherwise the collected errors.
        return LastTransactionValidator.validateRequest(this, context);
    }

    /**
     * True only for a positive amount plus a non-empty second field, which is the reference number
     * in the first branch and the description in every other build. Example outside the first
     * branch: amount 500 with description "" gives false.
     */
    public boolean matchTransaction() {
        if (BuildConfigHelper.isABSA()) {
            return this.amount != null && this.amount > 0 &&
                    this.transactionReferenceNo != null && !this.transactionReferenceNo.isEmpty();
        } else {
            return (this.amount != null && this.amount > 0) &&
                    (this.transactionDescription != null && !this.transactionDescription.isEmpty());
        }
    }

    @Override
    public String toString() {
        // Includes the computed matchTransaction result, which toSafeString leaves out.
        return "LastTransactionRequest{" +
                "amount=" + amount +
                ", matchTransaction=" + this.matchTransaction() +
                ", transactionDescription='" + transactionDescription + '\'' +
                ", transactionReferenceNo='" + transactionReferenceNo + '\'' +
                "} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "LastTransactionRequest{" +
                "amount=" + amount +
                ", transactionDescription='" + transactionDescription + '\'' +
                ", transactionReferenceNo='" + transactionReferenceNo + '\'' +
                "} " + super.toSafeString();
    }
}
