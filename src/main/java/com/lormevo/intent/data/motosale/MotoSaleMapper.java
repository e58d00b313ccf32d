/*
 * Copies a MOTO_SALE launch between a Bundle and its request and response objects. Both directions
 * go only through TransactionCommonMapper, because these two types add no fields of their own.
 */
package com.lormevo.intent.data.motosale;

import android.os.Bundle;

import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

/**
 * Bundle and java object mapper for MotoSaleRequest and MotoSaleResponse
 */
public class MotoSaleMapper {

    public static MotoSaleRequest mapFromBundleToRequest(Bundle bundle) {
        MotoSaleRequest request = new MotoSaleRequest();
        TransactionCommonMapper.mapFromBundleToTransactionCommon(bundle, request);
        return request;
    }

    public static void addResponseToBundle(Bundle bundle, MotoSaleResponse response) {
        TransactionCommonMapper.addTransactionCommonToBundle(bundle, response);
    }
}
