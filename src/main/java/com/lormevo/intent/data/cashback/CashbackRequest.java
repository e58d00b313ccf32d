/*
 * Request object for the cashback launch type, adding a long other amount to the TransactionCommon
 * fields; the constructor tags each instance with LaunchType.CASHBACK. Validation is handed to
 * CashbackValidator, and both string forms print the amount before the inherited output.
 */
package com.lormevo.intent.data.cashback;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class CashbackRequest extends TransactionCommon {
    public static final String otherAmountKey = "otherAmount";
    /**
     * Defaults to 0 when never set, a value CashbackValidator rejects as not greater than zero.
     */
    private long otherAmount;

    public long getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(long otherAmount) {
        this.otherAmount = otherAmount;
    }

    public CashbackRequest() {
        setLaunchType(LaunchType.CASHBACK);
    }

    @Override
    public String toString() {
        return "CashbackRequest{" + "otherAmount=" + otherAmount + "} "
                + super.toString();
    }

    /**
     * Validates this CashbackRequest. An Authentication Key is required on
     * SSO builds.
     * 
     * @param context
     *            {@link Context} to get translations
     * @return {@link ErrorResponse} if any.
     */
    @Override
    public ErrorResponse validate(Context context) {
        return CashbackValidator.validateRequest(this, context);
    }

    @Override
    public String toSafeString() {
        return "CashbackRequest{" + "otherAmount=" + otherAmount + "} "
                + super.toSafeString();
    }
}
