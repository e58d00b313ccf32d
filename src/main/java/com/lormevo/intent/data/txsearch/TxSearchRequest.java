package com.lormevo.intent.data.txsearch;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.error.ErrorResponse;

/**
 * Request object to define a transaction query
 */
public class TxSearchRequest extends Common {

    /**
     * Request text to search in transaction
     */
    public static final String transactionDescriptionKey = "transactionDescription";
    /**
     * Request invoice number to search in transaction
     */
    public static final String transactionInvoiceNumberKey = "invoiceNumber";
    /**
     * Transaction amount.
     * <p>
     * Field is optional.
     */
    public static final String transactionAmountKey = "transactionAmount";

    /**
     * When the mapper finds no key, description and invoice number hold an empty string rather
     * than null; amount stays null.
     */
    private String transactionDescription;
    private String transactionInvoiceNumber;
    private Long amount;

    /**
     * Every instance carries LaunchType.TXSEARCH from construction.
     */
    public TxSearchRequest() {
        setLaunchType(LaunchType.TXSEARCH);
    }

    /**
     * Delegates to TxSearchValidator, which returns null when there are no errors.
     */
    @Override
    public ErrorResponse validate(Context context) {
        return TxSearchValidator.validateRequest(this, context);
    }

    /**
     * Get the request Description
     *
     * @return the request Description
     */
    public String getTransactionDescription() {
        return transactionDescription;
    }

    /**
     * Set the request Description.
     *
     * @param transactionDescription the request Description
     */
    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    /**
     * Get the request amount
     *
     * @return the amount
     */
    public Long getAmount() {
        return amount;
    }

    /**
     * Set the request amount
     *
     * @param amount the amount, or null when none is given
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    /**
     * Get the request Invoice Number
     *
     * @return the request Invoice Number
     */
    public String getTransactionInvoiceNumber() {
        return transactionInvoiceNumber;
    }

    /**
     * Set the request Invoice Number.
     *
     * @param transactionInvoiceNumber the request Invoice Number
     */
    public void setTransactionInvoiceNumber(String transactionInvoiceNumber) {
        this.transactionInvoiceNumber = transactionInvoiceNumber;
    }

    @Override
    public String toString() {
        return "TxSearchRequest{" +
                "transactionDescription='" + transactionDescription + '\'' +
                ", transactionInvoiceNumber='" + transactionInvoiceNumber + '\'' +
                "amount=" + amount +
                "} " + super.toString();
    }

    /**
     * Prints the same fields as toString and differs only in the superclass part it appends.
     */
    @Override
    public String toSafeString() {
        return "TxSearchRequest{" +
                "transactionDescription='" + transactionDescription + '\'' +
                ", transactionInvoiceNumber='" + transactionInvoiceNumber + '\'' +
                "amount=" + amount +
                "} " + super.toSafeString();
    }

    /**
     * The key getters return the public constants, so the mapper and callers read and write the
     * same bundle keys.
     */
    public static String getTransactionAmountKey() {
        return transactionAmountKey;
    }

    public static String getTransactionDescriptionKey() {
        return transactionDescriptionKey;
    }

    public static String getTransactionInvoiceNumberKey() {
        return transactionInvoiceNumberKey;
    }

}
