/*
 * Copies a REFUND launch between a Bundle and RefundRequest or RefundResponse. The shared fields
 * go through TransactionCommonMapper, and originalTxUuid is read and written under
 * RefundRequest.originalTxUuidKey.
 */
package com.lormevo.intent.data.refund;

import android.os.Bundle;

import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

/**
 * Bundle and java object mapper for RefundRequest and RefundResponse
 */
public class RefundMapper {

    public static RefundRequest mapFromBundleToRequest(Bundle bundle) {
        RefundRequest request = new RefundRequest();
        TransactionCommonMapper.mapFromBundleToTransactionCommon(bundle, request);
        // Without the key, the setter is skipped and originalTxUuid stays null.
        if (bundle.containsKey(RefundRequest.originalTxUuidKey)) {
            request.setOriginalTxUuid(bundle.getString(RefundRequest.originalTxUuidKey));
        }
        return request;
    }

    public static void addResponseToBundle(Bundle bundle, RefundResponse response) {
        TransactionCommonMapper.addTransactionCommonToBundle(bundle, response);
        // Written even when the UUID is null, so the response bundle always contains the key.
        bundle.putString(RefundRequest.originalTxUuidKey, response.getOriginalTxUuid());
    }
}
