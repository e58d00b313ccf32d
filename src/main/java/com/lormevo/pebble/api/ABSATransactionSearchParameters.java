/*
 * Defines the search filters offered by ABSAOrganisation. Each filter is a constant that pairs a
 * key, a display label and the Java type of its value. Fifteen of the seventeen constants are
 * gathered, in a fixed order, into one unmodifiable list that is built once when the class loads.
 * The static getter always returns that same list, so every caller sees the same entries and order
 * and cannot change them.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.DefaultTransactionSearchParameter;
import com.lormevo.pebble.api.bean.TransactionSearchParameter;
import com.lormevo.pebble.api.controller.TransactionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ABSATransactionSearchParameters {

	public static final TransactionSearchParameter CARD_NUMBER = new DefaultTransactionSearchParameter(
			"CARD_NUMBER", "Card Number", String.class);

	public static final TransactionSearchParameter RECEIPT_RECIPIENT = new DefaultTransactionSearchParameter(
			"RECEIPT_RECIPIENT", "Receipt Recipient", String.class);

	public static final TransactionSearchParameter TRANSACTION_RESULT_CODE = new DefaultTransactionSearchParameter(
			"TRANSACTION_RESULT_CODE", "Transaction Result", Integer.class);

	public static final TransactionSearchParameter TRANSACTION_TYPE = new DefaultTransactionSearchParameter(
			"TRANSACTION_TYPE", "Transaction Type", TransactionType.class);

	/**
	 * Shares the label "Transaction Type" with TRANSACTION_TYPE, so only the key and the meaning
	 * tell the two apart.
	 */
	public static final TransactionSearchParameter EXCLUDE_TRANSACTION_TYPE = new DefaultTransactionSearchParameter(
			"EXCLUDE_TRANSACTION_TYPE", "Transaction Type", TransactionType.class);

	public static final TransactionSearchParameter TRANSACTION_OUTCOME = new DefaultTransactionSearchParameter(
			"TRANSACTION_OUTCOME", "Transaction Outcome", Boolean.class);

	public static final TransactionSearchParameter FROM_DATE = new DefaultTransactionSearchParameter(
			"FROM_DATE", "From Date", Date.class);

	public static final TransactionSearchParameter TO_DATE = new DefaultTransactionSearchParameter(
			"TO_DATE", "To Date", Date.class);

	public static final TransactionSearchParameter DESCRIPTION = new DefaultTransactionSearchParameter(
			"DESCRIPTION", "Description", String.class);

	public static final TransactionSearchParameter TRANSACTION_AMOUNT = new DefaultTransactionSearchParameter(
			"TRANSACTION_AMOUNT", "Transaction Amount", Long.class);

	public static final TransactionSearchParameter PEBBLE_ONLY = new DefaultTransactionSearchParameter(
			"PEBBLE_ONLY", "Pebble Only", Boolean.class);

	public static final TransactionSearchParameter TRANSACTION_REF_NO = new DefaultTransactionSearchParameter(
			"TRANSACTION_REF_NO", "Transaction Ref. Number", String.class);

	public static final TransactionSearchParameter INCL_RECEIPT_TAGS = new DefaultTransactionSearchParameter(
			"INCL_RECEIPT_TAGS", "Include Receipt Tags Flag", Boolean.class);

    /**
     * This constant and the next are not added to the list in the static block, so
     * getTransactionSearchParameters never returns them; they can be reached only by naming the
     * constant.
     */
    public static final TransactionSearchParameter SEARCH_CRITERIA_INCLUSIVE = new DefaultTransactionSearchParameter(
            "SEARCH_CRITERIA_INCLUSIVE", "Inclusive search", Boolean.class);

    public static final TransactionSearchParameter SEARCH_CRITERIA_EXACT_MATCH = new DefaultTransactionSearchParameter(
            "SEARCH_CRITERIA_EXACT_MATCH", "Exact search", Boolean.class);

	/**
	 * Unlike the other keys, this one is camel case, so anything matching filters by key must use
	 * this exact spelling.
	 */
	public static final TransactionSearchParameter REFUNDABLE_TRANSACTIONS_ONLY = new DefaultTransactionSearchParameter(
			"refundableTransactionsOnly", "Only Refundable Transactions",
			Boolean.class);

	public static final TransactionSearchParameter TX_TYPE = new DefaultTransactionSearchParameter(
			"TX_TYPE", "Tx Type  Flag", String.class);

	private static final List<TransactionSearchParameter> transactionSearchParameters;

	static {
		// The insertion order below is the order callers receive. It differs from the declaration
		// order: TX_TYPE comes before REFUNDABLE_TRANSACTIONS_ONLY.
		List<TransactionSearchParameter> list = new ArrayList<>();
		list.add(CARD_NUMBER);
		list.add(RECEIPT_RECIPIENT);
		list.add(TRANSACTION_RESULT_CODE);
		list.add(TRANSACTION_TYPE);
		list.add(EXCLUDE_TRANSACTION_TYPE);
		list.add(TRANSACTION_OUTCOME);
		list.add(FROM_DATE);
		list.add(TO_DATE);
		list.add(DESCRIPTION);
		list.add(TRANSACTION_AMOUNT);
		list.add(PEBBLE_ONLY);
		list.add(TRANSACTION_REF_NO);
		list.add(INCL_RECEIPT_TAGS);
		list.add(TX_TYPE);
		list.add(REFUNDABLE_TRANSACTIONS_ONLY);

		// After wrapping, calling add or remove on the returned list throws
		// UnsupportedOperationException. The backing list exists only in this block, so its
		// contents stay fixed.
		transactionSearchParameters = Collections.unmodifiableList(list);
	}

	private ABSATransactionSearchParameters() {
		// Not for Instantiation
	}

	public static List<TransactionSearchParameter> getTransactionSearchParameters() {
		return transactionSearchParameters;
	}
}
