/*
 * Registry of transaction types offered to the application: five shared constants, a list fixed at
 * construction, and a lookup by value. The default constructor offers all five constants.
 * Subclasses pass their own set through the protected constructor, but the refund and inquiry
 * getters still return the shared constants.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.DefaultTransactionType;
import com.lormevo.pebble.api.controller.TransactionType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TransactionTypes {

	public static final TransactionType GOODS_OR_SERVICES = new DefaultTransactionType("GOODS_OR_SERVICES", "Goods or Services", (byte) 0x00);
	public static final TransactionType CASHBACK = new DefaultTransactionType("CASHBACK", "Cashback", (byte) 0x09);
	public static final TransactionType CASH = new DefaultTransactionType("CASH", "Cash", (byte) 0x01);
	public static final TransactionType REFUND = new DefaultTransactionType("REFUND", "Refund", (byte) 0x20);
	public static final TransactionType INQUIRY = new DefaultTransactionType("INQUIRY", "Inquiry", (byte) 0x30);

	private final List<TransactionType> transactionTypes;
	
	public TransactionTypes() {
		// This order is the order getTransactionTypes returns and the order find searches.
		this(GOODS_OR_SERVICES, CASHBACK, CASH, REFUND, INQUIRY);
	}
	
	/**
	 * This constructor may be used by an API Application to return any custom
	 * transaction types.
	 * 
	 * @param transactionTypes
	 *            The transaction types to offer.
	 */
	protected TransactionTypes(TransactionType... transactionTypes) {
		// Wrapped unmodifiable, so callers of getTransactionTypes cannot add or remove entries.
		this.transactionTypes = Collections.unmodifiableList(Arrays.asList(transactionTypes));
	}

	public List<TransactionType> getTransactionTypes() {
		return transactionTypes;
	}

	public TransactionType getRefundTransactionType() {
		return REFUND;
	}

	public TransactionType getInquiryTransactionType() {
		return INQUIRY;
	}

	public TransactionType find(String name) throws PebbleApiException {
		for (TransactionType transactionType : getTransactionTypes()) {
			// Matching ignores case and the first hit wins, so "refund" finds REFUND. A null name
			// never matches, so it ends in the exception.
			if (transactionType.getValue().equalsIgnoreCase(name)) {
				return transactionType;
			}
		}
		throw new PebbleApiException("Could not find enum for [" + name + "]");
	}

}
