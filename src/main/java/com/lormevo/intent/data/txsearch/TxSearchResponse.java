/*
 * Result of a transaction search, carrying the same fields as LastTransactionResponse. The
 * constructor tags it with the TXSEARCH launch type, and both string forms wrap the parent's
 * output.
 */
package com.lormevo.intent.data.txsearch;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.lasttransaction.LastTransactionResponse;

public class TxSearchResponse extends LastTransactionResponse {

    public TxSearchResponse() {
        setLaunchType(LaunchType.TXSEARCH);
    }

    @Override
    public String toString() {
        return "TxSearchResponse{" +
                "} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "TxSearchResponse{" +
                "} " + super.toSafeString();
    }
}
