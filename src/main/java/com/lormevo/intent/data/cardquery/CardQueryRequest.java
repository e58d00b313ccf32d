package com.lormevo.intent.data.cardquery;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class CardQueryRequest extends TransactionCommon {

    /**
     * The launch type is set to CARDQUERY on construction, so a request built from a bundle starts
     * with it before mapping.
     */
    public CardQueryRequest() {
        setLaunchType(LaunchType.CARDQUERY);
    }

    @Override
    public String toString() {
        return "CardQueryRequest{} " + super.toString();
    }

    /**
     * Validates this CardQueryRequest. An Authentication Key is required on
     * SSO builds.
     * 
     * @param context
     *            {@link Context} to get translations
     * @return {@link ErrorResponse} if any.
     */
    @Override
    public ErrorResponse validate(Context context) {
        return CardQueryValidator.validateRequest(this, context);
    }

    @Override
    public String toSafeString() {
        return "CardQueryRequest{} " + super.toSafeString();
    }
}
