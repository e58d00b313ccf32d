/*
 * Callbacks raised during a card transaction. The action methods each pass a controller for one
 * input step, such as account type, amount, card insertion, PAN, card application, PIN entry or
 * signature. The alert methods carry no controller and only report a condition, such as a blocked
 * card, an invalid PAN or PIN, or the PIN-entry limit being reached. It also takes on the events
 * of its original-transaction, transaction, metadata and receipt parent interfaces.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.InsertCardController;
import com.lormevo.pebble.api.controller.KeyValuePair;
import com.lormevo.pebble.api.controller.ListController;
import com.lormevo.pebble.api.controller.PanEntryController;
import com.lormevo.pebble.api.controller.PinEntrySourceController;
import com.lormevo.pebble.api.controller.PinOnGlassPinEntryController;
import com.lormevo.pebble.api.controller.RemoveCardController;
import com.lormevo.pebble.api.controller.ScrambledKeypadPinEntryController;
import com.lormevo.pebble.api.controller.SignatureController;
import com.lormevo.pebble.api.controller.TransactionType;

/**
 * Events triggered through a card transaction. See each transaction flow for
 * more details.
 */
public interface CardTransactionListener extends OriginalTransactionListener,
		TransactionListener, TransactionMetadataListener, ReceiptListener {

	void actionAccountType(ListController<KeyValuePair> accountTypeController);

	void actionConfirmTotal(AmountController confirmController);

	void actionInsertCard(InsertCardController insertCardController);

	void actionCreditType(ListController<KeyValuePair> cardTypeController);

	/**
	 * Unlike the other list prompts, whose choices are KeyValuePair entries, the choices here are
	 * TransactionType values.
	 */
	void actionTransactionType(
			ListController<TransactionType> transactionTypeController);

	void actionTransactionOtherAmount(AmountController otherAmountController);

	void actionTransactionAmount(AmountController transactionAmountController);

	void actionPanEntry(PanEntryController panEntryController);

	void actionCardApplication(ListController<KeyValuePair> applicationController);

	void alertCardBlocked();

	void alertPanEntryInvalid();

	/**
	 * PIN entry has three callbacks: this one picks the source, and the next two each pass a
	 * controller for one kind of entry, on glass or on a scrambled keypad.
	 */
	void actionPinEntrySource(PinEntrySourceController pinEntryController);

	void actionPinOnGlassPinEntry(PinOnGlassPinEntryController pinEntryController);

	void actionScrambledKeypadPinEntry(
			ScrambledKeypadPinEntryController pinEntryController);

	void actionRemoveCard(RemoveCardController removeCardController);

	void actionSignatureData(SignatureController signatureController);

	void alertPinEntryLimit();

	void alertPinInvalid();

	/**
	 * The only alert that carries data: the name of the card that was not accepted.
	 */
	void alertCardNotAccepted(String cardName);
}
