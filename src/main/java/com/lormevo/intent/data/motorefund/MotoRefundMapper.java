/*
 * Copies a MOTO_REFUND launch between a Bundle and its request and response objects. Both
 * directions go only through TransactionCommonMapper, because these two types add no fields of
 * their own.
 */
package com.lormevo.intent.data.motorefund;

import android.os.Bundle;

import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

/**
 * Bundle and java object mapper for MotoRefundRequest and MotoRefundResponse
 */
public class MotoRefundMapper {

    public static MotoRefundRequest mapFromBundleToRequest(Bundle bundle) {
        MotoRefundRequest request = new MotoRefundRequest();
        TransactionCommonMapper.mapFromBundleToTransactionCommon(bundle, request);
        return request;
    }

    public static void addResponseToBundle(Bundle bundle, MotoRefundResponse response) {
        TransactionCommonMapper.addTransactionCommonToBundle(bundle, response);
    }
}
