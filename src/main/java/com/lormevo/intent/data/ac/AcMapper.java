/*
 * Builds and unpacks AC requests and responses as Bundles. Requests carry only the common and AC
 * fields. Responses also carry the transaction common fields, which are written before the AC
 * fields and read back in the same order.
 */
package com.lormevo.intent.data.ac;

import android.os.Bundle;

import com.lormevo.intent.data.AcCommon.AcCommonMapper;
import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;

public class AcMapper {

    public static AcRequest mapFromBundleToRequest(Bundle bundle) {
        AcRequest acRequest = new AcRequest();
        AcCommonMapper.mapFromBundleToAcCommon(bundle, acRequest);
        return acRequest;
    }

    public static void addResponseToBundle(Bundle bundle, AcResponse acResponse) {
        TransactionCommonMapper.addTransactionCommonToBundle(bundle, acResponse);
        AcCommonMapper.addAcCommonToBundle(bundle, acResponse);
    }

    /**
     * Reads the transaction common fields as well as the AC fields, as they are written.
     */
    public static AcResponse mapfromBundleToResponse(Bundle bundle) {
        AcResponse acResponse = new AcResponse();
        TransactionCommonMapper.mapFromBundleToTransactionCommon(bundle, acResponse);
        AcCommonMapper.mapFromBundleToAcCommon(bundle, acResponse);
        return acResponse;
    }

    public static void addRequestToBundle(Bundle bundle, AcRequest acRequest) {
        // Unlike a response, a request bundle gets no transaction common fields.
        AcCommonMapper.addAcCommonToBundle(bundle, acRequest);
    }

}
