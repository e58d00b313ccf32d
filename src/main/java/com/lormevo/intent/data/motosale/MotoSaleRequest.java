package com.lormevo.intent.data.motosale;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.intent.data.transactioncommon.TransactionCommonValidator;

/**
 * A MOTO_SALE launch (mail or telephone order, card not present). It carries only the transaction common fields.
 */
public class MotoSaleRequest extends TransactionCommon {

    public MotoSaleRequest() {
        setLaunchType(LaunchType.MOTO_SALE);
    }

    @Override
    public String toString() {
        return "MotoSaleRequest{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "MotoSaleRequest{} " + super.toSafeString();
    }

    /**
     * Returns null when the request passes the transaction common rules.
     */
    @Override
    public ErrorResponse validate(Context context) {
        return TransactionCommonValidator.validateRequest(this, context);
    }
}
