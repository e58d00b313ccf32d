package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.CnpTransactionController;

/**
 * Events that are triggered through a CNP transaction.
 */
public interface CnpTransactionListener extends TransactionListener,
		TransactionMetadataListener, ReceiptListener {

	/**
	 * Request to enter the CNP details (card details) to trigger the
	 * transaction.
	 * 
	 * @param cnpTransactionController
	 *            The {@link CnpTransactionController} to enter the card details.
	 */
	void actionCnpTransaction(CnpTransactionController cnpTransactionController);

}
