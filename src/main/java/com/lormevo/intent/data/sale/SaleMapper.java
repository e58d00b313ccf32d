/*
 * Copies a SALE launch between a Bundle and SaleRequest or SaleResponse. Both directions go only
 * through TransactionCommonMapper, because neither type adds fields.
 */
package com.lormevo.intent.data.sale;

import android.os.Bundle;

import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

/**
 * Bundle and java object mapper for SaleRequest and SaleResponse
 */
public class SaleMapper {

    public static SaleRequest mapFromBundleToRequest(Bundle bundle) {
        SaleRequest request = new SaleRequest();
        TransactionCommonMapper.mapFromBundleToTransactionCommon(bundle, request);
        return request;
    }

    public static void addResponseToBundle(Bundle bundle, SaleResponse response) {
        TransactionCommonMapper.addTransactionCommonToBundle(bundle, response);
    }
}
