/*
 * Runs one transaction inside the process lifecycle inherited from ResendReceiptProcess.
 * processInit rejects the run unless transactionAllowed is true, and process calls the subclass's
 * doTransaction, reports approval or decline, handles receipts, then waits for the device's
 * end-of-transaction state before notifying completion. Around each server exchange,
 * beforeServerComms attaches metadata gathered once from listener callbacks plus any validated
 * supervisor credentials, and afterServerComms prunes the event set. validateUser picks how to
 * obtain a PIN from the organisation's validation setting, and its results feed the refund
 * supervisor fields of later requests.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.TransactionMetadataListener;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.DefaultTransactionEvent;
import com.lormevo.pebble.api.bean.DefaultValidatedUser;
import com.lormevo.pebble.api.bean.TransactionEvent;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.api.comms.TransactionServiceRequestData;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.comms.bean.TransactionMetadata;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.DateController;
import com.lormevo.pebble.api.controller.DefaultBooleanController;
import com.lormevo.pebble.api.controller.DefaultCoordinatesController;
import com.lormevo.pebble.api.controller.DefaultDateController;
import com.lormevo.pebble.api.controller.DefaultIntController;
import com.lormevo.pebble.api.controller.DefaultOptInReceiptController;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.DefaultUsernameController;
import com.lormevo.pebble.api.controller.DefaultValidatedUserController;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.UsernameController;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TransactionProcess extends ResendReceiptProcess {
	protected final ServerAuthentication serverAuthentication;
	protected final UserInformation userInformation;
	/**
	 * Captured at construction, so the TotalTime duration recorded in processDestroy covers the
	 * whole life of the process, not just process().
	 */
	private final long processStartTime;
	/**
	 * Built on the first getTransactionMetadata call and reused afterwards, so the listener
	 * prompts for invoice number, reference, customer name and location run once per transaction.
	 */
	private TransactionMetadata meta;
	/**
	 * Set by validateUser; while true, beforeServerComms copies validatedUsername and an encoded
	 * validatedPin into every transaction request.
	 */
	private boolean userValidated = false;
	private String validatedUsername;
	private String validatedPin;

	/**
	 * 0 means no end state reported, 1 means started and 2 means done. It is written by the notify
	 * methods and polled by waitForTransactionStateDone, and AtomicInteger makes each write
	 * visible to the polling thread.
	 */
	private final AtomicInteger pebbleEndTransactionState = new AtomicInteger(
			0);

	/**
	 * TreeSet keeps events in their natural order and drops any event that compares equal to one
	 * already present.
	 */
	private final Set<TransactionEvent> events = new TreeSet<>();

	public TransactionProcess(String processId, StateManager state, PebbleComms pebbleComms,
			ProcessListener processListener, CommandProcessor commandProcessor, ServerComms serverComms,
			ServerAuthentication serverAuthentication, UserInformation userInformation) {
		super(processId, state, pebbleComms, processListener, commandProcessor, serverComms);
		this.serverAuthentication = serverAuthentication;
		this.userInformation = userInformation;
		this.processStartTime = System.currentTimeMillis();
	}

	@Override
	public void processInit() throws PebbleApiException {
		final long startTime = System.currentTimeMillis();
		// The check runs before super.processInit, so a disallowed transaction never reaches
		// parent initialisation, and the Init duration is recorded only when init succeeds.
		if (!transactionAllowed()) {
			throw new PebbleApiException("Transaction not allowed");
		}
		super.processInit();
		addDuration("Init", System.currentTimeMillis() - startTime);
	}

	@Override
	public final void process() throws PebbleApiException {
		log("Starting transaction");
		final long startTime = System.currentTimeMillis();

		// alwaysSend is false, so this Start event is removed by afterServerComms after the first
		// server exchange.
		addTransactionEvent("Start", processListener.getProcessType().toString(), false);

		try {
			final TransactionSummary transactionSummary = doTransaction();
			log("Done with transaction: {}", transactionSummary);

			// doTransaction may return null; then no outcome alert or receipt handling happens,
			// but the end-state wait still runs.
			if (transactionSummary != null) {
				alertTransactionOutcome(transactionSummary);
				processReceipt(transactionSummary);
			}

			// Blocks only if notifyEndTransactionStateStart was called and
			// notifyEndTransactionStateDone has not yet followed.
			waitForTransactionStateDone();
		} finally {
			// In finally so the listener is told of completion and the Process duration is
			// recorded even when doTransaction throws.
			processListener.notifyCompleted();

			addDuration("Process", System.currentTimeMillis() - startTime);
		}
	}

	@Override
	protected void processException(Throwable th) {
		super.processException(th);
		// After the base handling, cancel records a Cancelled event before delegating to the
		// parent cancel.
		cancel();
	}

	@Override
	protected void processDestroy() {
		// The abort runs before parent teardown; the total time is then measured from
		// construction.
		executeAbort();
		super.processDestroy();

		addDuration("TotalTime", System.currentTimeMillis() - processStartTime);
	}

	@Override
	public void cancel() throws PebbleApiException {
		// The two-argument overload sets alwaysSend to true, so this event survives the pruning in
		// afterServerComms.
		addTransactionEvent("Cancelled", null);
		super.cancel();
	}

	@Override
	protected void finish() throws PebbleApiException {
		super.finish();
	}

	public abstract TransactionSummary doTransaction();

	/**
	 * On repeat calls the cached metadata is returned, but the signature is re-applied each time,
	 * so a signature that becomes available later is still set; a null signature leaves any
	 * earlier value in place.
	 */
	protected TransactionMetadata getTransactionMetadata() {
		if (meta != null) {
			addSignature(meta);
			return meta;
		}

		meta = new TransactionMetadata();

		// Each field gets a fresh controller passed to a listener callback, and its value is read
		// back right after the callback returns.
		final DefaultStringController invoiceNoController = new DefaultStringController(stateManager);
		processListener.actionInvoiceNumber(invoiceNoController);
		meta.setInvoiceNumber(invoiceNoController.getString());

		final DefaultStringController refController = new DefaultStringController(stateManager);
		processListener.actionTransactionReferenceNumber(refController);
		meta.setTransactionRefNo(refController.getString());

		final DefaultStringController custNameController = new DefaultStringController(stateManager);
		processListener.actionCustomerName(custNameController);
		meta.setCustomerName(custNameController.getString());

		final DefaultCoordinatesController coordsController = new DefaultCoordinatesController(stateManager);
		processListener.actionLocation(coordsController);
		meta.setLatitude(coordsController.getLatitude());
		meta.setLongitude(coordsController.getLongitude());

		// The third-party username is only requested for SSO sessions; otherwise that field stays
		// unset.
		if (serverAuthentication.isSessionSSO()) {
			final DefaultStringController thirdPartyUsernameController = new DefaultStringController(stateManager);
			userInformation.actionThirdPartyUsername(thirdPartyUsernameController);
			meta.setOptionalThirdPartyUsername(thirdPartyUsernameController.getString());
		}

		final TransactionMetadataListener.ExternalListener externalListener = processListener
				.getExternalListener();
		// The external STAN, RRN, GUIDs, date-time and terminal id are only collected when the
		// listener supplies an external listener.
		if (externalListener != null) {
			final DefaultIntController externalStanController = new DefaultIntController(stateManager);
			externalListener.actionExternalStan(externalStanController);
			meta.setExternalStan(externalStanController.getInt());

			final DefaultStringController externalRrnController = new DefaultStringController(stateManager);
			externalListener.actionExternalRrn(externalRrnController);
			meta.setExternalRrn(externalRrnController.getString());

			final DefaultStringController externalTransactionGuidController = new DefaultStringController(stateManager);
			externalListener.actionExternalTransactionGuid(externalTransactionGuidController);
			meta.setExternalTransactionGuid(externalTransactionGuidController.getString());

			final DefaultStringController externalInvoiceGuidController = new DefaultStringController(stateManager);
			externalListener.actionExternalInvoiceGuid(externalInvoiceGuidController);
			meta.setExternalInvoiceGuid(externalInvoiceGuidController.getString());

			final DateController externalTransactionDateTimeController = new DefaultDateController(stateManager);
			externalListener.actionExternalTransactionDateTime(externalTransactionDateTimeController);
			// The date controller's value is stored in its string form.
			meta.setExternalTransactionDateTime(externalTransactionDateTimeController.getString());

			final DefaultStringController externalTerminalController = new DefaultStringController(stateManager);
			externalListener.actionExternalTerminalId(externalTerminalController);
			meta.setExternalTerminalId(externalTerminalController.getString());
		}
		addSignature(meta);

		return meta;
	}

	private void addSignature(final TransactionMetadata meta) {
		final String signature = processListener.getRawSignatureAsString();
		if (signature != null) {
			meta.setBase64EncodedSignature(signature);
		}
	}

	@Override
	public boolean beforeServerComms(final String commandHint, final ServiceRequestData requestData) {
		// Only transaction requests receive metadata and supervisor fields; other request types
		// pass straight to the parent, whose return value is used in both cases.
		if (TransactionServiceRequestData.class.isInstance(requestData)) {
			beforeServerComms((TransactionServiceRequestData) requestData);
		}
		return super.beforeServerComms(commandHint, requestData);
	}

	private void beforeServerComms(final TransactionServiceRequestData transactionRequestData) {
		// This call triggers the listener prompts on the first transaction request of the process.
		transactionRequestData.setMetaData(getTransactionMetadata());
		if (userValidated) {
			transactionRequestData.setRefundSupervisorName(validatedUsername);
			// The PIN is passed through serverAuthentication.encodePin together with the username
			// rather than placed in the request as entered.
			transactionRequestData
					.setRefundEncryptedSupervisorPin(serverAuthentication.encodePin(validatedUsername, validatedPin));
		}
	}

	@Override
	public void afterServerComms(final String commandHint, final ServiceResponseData data) {
		super.afterServerComms(commandHint, data);
		// Runs after the parent handling and removes through the iterator to avoid a
		// ConcurrentModificationException; events with sendAlways true remain for every later
		// exchange.
		for (final Iterator<TransactionEvent> it = events.iterator(); it.hasNext();) {
			final TransactionEvent event = it.next();
			if (!event.sendAlways()) {
				it.remove();
			}
		}
	}

	protected void alertTransactionOutcome(final TransactionSummary summary) {
		if (summary.isApproved()) {
			processListener.alertTransactionApproved(summary);
		} else {
			processListener.alertTransactionDeclined(summary);
		}
	}

	protected void processReceipt(final TransactionSummary transactionSummary) {
		final Map<String, String> receiptData = transactionSummary.getReceiptData();
		// A null or empty receipt map skips the notification; otherwise the map is changed in
		// place to add SIGNATURE_DATA when a signature exists.
		if (receiptData != null && !receiptData.isEmpty()) {
			final String signatureData = processListener.getRawSignatureAsString();
			if (signatureData != null) {
				receiptData.put("SIGNATURE_DATA", signatureData);
			}
			processListener.notifyReceiptData(receiptData);
		}

		// The opt-in prompt needs both the organisation's sendReceipts setting and a transaction
		// UUID; a yes hands off to the inherited processReceipt overload with an opt-in
		// controller.
		if (stateManager.getOrganisation().sendReceipts() && transactionSummary.getTransactionUuid() != null) {
			final BooleanController sendReceiptController = new DefaultBooleanController(stateManager);
			processListener.actionSendReceipt(sendReceiptController);

			if (sendReceiptController.isTrue()) {
				processReceipt(transactionSummary.getTransactionUuid(),
						new DefaultOptInReceiptController(stateManager, serverComms,
								transactionSummary.getTransactionUuid(),
								transactionSummary.hasCardholderReceiptOptIn()));
			}
		}
	}

	/**
	 * A non-expired cached validated user is reused without prompting and skips processConfig.
	 * Otherwise the organisation's validation type decides: PIN-only modes accept the entered PIN
	 * without a server check, and the username-and-PIN mode repeats until validateSupervisor
	 * returns true.
	 */
	protected boolean validateUser() {
		final DefaultValidatedUser validatedUser = getValidatedUser();
		if (validatedUser != null && !validatedUser.hasExpired()) {
			userValidated = true;
			validatedUsername = validatedUser.getUsername();
			validatedPin = validatedUser.getPin();
		} else {
			// REFUND for refund processes, VALIDATE otherwise; the username-and-PIN branch ignores
			// this and always asks with the SUPERVISOR type.
			PinController.Type pinType = PinController.Type.VALIDATE;
			final ProcessType type = getProcessType();
			if (type.isRefund()) {
				pinType = PinController.Type.REFUND;
			}

			userValidated = false;
			switch (stateManager.getOrganisation().getValidation(type)) {
			case USER_PIN:
			case SUPERVISOR_PIN:
				validatedPin = serverAuthentication.getUserPin(getEncryptedPebbleData(), pinType);
				userValidated = true;
				break;
			case SUPERVISOR_USERNAME_AND_PIN:
				while (!userValidated) {
					final UsernameController usernameController = new DefaultUsernameController(stateManager,
							UsernameController.Type.SUPERVISOR);
					userInformation.actionUsername(usernameController);
					validatedUsername = usernameController.getUsername();

					final EncryptedPebbleData encryptedPebbleData = getEncryptedPebbleData();
					validatedPin = serverAuthentication.getUserPin(encryptedPebbleData, PinController.Type.SUPERVISOR);
					userValidated = serverAuthentication.validateSupervisor(encryptedPebbleData,
							validatedUsername, validatedPin);
					if (!userValidated) {
						userInformation.notifySupervisorInvalid();
					}
				}
				break;
			// NONE and any other value leave the user unvalidated, so beforeServerComms adds no
			// supervisor fields.
			default:
				userValidated = false;

			}
			// Runs after every prompting branch, including NONE, but not on the cached-user path.
			processConfig();
		}

		return userValidated;
	}

	private DefaultValidatedUser getValidatedUser() {
		final DefaultValidatedUserController controller = new DefaultValidatedUserController(stateManager);
		userInformation.actionValidatedUser(controller);
		// The cast requires the controller to hold a DefaultValidatedUser; any other
		// implementation would throw ClassCastException.
		return (DefaultValidatedUser) controller.getValidatedUser();
	}

	public void notifyEndTransactionStateStart() {
		pebbleEndTransactionState.set(1);
	}

	public void notifyEndTransactionStateDone() {
		pebbleEndTransactionState.set(2);
	}

	private void waitForTransactionStateDone() {
		log.log("Wait for Transaction State Done");
		// Polls every 100 ms while the state is 1 and returns at once for 0 or 2; an interrupt is
		// swallowed and polling continues.
		while (pebbleEndTransactionState.get() == 1) {
			try {
				Thread.sleep(100);
			} catch (final InterruptedException queuedEx) {
			}
		}
		log.log("Transaction State Done");
	}

	/**
	 * Checked by processInit before any initialisation.
	 */
	public abstract boolean transactionAllowed();

	/**
	 * Defaults alwaysSend to true, so events added this way are kept across server exchanges.
	 */
	public void addTransactionEvent(String transactionEventName, String transactionEventValue) {
		addTransactionEvent(new DefaultTransactionEvent(transactionEventName, transactionEventValue, true));
	}

	public void addTransactionEvent(String transactionEventName, String transactionEventValue, boolean alwaysSend) {
		addTransactionEvent(new DefaultTransactionEvent(transactionEventName, transactionEventValue, alwaysSend));
	}

	public void addTransactionEvent(TransactionEvent transactionEvent) {
		// Null events are ignored; an event equal to one already held is not added again.
		if (transactionEvent != null)
			events.add(transactionEvent);
	}

}
