/*
 * Callbacks for a card inquiry. It inherits every card-transaction, transaction, metadata and
 * receipt event, and adds prompts for a client ID or passport, contract and account numbers, and
 * collection amounts, each of which passes a controller.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.IdPassportController;
import com.lormevo.pebble.api.controller.StringController;

public interface CardInquiryListener extends CardTransactionListener, TransactionListener, TransactionMetadataListener, ReceiptListener {

	public void actionClientIdentificationNumber(IdPassportController controller);

	public void actionContractNumber(StringController controller);

	public void actionAccountNumber(StringController controller);

	public void actionCollectionAmount(AmountController controller);

	public void actionMaximumCollectionAmount(AmountController controller);
}
