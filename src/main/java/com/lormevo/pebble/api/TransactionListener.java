package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.TransactionSummary;

/**
 * Outcome of a transaction. Every transaction also collects metadata and can send a receipt.
 */
public interface TransactionListener extends TransactionMetadataListener, ReceiptListener {

	void alertTransactionApproved(TransactionSummary transactionSummary);

	void alertTransactionDeclined(TransactionSummary transactionSummary);

	void alertTransactionReversed(TransactionSummary transactionSummary);

	void alertTransactionError(String errorMessage);

	/**
	 * The transaction process has ended.
	 */
	void notifyCompleted();
}
