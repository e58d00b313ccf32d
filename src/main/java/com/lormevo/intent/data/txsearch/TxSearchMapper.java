/*
 * Builds a TxSearchRequest from an incoming Bundle and writes requests and search responses back
 * into Bundles. Shared fields go through CommonMapper or TransactionCommonMapper first, and the
 * search-specific keys are handled here. When absent, description and invoice number read back as
 * empty strings, but the amount stays null. So a request written with no amount maps back with no
 * amount.
 */
package com.lormevo.intent.data.txsearch;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;
import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

public class TxSearchMapper {

    public static TxSearchRequest mapFromBundleToRequest(Bundle bundle) {
        TxSearchRequest txSearchRequest = new TxSearchRequest();

        CommonMapper.mapFromBundleToCommon(bundle, txSearchRequest);

        if (bundle.containsKey(TxSearchRequest.getTransactionDescriptionKey())) {
            txSearchRequest.setTransactionDescription(bundle.getString(TxSearchRequest.getTransactionDescriptionKey()));
        } else {
            // A missing key yields an empty string, not null, so later code always sees a string
            // for both text fields.
            txSearchRequest.setTransactionDescription("");
        }

        if (bundle.containsKey(TxSearchRequest.getTransactionInvoiceNumberKey())) {
            txSearchRequest.setTransactionInvoiceNumber(bundle.getString(TxSearchRequest.getTransactionInvoiceNumberKey()));
        } else {
            txSearchRequest.setTransactionInvoiceNumber("");
        }

        if (bundle.containsKey(TxSearchRequest.getTransactionAmountKey())) {
            // The amount may arrive as text or as a number. "1500" becomes 1500L and "" becomes
            // null. Text that is not a plain integer makes Long.parseLong throw
            // NumberFormatException out of this method.
            if (bundle.get(TxSearchRequest.getTransactionAmountKey()) instanceof String) {

                String amount = bundle.getString(TxSearchRequest.getTransactionAmountKey());
                if (amount.isEmpty()) {
                    txSearchRequest.setAmount(null);
                } else {
                    txSearchRequest.setAmount(Long.parseLong(amount));
                }
            } else
                txSearchRequest.setAmount(bundle.getLong(TxSearchRequest.getTransactionAmountKey()));
        }

        return txSearchRequest;
    }

    public static void addTxSearchResponseToBundle(Bundle bundle, TxSearchResponse response) {
        TransactionCommonMapper.addTransactionCommonToBundle(bundle, response);
        bundle.putString("transactionType", response.getTransactionType());
        bundle.putBoolean("matchedRefund", response.isMatchedRefund());
    }

    /**
     * The common fields, description, invoice number and any amount are written here.
     */
    public static void addRequestToBundle(Bundle bundle, TxSearchRequest request) {
        CommonMapper.addCommonToBundle(bundle, request);
        bundle.putString(TxSearchRequest.getTransactionDescriptionKey(), request.getTransactionDescription());
        bundle.putString(TxSearchRequest.getTransactionInvoiceNumberKey(), request.getTransactionInvoiceNumber());
        // A null amount leaves the key out entirely, because putLong takes a primitive long and
        // unboxing null would throw.
        if (request.getAmount() != null) {
            bundle.putLong(TxSearchRequest.getTransactionAmountKey(), request.getAmount());
        }
    }

}
