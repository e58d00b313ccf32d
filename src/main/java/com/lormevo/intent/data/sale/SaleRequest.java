package com.lormevo.intent.data.sale;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.intent.data.transactioncommon.TransactionCommonValidator;

/**
 * A SALE (or PAYMENT) launch. It carries only the transaction common fields.
 */
public class SaleRequest extends TransactionCommon {

    public SaleRequest() {
        setLaunchType(LaunchType.SALE);
    }

    @Override
    public String toString() {
        return "SaleRequest{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "SaleRequest{} " + super.toSafeString();
    }

    /**
     * Returns null when the request passes the transaction common rules.
     */
    @Override
    public ErrorResponse validate(Context context) {
        return TransactionCommonValidator.validateRequest(this, context);
    }
}
