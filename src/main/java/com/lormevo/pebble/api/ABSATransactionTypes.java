package com.lormevo.pebble.api;

/**
 * Transaction types supported by the ABSA organisation.
 */
public class ABSATransactionTypes extends TransactionTypes {

	/**
	 * Constructor for the {@link ABSATransactionTypes}.
	 */
	public ABSATransactionTypes() {
		// These four types are all that is passed to the base class for ABSA.
		super(GOODS_OR_SERVICES, CASHBACK, CASH, INQUIRY);
	}
}
