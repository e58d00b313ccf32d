package com.lormevo.intent.data.motorefund;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.intent.data.transactioncommon.TransactionCommonValidator;

/**
 * A MOTO_REFUND launch (mail or telephone order, card not present). It carries only the transaction common fields.
 */
public class MotoRefundRequest extends TransactionCommon {

    public MotoRefundRequest() {
        setLaunchType(LaunchType.MOTO_REFUND);
    }

    @Override
    public String toString() {
        return "MotoRefundRequest{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "MotoRefundRequest{} " + super.toSafeString();
    }

    /**
     * Returns null when the request passes the transaction common rules.
     */
    @Override
    public ErrorResponse validate(Context context) {
        return TransactionCommonValidator.validateRequest(this, context);
    }
}
