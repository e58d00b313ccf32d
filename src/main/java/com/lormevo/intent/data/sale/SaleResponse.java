/*
 * Result of a SALE launch. It adds no fields to TransactionCommon and only fixes the launch type
 * and the string prefixes.
 */
package com.lormevo.intent.data.sale;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class SaleResponse extends TransactionCommon {

    /**
     * Sale responses carry the same launch type as sale requests.
     */
    public SaleResponse() {
        setLaunchType(LaunchType.SALE);
    }

    @Override
    public String toString() {
        return "SaleResponse{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "SaleResponse{} " + super.toSafeString();
    }
}
