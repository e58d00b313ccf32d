/*
 * Result of a MOTO_SALE launch. It adds nothing to TransactionCommon, and its constructor sets the
 * same launch type as MotoSaleRequest.
 */
package com.lormevo.intent.data.motosale;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class MotoSaleResponse extends TransactionCommon {

    public MotoSaleResponse() {
        setLaunchType(LaunchType.MOTO_SALE);
    }

    @Override
    public String toString() {
        return "MotoSaleResponse{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "MotoSaleResponse{} " + super.toSafeString();
    }
}
