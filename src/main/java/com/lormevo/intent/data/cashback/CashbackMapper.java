/*
 * Converts cashback requests and responses to and from Android Bundles. Shared transaction fields
 * go through TransactionCommonMapper, and this class adds only the other amount. Writing always
 * stores the amount as a long, while reading accepts either a long or a decimal String under the
 * same key. Bundles whose amount was put in as text therefore still map.
 */
package com.lormevo.intent.data.cashback;

import android.os.Bundle;

import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

/**
 * Bundle and java object mapper for CashbackRequest and CashbackResponse
 */
public class CashbackMapper {
    public static CashbackRequest mapFromBundleToRequest(
            Bundle initialCashbackRequest) {
        CashbackRequest request = new CashbackRequest();
        TransactionCommonMapper.mapFromBundleToTransactionCommon(
                initialCashbackRequest, request);

        // When the key is absent, the request keeps otherAmount at its default 0, which
        // CashbackValidator then rejects.
        if (initialCashbackRequest.containsKey(CashbackRequest.otherAmountKey)) {
            // Long.parseLong throws NumberFormatException on text such as "12.50" or "abc". A null
            // value is not a String, so it falls through to getLong.
            if (initialCashbackRequest.get(CashbackRequest.otherAmountKey) instanceof String) {
                // The amount may arrive as a String instead of a long
                request.setOtherAmount(Long.parseLong(initialCashbackRequest
                        .getString(CashbackRequest.otherAmountKey)));
            } else {
                request.setOtherAmount(initialCashbackRequest
                        .getLong(CashbackRequest.otherAmountKey));
            }
        }
        return request;
    }

    public static void addResponseToBundle(Bundle responseBundle,
            CashbackResponse cashbackResponse) {
        TransactionCommonMapper.addTransactionCommonToBundle(responseBundle,
                cashbackResponse);
        // The amount is always written as a long, even if it arrived in a bundle as a string.
        responseBundle.putLong(CashbackResponse.otherAmountKey,
                cashbackResponse.getOtherAmount());
    }

    public static CashbackResponse mapfromBundleToResponse(
            Bundle initialSaleResponse) {
        CashbackResponse response = new CashbackResponse();
        TransactionCommonMapper.mapFromBundleToTransactionCommon(
                initialSaleResponse, response);
        if (initialSaleResponse.containsKey(CashbackResponse.otherAmountKey)) {
            // As initialised, CashbackRequest.otherAmountKey and CashbackResponse.otherAmountKey
            // hold the same text, "otherAmount", so reading with either constant finds the same
            // entry.
            if (initialSaleResponse.get(CashbackRequest.otherAmountKey) instanceof String) {
                // The amount may arrive as a String instead of a long
                response.setOtherAmount(Long.parseLong(initialSaleResponse
                        .getString(CashbackRequest.otherAmountKey)));
            } else {
                response.setOtherAmount(initialSaleResponse
                        .getLong(CashbackResponse.otherAmountKey));
            }
        }
        return response;
    }

    public static void addRequestToBundle(Bundle requestBundle,
            CashbackRequest request) {
        TransactionCommonMapper.addTransactionCommonToBundle(requestBundle,
                request);
        requestBundle.putLong(CashbackRequest.otherAmountKey,
                request.getOtherAmount());
    }

}
