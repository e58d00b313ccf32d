package com.lormevo.intent.data.lasttransaction;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;
import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

/**
 * Converts last-transaction requests and responses to and from the Bundle form used to pass them
 * between apps.
 */
public class LastTransactionMapper {

    /**
     * Populates a LastTransactionRequest object from a Bundle.
     *
     * @param bundle The bundle.
     * @return The LastTransactionRequest object.
     */
    public static LastTransactionRequest mapFromBundleToRequest(Bundle bundle) {
        LastTransactionRequest request = new LastTransactionRequest();
        CommonMapper.mapFromBundleToCommon(bundle, request);

        // An absent amount key leaves the amount null, which the validator and matchTransaction
        // treat as no amount given.
        if (bundle.containsKey(LastTransactionRequest.transactionAmountKey)) {
            // The amount may be supplied either as a String or as a long.
            if (bundle.get(LastTransactionRequest.transactionAmountKey) instanceof String) {
                String amount = bundle.getString(LastTransactionRequest.transactionAmountKey);

                // An empty string is treated like an absent amount and stored as null.
                if (amount.isEmpty()) {
                    request.setAmount(null);
                } else {
                    request.setAmount(Long.parseLong(amount));
                }
            } else {
                // Any non-String value is read with getLong, which yields 0 when the stored value
                // is not a long.
                request.setAmount(bundle.getLong(LastTransactionRequest.transactionAmountKey));
            }
        }

        // A missing description or reference number becomes an empty string, not null; later
        // checks treat both the same way.
        if (bundle.containsKey(LastTransactionRequest.transactionDescriptionKey)) {
            request.setTransactionDescription(bundle.getString(LastTransactionRequest.transactionDescriptionKey));
        } else {
            request.setTransactionDescription("");
        }

        if (bundle.containsKey(LastTransactionRequest.transactionReferenceNoKey)) {
            request.setTransactionReferenceNo(bundle.getString(LastTransactionRequest.transactionReferenceNoKey));
        } else {
            request.setTransactionReferenceNo("");
        }

        return request;
    }

    /**
     * Add a LastTransactionResponse into a Bundle.
     *
     * @param data     The bundle to add the data into.
     * @param response The response to add to the bundle.
     */
    public static void addLastTransactionResponseToBundle(
            Bundle data, LastTransactionResponse response) {

        // Shared transaction fields are written first, then the two fields specific to this
        // response.
        TransactionCommonMapper.addTransactionCommonToBundle(data, response);

        data.putString(LastTransactionResponse.transactionTypeKey, response.getTransactionType());
        data.putBoolean(LastTransactionResponse.matchedRefundKey, response.isMatchedRefund());
    }

    /**
     * Add a LastTransactionRequest to a Bundle.
     *
     * @param data    The Bundle to add the data to.
     * @param request The Request to add to the Bundle.
     */
    public static void addRequestToBundle(Bundle data, LastTransactionRequest request) {
        CommonMapper.addCommonToBundle(data, request);

        // A null amount is left out of the Bundle, so a reader finds no amount key and keeps the
        // amount null.
        if (request.getAmount() != null) {
            data.putLong(LastTransactionRequest.transactionAmountKey, request.getAmount());
        }

        data.putString(LastTransactionRequest.transactionDescriptionKey, request.getTransactionDescription());
        data.putString(LastTransactionRequest.transactionReferenceNoKey, request.getTransactionReferenceNo());
    }
}
