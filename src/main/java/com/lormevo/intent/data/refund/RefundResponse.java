/*
 * Result of a REFUND launch: the transaction common fields plus originalTxUuid, which RefundMapper
 * writes under RefundRequest.originalTxUuidKey. The constructor sets the launch type to REFUND,
 * the same as the request.
 */
package com.lormevo.intent.data.refund;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

/**
 * Result of a refund. It echoes the UUID of the refunded transaction under the request's key.
 */
public class RefundResponse extends TransactionCommon {
    private String originalTxUuid;

    public RefundResponse() {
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
        return "RefundResponse{" +
                "originalTxUuid='" + originalTxUuid + '\'' +
                "} " + super.toString();
    }

    @Override
    public String toSafeString() {
        // As in RefundRequest, the UUID is kept in the safe string, so a safe log line still links
        // the refund to the transaction it reverses.
        return "RefundResponse{" +
                "originalTxUuid='" + originalTxUuid + '\'' +
                "} " + super.toSafeString();
    }
}
