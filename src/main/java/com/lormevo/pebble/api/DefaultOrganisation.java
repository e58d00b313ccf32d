/*
 * Describes what an organisation may do when handling card payments: which actions it allows,
 * which transaction types it offers, and which of those types each process type accepts. It also
 * supplies the search fields for transaction history, the validation each process needs, and
 * whether receipts are sent. Type lists and the code constants used in the checks come from a
 * TransactionTypes instance held for the object's lifetime. The search-field list is built on
 * first request and then cached in a field, so later calls return the same list.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.DefaultTransactionSearchParameter;
import com.lormevo.pebble.api.bean.TransactionSearchParameter;
import com.lormevo.pebble.api.controller.TransactionType;
import com.lormevo.pebble.api.process.ProcessType;
import com.lormevo.pebble.api.process.ValidationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Implements the organisation behaviour.
 */
public class DefaultOrganisation implements Organisation {

    /**
     * Stays null until the first call to getTransactionSearchParameters, which fills it once and
     * returns it from then on.
     */
    private List<TransactionSearchParameter> transactionSearchParameters;
    private final TransactionTypes transactionTypes;

    /**
     * The injection constructor hands a fresh TransactionTypes to the other constructor, so every
     * type lookup below goes through that instance.
     */
    @Inject
    public DefaultOrganisation() {
        this(new TransactionTypes());
    }

    /**
     * Lets a caller supply its own TransactionTypes, which then provides the lists and refund and
     * inquiry types returned below.
     */
    public DefaultOrganisation(final TransactionTypes transactionTypes) {
        this.transactionTypes = transactionTypes;
    }

    @Override
    public boolean canPerform(Action action) {
        // Each listed action is allowed; any other Action value falls to default and is refused. A
        // null action throws NullPointerException when the switch runs.
        switch (action) {
            case CRYPTO_TOKEN:
            case CARD_TRANSACTION:
            case CARD_REFUND_TRANSACTION:
            case CARD_INQUIRY_TRANSACTION:
            case CARD_QUERY_TRANSACTION:
            case TRANSACTION_REVERSAL:
            case CARD_NOT_PRESENT_TRANSATION:
            case TRANSACTION_HISTORY:
            case MANDATE_LOOKUP:
            case RESEND_RECEIPT:
            case VALIDATE_USER:
            case MERCHANT_LOOKUP:
            case MERCHANT_UPDATE:
            case DELETE_INFORMATION_MESSAGES:
            case MERCHANT_USER_LOOKUP:
            case MERCHANT_USER_DELETE:
            case USER_CHANGE_PIN:
            case WHO_AM_I:
            case FAVOURITE_TRANSACTIONS:
            case FAVOURITE_TRANSACTIONS_UPDATE:
            case FIRMWARE_DOWNLOAD:
            case FIRMWARE_UPDATE:
            case RESEND_MERCHANT_STATEMENT:
                return true;
            default:
                return false;
        }
    }

    @Override
    public List<TransactionType> getTransactionTypes() {
        return transactionTypes.getTransactionTypes();
    }

    @Override
    public List<TransactionType> getTransactionTypes(Map<Integer, String> acquirerPaymentMethods) {
        // only keep the transaction types whose description is among the values of acquirerPaymentMethods
        List<TransactionType> result = new ArrayList<TransactionType>(this.getTransactionTypes());
        // The loop filters a copy, so the list held by TransactionTypes is not changed, and
        // removing through the iterator avoids ConcurrentModificationException. With an empty map
        // every type is removed and an empty list comes back; a null map throws
        // NullPointerException on the first pass.
        Iterator<TransactionType> resultIterator = result.iterator();
        while (resultIterator.hasNext()) {
            if (!acquirerPaymentMethods.values().contains(resultIterator.next().getDescription())) {
                resultIterator.remove();
            }
        }
        return result;
    }

    @Override
    public TransactionType getRefundTransactionType() {
        return transactionTypes.getRefundTransactionType();
    }

    @Override
    public TransactionType getInquiryTransactionType() {
        return transactionTypes.getInquiryTransactionType();
    }

    @Override
    public boolean isValidTransactionType(ProcessType processType,
                                          TransactionType type) {
        // Only CARD_REFUND, CARD_INQUIRY, CARD_QUERY and CARD_TRANSACTION can accept a type; every
        // other process type returns false.
        switch (processType) {
            case NORMAL:

                return false;
            case CARD_REFUND:
                // The double negative reduces to code equality: true only when the type's code
                // equals REFUND's code.
                return !(type.getCode() != TransactionTypes.REFUND.getCode());
            case CARD_INQUIRY:
                return !(type.getCode() != TransactionTypes.INQUIRY.getCode());
            case CARD_NOT_PRESENT_TRANSACTION:

                return false;
            case CARD_NOT_PRESENT_REFUND:

                return false;
            case CARD_QUERY:
                // A query accepts exactly the same code as an inquiry.
                return !(type.getCode() != TransactionTypes.INQUIRY.getCode());

            case CARD_TRANSACTION:
                TransactionType transactionType = type;
                // True when the code matches any one of GOODS_OR_SERVICES, CASH or CASHBACK; for
                // example a REFUND code fails all three comparisons and gives false.
                return !(transactionType.getCode() != TransactionTypes.GOODS_OR_SERVICES.getCode() &&
                        transactionType.getCode() != TransactionTypes.CASH.getCode() &&
                        transactionType.getCode() != TransactionTypes.CASHBACK.getCode());
            case REVERSAL:

                return false;
            default:
                return false;
        }
    }

    @Override
    public List<TransactionSearchParameter> getTransactionSearchParameters() {
        if (transactionSearchParameters == null) {
            List<TransactionSearchParameter> parameters = new ArrayList<TransactionSearchParameter>();

            parameters.add(new DefaultTransactionSearchParameter("CUSTOMER_NAME", "Customer Name", String.class));
            parameters.add(new DefaultTransactionSearchParameter("CARDHOLDER_NAME", "Cardholder Name", String.class));
            parameters.add(new DefaultTransactionSearchParameter("TRANSACTION_REF_NO", "Transaction Ref. Number", String.class));
            parameters.add(new DefaultTransactionSearchParameter("TRANSACTION_AMOUNT", "Transaction Amount", Long.class));
            parameters.add(new DefaultTransactionSearchParameter("TRANSACTION_TYPE", "Transaction Type", TransactionType.class));
            parameters.add(new DefaultTransactionSearchParameter("TRANSACTION_APPROVED", "Transaction Approved", Boolean.class));
            parameters.add(new DefaultTransactionSearchParameter("TRANSACTION_RESULT_CODE", "Transaction Result", Integer.class));
            parameters.add(new DefaultTransactionSearchParameter("PEBBLE_ONLY", "Pebble Only", Boolean.class));
            parameters.add(new DefaultTransactionSearchParameter("RECEIPT_NUMBER", "Receipt Number", String.class));
            parameters.add(new DefaultTransactionSearchParameter("FROM_DATE", "From Date", Date.class));
            parameters.add(new DefaultTransactionSearchParameter("TO_DATE", "To Date", Date.class));

            // The unmodifiable wrapper stops callers from changing the cached list that every
            // later call shares.
            transactionSearchParameters = Collections.unmodifiableList(parameters);
        }
        return transactionSearchParameters;


    }

    @Override
    public ValidationType getValidation(ProcessType process) {
        // Refunds, as reported by isRefund, require the user's PIN; every other process needs no
        // validation.
        return process.isRefund() ? ValidationType.USER_PIN : ValidationType.NONE;
    }

    @Override
    public boolean sendReceipts() {
        return true;
    }
}
