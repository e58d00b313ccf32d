/*
 * Holds a REFUND launch that RefundMapper reads from a Bundle. It has the transaction common
 * fields plus the UUID of the transaction being refunded. validate applies only the transaction
 * common rules, so nothing in this class checks originalTxUuid for presence or format.
 */
package com.lormevo.intent.data.refund;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.intent.data.transactioncommon.TransactionCommonValidator;

/**
 * A REFUND launch: the transaction common fields plus the UUID of the transaction to refund.
 */
public class RefundRequest extends TransactionCommon {
    /**
     * Bundle key for the refunded transaction's UUID. RefundMapper uses it both to read the
     * request and to write RefundResponse, so request and response share one name.
     */
    public static final String originalTxUuidKey = "originalTxUuid";

    private String originalTxUuid;

    public RefundRequest() {
        setLaunchType(LaunchType.REFUND);
    }

    public String getOriginalTxUuid() {
        return originalTxUuid;
    }

    public void setOriginalTxUuid(String originalTxUuid) {
        this.originalTxUuid = originalTxUuid;
    }

    @Override
    public String toString() {
        return "RefundRequest{" +
                "originalTxUuid='" + originalTxUuid + '\'' +
                "} " + super.toString();
    }

    @Override
    public String toSafeString() {
        // Unlike the customer fields that TransactionCommon drops, the UUID stays in the safe
        // string.
        return "RefundRequest{" +
                "originalTxUuid='" + originalTxUuid + '\'' +
                "} " + super.toSafeString();
    }

    /**
     * Returns null when the request passes the transaction common rules.
     */
    @Override
    public ErrorResponse validate(Context context) {
        return TransactionCommonValidator.validateRequest(this, context);
    }
}
