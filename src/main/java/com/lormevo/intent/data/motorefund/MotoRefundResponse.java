/*
 * Result of a MOTO_REFUND launch. It adds nothing to TransactionCommon, and its constructor sets
 * the same launch type as MotoRefundRequest.
 */
package com.lormevo.intent.data.motorefund;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class MotoRefundResponse extends TransactionCommon {

    public MotoRefundResponse() {
        setLaunchType(LaunchType.MOTO_REFUND);
    }

    @Override
    public String toString() {
        return "MotoRefundResponse{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "MotoRefundResponse{} " + super.toSafeString();
    }
}
