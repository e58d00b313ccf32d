/*
 * Entry points the app calls: life cycle, Pebble connection and keep-alive, card and
 * card-not-present transactions, merchant and user management, and firmware. Methods that start
 * work return void and report through a listener passed in or through the NotificationListener.
 * Several of them declare PebbleApiException, which the transaction, refund, CNP and receipt
 * starters do not.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.SupervisorDetails;
import com.lormevo.pebble.api.bean.FavouriteTransaction;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.User;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.TransactionType;
import com.lormevo.pebble.api.factory.ShutdownListener;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The Pebble API, as built by {@link PebbleApiFactory}. Each start, lookup and update runs as a
 * process, one at a time, and reports through the listener it is given. General events go to the
 * {@link NotificationListener} the API was built with.
 */
public interface PebbleApi {

	// Life cycle

	void shutdown();

	boolean isShutdown();

	void addShutdownListener(ShutdownListener shutdownListener);

	void removeShutdownListener(ShutdownListener shutdownListener);

	/**
	 * Returns the Status value, not a description, so callers compare it against Status constants.
	 */
	Status getCurrentStatus();

	String getCurrentProcessName();

	/**
	 * @return true if a running process was asked to cancel
	 */
	boolean cancelCurrentProcess();

	Configuration getConfiguration();

	Organisation getOrganisation();

	void login();

	void logout();

	// The Pebble and its communication

	void notifyPebbleConnected() throws PebbleApiException;

	/**
	 * Same as the no-argument form but also passes a display orientation.
	 */
	void notifyPebbleConnected(DisplayOrientation displayOrientation) throws PebbleApiException;

	void notifyPebbleDisconnected();

	boolean isPebbleConnected();

	PebbleDetails getPebbleDetails();

	SupervisorDetails getSupervisorDetails();

	void setDisplayOrientation(DisplayOrientation displayOrientation);

	Set<PebbleComms.Type> getAvailableCommunicationTypes();

	PebbleComms.Type getCurrentCommunicationsType();

	/**
	 * Takes one of the types that getAvailableCommunicationTypes returns as a set.
	 */
	void changePebbleCommunication(PebbleComms.Type type);

	boolean isKeepAliveActive();

	void activateKeepAlive();

	/**
	 * The timeout is a count plus a unit, so 30 with TimeUnit.SECONDS means thirty seconds. The
	 * no-argument form takes no timeout.
	 */
	void activateKeepAlive(long timeout, TimeUnit timeunit);

	void deactivateKeepAlive();

	// Transactions

	void generateCryptoToken(CryptoTokenListener listener) throws PebbleApiException;

	void startTransaction(CardTransactionListener listener);

	/**
	 * The Calendar overloads here and below add envDateTime as the last argument to the matching
	 * shorter form.
	 */
	void startTransaction(CardTransactionListener listener, Calendar envDateTime);

	/**
	 * The caller gives the transaction type together with the amount and tip, in that order.
	 */
	void startTransaction(CardTransactionListener listener, TransactionType transactionType, Amount amount,
			Amount tip);

	void startTransaction(CardTransactionListener listener, TransactionType transactionType, Amount amount,
			Amount tip, Calendar envDateTime);

	void startRefund(CardTransactionListener listener);

	/**
	 * Refunds take no transaction type; only the amount and tip are given.
	 */
	void startRefund(CardTransactionListener listener, Amount amount, Amount tip);

	void startRefund(CardTransactionListener listener, Amount amount, Amount tip, Calendar envDateTime);

	/**
	 * Unlike the transaction and refund starters, both inquiry forms declare PebbleApiException.
	 */
	void startInquiry(CardInquiryListener listener) throws PebbleApiException;

	void startInquiry(CardInquiryListener listener, Calendar envDateTime) throws PebbleApiException;

	void startCardQuery(CardQueryListener listener) throws PebbleApiException;

	/**
	 * Card-not-present sale and refund share CnpTransactionListener rather than
	 * CardTransactionListener.
	 */
	void startCnpTransaction(CnpTransactionListener listener);

	void startCnpRefund(CnpTransactionListener listener);

	void reverseTransaction(TransactionListener listener) throws PebbleApiException;

	void lookupTransactionHistory(TransactionHistoryListener listener) throws PebbleApiException;

	void lookupMandate(MandateLookupListener listener) throws PebbleApiException;

	void resendReceipt(ReceiptListener listener);

	void resendMerchantStatement(MerchantStatementListener listener) throws PebbleApiException;

	// Merchant and users

	void validateSupervisor() throws PebbleApiException;

	void lookupMerchant() throws PebbleApiException;

	void updateMerchant(Merchant merchant) throws PebbleApiException;

	/**
	 * Varargs, so it accepts any number of UUIDs. Called with none, it receives an empty array.
	 */
	void deleteInformationMessage(String... uuids) throws PebbleApiException;

	void lookupMerchantUsers() throws PebbleApiException;

	void deleteUser(User user) throws PebbleApiException;

	void whoAmI() throws PebbleApiException;

	void changePin() throws PebbleApiException;

	void lookupFavouriteTransactions() throws PebbleApiException;

	/**
	 * Takes the whole list in one call, in the order given.
	 */
	void updateFavouriteTransactions(List<FavouriteTransaction> favouriteTransactions) throws PebbleApiException;

	// Firmware

	void downloadFirmware(FirmwareListener listener) throws PebbleApiException;

	/**
	 * Uses the same FirmwareListener type as downloadFirmware, so one listener can follow both the
	 * download and the update.
	 */
	void startFirmwareUpdate(FirmwareListener listener) throws PebbleApiException;
}
