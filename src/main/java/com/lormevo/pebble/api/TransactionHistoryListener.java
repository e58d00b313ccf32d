package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.controller.TransactionSearchCriteriaController;

import java.util.List;

/**
 * Events of a transaction history lookup.
 */
public interface TransactionHistoryListener {

	void actionTransactionSearchCriteria(TransactionSearchCriteriaController controller);

	/**
	 * @param transactionHistory
	 *            the page of transactions found
	 * @param transactionTotal
	 *            the number of transactions that match the criteria
	 */
	void notifyTransactionHistory(List<TransactionHistory> transactionHistory, int transactionTotal);
}
