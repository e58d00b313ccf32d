package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.ReceiptController;

import java.util.Map;

/**
 * Receipt events. A receipt is resent for an earlier transaction, hence the original-transaction
 * prompt.
 */
public interface ReceiptListener extends OriginalTransactionListener {

	void notifyReceiptData(Map<String, String> receiptData);

	/**
	 * Asks whether a receipt should be sent.
	 */
	void actionSendReceipt(BooleanController controller);

	/**
	 * Asks where the receipt should be sent.
	 */
	void actionReceiptDetails(ReceiptController controller);

	/**
	 * @param receiptRecipient
	 *            where the receipt was sent to
	 */
	void notifyReceiptSend(String receiptRecipient);
}
