/*
 * Dispatches the steps of a payment process to the one listener a caller supplied, and records
 * most user inputs and alerts as events on the current process. Each public constructor fills the
 * listener slots its listener can serve, leaves the other slots null and fixes the ProcessType.
 * Every callback goes through the CallbackExecutor taken from the StateManager. Action methods
 * call the executor first and only then read the controller's submitted value for the event, so
 * the event holds whatever the controller contains once execute returns. A SignatureController is
 * kept between actionSignatureData and getRawSignatureAsString, and event recording needs a
 * TransactionProcess to be the current process.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.CardQueryListener;
import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.CnpTransactionListener;
import com.lormevo.pebble.api.CryptoTokenListener;
import com.lormevo.pebble.api.MandateLookupListener;
import com.lormevo.pebble.api.MerchantStatementListener;
import com.lormevo.pebble.api.OriginalTransactionListener;
import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.TransactionListener;
import com.lormevo.pebble.api.TransactionMetadataListener;
import com.lormevo.pebble.api.bean.CryptoToken;
import com.lormevo.pebble.api.bean.DefaultTransactionEvent;
import com.lormevo.pebble.api.bean.Mandate;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.callback.CallbackExecutor;
import com.lormevo.pebble.api.callback.process.CallbackActionAccountNumber;
import com.lormevo.pebble.api.callback.process.CallbackActionAccountType;
import com.lormevo.pebble.api.callback.process.CallbackActionCardApplication;
import com.lormevo.pebble.api.callback.process.CallbackActionCnpTransaction;
import com.lormevo.pebble.api.callback.process.CallbackActionCollectionAmount;
import com.lormevo.pebble.api.callback.process.CallbackActionConfirmTotal;
import com.lormevo.pebble.api.callback.process.CallbackActionContractNumber;
import com.lormevo.pebble.api.callback.process.CallbackActionCreditType;
import com.lormevo.pebble.api.callback.process.CallbackActionCustomerName;
import com.lormevo.pebble.api.callback.process.CallbackActionIdentificationNumber;
import com.lormevo.pebble.api.callback.process.CallbackActionInsertCard;
import com.lormevo.pebble.api.callback.process.CallbackActionInvoiceNumber;
import com.lormevo.pebble.api.callback.process.CallbackActionLocation;
import com.lormevo.pebble.api.callback.process.CallbackActionMandateReferenceNumber;
import com.lormevo.pebble.api.callback.process.CallbackActionMaximumCollectionAmount;
import com.lormevo.pebble.api.callback.process.CallbackActionOriginalTransactionUuid;
import com.lormevo.pebble.api.callback.process.CallbackActionPanEntry;
import com.lormevo.pebble.api.callback.process.CallbackActionPinEntrySource;
import com.lormevo.pebble.api.callback.process.CallbackActionPinOnGlassPinEntry;
import com.lormevo.pebble.api.callback.process.CallbackActionReceiptDetails;
import com.lormevo.pebble.api.callback.process.CallbackActionRemoveCard;
import com.lormevo.pebble.api.callback.process.CallbackActionScrambledKeypadPinEntry;
import com.lormevo.pebble.api.callback.process.CallbackActionSendReceipt;
import com.lormevo.pebble.api.callback.process.CallbackActionSignatureData;
import com.lormevo.pebble.api.callback.process.CallbackActionTransactionAmount;
import com.lormevo.pebble.api.callback.process.CallbackActionTransactionOtherAmount;
import com.lormevo.pebble.api.callback.process.CallbackActionTransactionReferenceNumber;
import com.lormevo.pebble.api.callback.process.CallbackActionTransactionSearchCriteria;
import com.lormevo.pebble.api.callback.process.CallbackActionTransactionType;
import com.lormevo.pebble.api.callback.process.CallbackAlertCardBlocked;
import com.lormevo.pebble.api.callback.process.CallbackAlertCardNotAccepted;
import com.lormevo.pebble.api.callback.process.CallbackAlertPanEntryInvalid;
import com.lormevo.pebble.api.callback.process.CallbackAlertPinEntryLimit;
import com.lormevo.pebble.api.callback.process.CallbackAlertPinInvalid;
import com.lormevo.pebble.api.callback.process.CallbackAlertTransactionApproved;
import com.lormevo.pebble.api.callback.process.CallbackAlertTransactionDeclined;
import com.lormevo.pebble.api.callback.process.CallbackAlertTransactionError;
import com.lormevo.pebble.api.callback.process.CallbackAlertTransactionReversed;
import com.lormevo.pebble.api.callback.process.CallbackNotifyCardData;
import com.lormevo.pebble.api.callback.process.CallbackNotifyCardNotWhitelisted;
import com.lormevo.pebble.api.callback.process.CallbackNotifyCompleted;
import com.lormevo.pebble.api.callback.process.CallbackNotifyCryptoToken;
import com.lormevo.pebble.api.callback.process.CallbackNotifyMandate;
import com.lormevo.pebble.api.callback.process.CallbackNotifyMerchantStatementSent;
import com.lormevo.pebble.api.callback.process.CallbackNotifyReceiptData;
import com.lormevo.pebble.api.callback.process.CallbackNotifyReceiptSend;
import com.lormevo.pebble.api.callback.process.CallbackNotifyTransactionHistory;
import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.CnpTransactionController;
import com.lormevo.pebble.api.controller.CoordinatesController;
import com.lormevo.pebble.api.controller.IdPassportController;
import com.lormevo.pebble.api.controller.InsertCardController;
import com.lormevo.pebble.api.controller.KeyValuePair;
import com.lormevo.pebble.api.controller.ListController;
import com.lormevo.pebble.api.controller.PanEntryController;
import com.lormevo.pebble.api.controller.PinEntrySourceController;
import com.lormevo.pebble.api.controller.PinOnGlassPinEntryController;
import com.lormevo.pebble.api.controller.ReceiptController;
import com.lormevo.pebble.api.controller.RemoveCardController;
import com.lormevo.pebble.api.controller.ScrambledKeypadPinEntryController;
import com.lormevo.pebble.api.controller.SignatureController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.TransactionSearchCriteriaController;
import com.lormevo.pebble.api.controller.TransactionType;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.util.Base64;

import java.util.List;
import java.util.Map;

/**
 * Implements ProcessListener by looking up the listener slot that matches each callback. Which
 * slots are non-null depends entirely on the constructor used, so a callback whose slot was left
 * null passes null to the executor.
 */
public class DefaultProcessListener implements ProcessListener {

    private static final Logger log = LogFactory.getLogger(DefaultProcessListener.class);

    /**
     * Queried on every event for the current process, and once in the constructor for the
     * executor.
     */
    private final StateManager stateManager;
    /**
     * Captured once at construction, so a later change to the StateManager's executor does not
     * reach this listener.
     */
    private final CallbackExecutor callbackExecutor;
    /**
     * One slot per listener role. A single object often fills several slots, because the listener
     * types passed in by the public constructors are also the slot types they are assigned to.
     */
    private final OriginalTransactionListener originalTransactionListener;
    private final TransactionListener transactionListener;
    private final TransactionMetadataListener transactionMetadataListener;
    private final CardTransactionListener cardTransactionListener;
    private final CnpTransactionListener cnpTransactionListener;
    private final CardInquiryListener cardInquiryListener;
    private final ReceiptListener receiptListener;
    private final TransactionHistoryListener transactionHistoryListener;
    private final CryptoTokenListener cryptoTokenListener;
    private final MandateLookupListener mandateLookupListener;
    private final CardQueryListener cardQueryListener;
    private final MerchantStatementListener merchantStatementListener;

    /**
     * Not final and not set by any constructor: it stays null until actionSignatureData runs, and
     * each later call replaces it.
     */
    private SignatureController signatureController;
    /**
     * Fixed per instance: constructors for receipts, merchant statements, crypto tokens and
     * mandates set NORMAL, the history constructor sets HISTORY, and the others use the caller's
     * value.
     */
    private final ProcessType processType;

    /**
     * Fills the original-transaction, card, CNP and inquiry slots with null. The same object fills
     * the transaction, metadata and receipt slots. Card-step callbacks therefore reach the
     * executor with a null listener.
     */
    public DefaultProcessListener(final StateManager stateManager, final TransactionListener transactionListener,
            final ProcessType processType) {
        this(stateManager, null, transactionListener, transactionListener, null, null, null, transactionListener, null,
                null, null, null, null, processType);
    }

    /**
     * Fills the original-transaction, transaction, metadata, card and receipt slots with the same
     * object. Only the CNP, inquiry and later single-purpose slots stay null.
     */
    public DefaultProcessListener(final StateManager stateManager, final CardTransactionListener cardTransactionListener,
            final ProcessType processType) {
        this(stateManager, cardTransactionListener, cardTransactionListener, cardTransactionListener,
                cardTransactionListener, null, null, cardTransactionListener, null, null, null, null, null, processType);
    }

    /**
     * Serves the transaction, metadata, CNP and receipt roles with one object. The card slot stays
     * null, so actionInsertCard takes its card-query branch, which is also null here.
     */
    public DefaultProcessListener(final StateManager stateManager,
            final CnpTransactionListener cnpTransactionListener, final ProcessType processType) {
        this(stateManager, null, cnpTransactionListener, cnpTransactionListener, null, cnpTransactionListener, null,
                cnpTransactionListener, null, null, null, null, null, processType);
    }

    /**
     * Fills every card-transaction slot plus the inquiry slot with the same object. This makes it
     * the only constructor where the contract, account, identification and collection callbacks
     * have a listener.
     */
    public DefaultProcessListener(final StateManager stateManager, final CardInquiryListener cardInquiryListener,
            final ProcessType processType) {
        this(stateManager, cardInquiryListener, cardInquiryListener, cardInquiryListener, cardInquiryListener, null,
                cardInquiryListener, cardInquiryListener, null, null, null, null, null, processType);
    }

    public DefaultProcessListener(final StateManager stateManager, final ReceiptListener receiptListener) {
        // Uses the receipt listener for both the original-transaction and receipt slots, with
        // ProcessType.NORMAL. Card and metadata slots stay null.
        this(stateManager, receiptListener, null, null, null, null, null, receiptListener, null, null, null, null, null,
                ProcessType.NORMAL);
    }

    public DefaultProcessListener(final StateManager stateManager,
            final MerchantStatementListener merchantStatementListener) {
        // Only merchant-statement notifications have a listener. Every other callback gets null.
        this(stateManager, null, null, null, null, null, null, null, null, null, null, null, merchantStatementListener,
                ProcessType.NORMAL);
    }

    public DefaultProcessListener(final StateManager stateManager, final TransactionHistoryListener historyListener) {
        // The only constructor that sets ProcessType.HISTORY. It fills just the history slot used
        // by the search-criteria and history callbacks.
        this(stateManager, null, null, null, null, null, null, null, historyListener, null, null, null, null,
                ProcessType.HISTORY);
    }

    public DefaultProcessListener(final StateManager stateManager, final CryptoTokenListener cryptoTokenListener) {
        // Only notifyCryptoToken has a listener, and the type is NORMAL.
        this(stateManager, null, null, null, null, null, null, null, null, cryptoTokenListener, null, null, null,
                ProcessType.NORMAL);
    }

    public DefaultProcessListener(final StateManager stateManager,
            final MandateLookupListener mandateLookupListener) {
        // Only the mandate reference and mandate notification callbacks have a listener.
        this(stateManager, null, null, null, null, null, null, null, null, null, mandateLookupListener, null, null,
                ProcessType.NORMAL);
    }

    public DefaultProcessListener(final StateManager stateManager, final CardQueryListener cardQueryListener,
            final ProcessType processType) {
        // Leaves the card slot null, so actionInsertCard falls back to this query listener.
        // notifyCardData and notifyCardNotWhitelisted also go to it.
        this(stateManager, null, null, null, null, null, null, null, null, null, null, cardQueryListener, null,
                processType);
    }

    /**
     * Shared target of every public constructor. Argument order is original, transaction,
     * metadata, card, CNP, inquiry, receipt, history, crypto, mandate, card query, merchant
     * statement; swapping two adjacent nulls in a caller would silently move a listener to the
     * wrong role.
     */
    private DefaultProcessListener(final StateManager stateManager,
            final OriginalTransactionListener originalTransactionListener,
            final TransactionListener transactionListener,
            final TransactionMetadataListener transactionMetadataListener,
            final CardTransactionListener cardTransactionListener,
            final CnpTransactionListener cnpTransactionListener,
            final CardInquiryListener cardInquiryListener,
            final ReceiptListener receiptListener,
            final TransactionHistoryListener transactionHistoryListener,
            final CryptoTokenListener cryptoTokenListener,
            final MandateLookupListener mandateLookupListener,
            final CardQueryListener cardQueryListener,
            final MerchantStatementListener merchantStatementListener,
            final ProcessType processType) {
        this.stateManager = stateManager;
        // Dereferences stateManager, so a null StateManager fails here at construction rather than
        // at the first callback.
        this.callbackExecutor = stateManager.getCallbackExecutor();
        this.originalTransactionListener = originalTransactionListener;
        this.transactionListener = transactionListener;
        this.transactionMetadataListener = transactionMetadataListener;
        this.cardTransactionListener = cardTransactionListener;
        this.cnpTransactionListener = cnpTransactionListener;
        this.cardInquiryListener = cardInquiryListener;
        this.receiptListener = receiptListener;
        this.transactionHistoryListener = transactionHistoryListener;
        this.cryptoTokenListener = cryptoTokenListener;
        this.mandateLookupListener = mandateLookupListener;
        this.cardQueryListener = cardQueryListener;
        this.merchantStatementListener = merchantStatementListener;
        this.processType = processType;
    }

    @Override
    public ProcessType getProcessType() {
        return processType;
    }

    /**
     * The process is looked up at call time, not cached. Class.cast throws ClassCastException when
     * the current process is not a TransactionProcess, and a null process passes the cast but
     * fails on the method call. Only actionReceiptDetails checks the type before calling this.
     */
    private void addTransactionEvent(final String type, final String value, final boolean important) {
        TransactionProcess.class.cast(stateManager.getCurrentProcess())
                .addTransactionEvent(new DefaultTransactionEvent(type, value, important));
    }

    // region Original transaction

    @Override
    public void actionOriginalTransactionUuid(final StringController controller) {
        // Records no event, so it does not depend on the current process being a
        // TransactionProcess.
        callbackExecutor.execute(CallbackActionOriginalTransactionUuid.class, originalTransactionListener, controller);
    }

    // endregion

    // region Card-based transaction callbacks

    @Override
    public void actionTransactionType(final ListController<TransactionType> controller) {
        // The event is added after execute, so its value is what the controller reports as
        // submitted at that point. Calling the two in the other order would log the value before
        // the listener had a chance to submit one.
        callbackExecutor.execute(CallbackActionTransactionType.class, cardTransactionListener, controller);
        addTransactionEvent("TransactionType", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionAccountType(final ListController<KeyValuePair> controller) {
        callbackExecutor.execute(CallbackActionAccountType.class, cardTransactionListener, controller);
        addTransactionEvent("AccountType", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionTransactionAmount(final AmountController controller) {
        callbackExecutor.execute(CallbackActionTransactionAmount.class, cardTransactionListener, controller);
        // The amount is logged through the controller's own string form, whatever format
        // getSubmitValueAsString produces.
        addTransactionEvent("Amount", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionTransactionOtherAmount(final AmountController controller) {
        callbackExecutor.execute(CallbackActionTransactionOtherAmount.class, cardTransactionListener, controller);
        addTransactionEvent("OtherAmount", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionCardApplication(final ListController<KeyValuePair> controller) {
        callbackExecutor.execute(CallbackActionCardApplication.class, cardTransactionListener, controller);
        addTransactionEvent("CardApplication", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionCreditType(final ListController<KeyValuePair> controller) {
        callbackExecutor.execute(CallbackActionCreditType.class, cardTransactionListener, controller);
        addTransactionEvent("CreditType", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionPanEntry(final PanEntryController controller) {
        callbackExecutor.execute(CallbackActionPanEntry.class, cardTransactionListener, controller);
        // The event holds the controller's submitted value as a string, like the other action
        // events.
        addTransactionEvent("PanEntry", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void alertPanEntryInvalid() {
        // Alerts carry no controller, so the event value is null and the event is flagged
        // important, unlike the plain input events.
        callbackExecutor.execute(CallbackAlertPanEntryInvalid.class, cardTransactionListener);
        addTransactionEvent("PanEntryInvalid", null, true);
    }

    @Override
    public void actionPinEntrySource(final PinEntrySourceController controller) {
        callbackExecutor.execute(CallbackActionPinEntrySource.class, cardTransactionListener, controller);
        addTransactionEvent("PinEntrySource", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionScrambledKeypadPinEntry(final ScrambledKeypadPinEntryController controller) {
        // The two PIN entry styles log separate event types, so the event list shows which keypad
        // was used.
        callbackExecutor.execute(CallbackActionScrambledKeypadPinEntry.class, cardTransactionListener, controller);
        addTransactionEvent("ScrambledKeypadPinEntry", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionPinOnGlassPinEntry(final PinOnGlassPinEntryController controller) {
        callbackExecutor.execute(CallbackActionPinOnGlassPinEntry.class, cardTransactionListener, controller);
        addTransactionEvent("PinOnGlassPinEntry", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void alertPinEntryLimit() {
        callbackExecutor.execute(CallbackAlertPinEntryLimit.class, cardTransactionListener);
        addTransactionEvent("PinEntryLimit", null, true);
    }

    @Override
    public void alertPinInvalid() {
        callbackExecutor.execute(CallbackAlertPinInvalid.class, cardTransactionListener);
        addTransactionEvent("PinInvalid", null, true);
    }

    @Override
    public void actionInsertCard(final InsertCardController controller) {
        // A card-transaction listener takes priority. For example, an instance built with the
        // CardQueryListener constructor has a null card slot, so this goes to the else branch.
        if (cardTransactionListener != null) {
            callbackExecutor.execute(CallbackActionInsertCard.class, cardTransactionListener, controller);
            // Card insertion and removal are logged as important, unlike the other input steps.
            addTransactionEvent("InsertCard", controller.getSubmitValueAsString(), true);
        } else {
            // The query path records no event, so it works even when the current process is not a
            // TransactionProcess.
            callbackExecutor.execute(CallbackActionInsertCard.class, cardQueryListener, controller);
        }
    }

    @Override
    public void actionRemoveCard(final RemoveCardController controller) {
        // Has no card-query fallback: for a card-query instance the executor receives a null
        // listener here.
        callbackExecutor.execute(CallbackActionRemoveCard.class, cardTransactionListener, controller);
        addTransactionEvent("RemoveCard", controller.getSubmitValueAsString(), true);
    }

    @Override
    public void actionReceiptDetails(final ReceiptController controller) {
        // Receipt details can arrive for receipt-only processes, so the listener is always called
        // but the event is added only when the current process is a TransactionProcess. isInstance
        // is false for null, so a missing process also skips the event.
        callbackExecutor.execute(CallbackActionReceiptDetails.class, receiptListener, controller);
        if (TransactionProcess.class.isInstance(stateManager.getCurrentProcess())) {
            addTransactionEvent("ReceiptDetails", controller.getSubmitValueAsString(), false);
        }
    }

    @Override
    public void actionConfirmTotal(final AmountController controller) {
        // Dispatched to the card slot even though the controller is an AmountController shared
        // with the amount callbacks.
        callbackExecutor.execute(CallbackActionConfirmTotal.class, cardTransactionListener, controller);
        addTransactionEvent("ConfirmTotal", controller.getSubmitValueAsString(), false);
    }

    // endregion

    // region Transaction metadata callbacks

    @Override
    public void actionTransactionReferenceNumber(final StringController controller) {
        // Metadata callbacks use the metadata slot, which the transaction, card, CNP and inquiry
        // constructors all fill.
        callbackExecutor.execute(CallbackActionTransactionReferenceNumber.class, transactionMetadataListener,
                controller);
        addTransactionEvent("TxRefNumber", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionCustomerName(final StringController controller) {
        callbackExecutor.execute(CallbackActionCustomerName.class, transactionMetadataListener, controller);
        addTransactionEvent("CustomerName", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionInvoiceNumber(final StringController controller) {
        callbackExecutor.execute(CallbackActionInvoiceNumber.class, transactionMetadataListener, controller);
        addTransactionEvent("InvoiceNumber", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void actionLocation(final CoordinatesController controller) {
        callbackExecutor.execute(CallbackActionLocation.class, transactionMetadataListener, controller);
        // The coordinates are logged through the controller's string form, whatever
        // getSubmitValueAsString yields for them.
        addTransactionEvent("Location", controller.getSubmitValueAsString(), false);
    }

    // endregion

    @Override
    public TransactionMetadataListener.ExternalListener getExternalListener() {
        // Needs an instance whose metadata slot is set (the transaction, card, CNP or inquiry
        // constructors), because this dereferences the slot directly.
        return transactionMetadataListener.getExternalListener();
    }

    @Override
    public void actionSignatureData(final SignatureController signatureController) {
        // The controller is stored only after the listener has been called, and no event is
        // recorded for signatures. The data is read later through getRawSignatureAsString.
        callbackExecutor.execute(CallbackActionSignatureData.class, cardTransactionListener, signatureController);
        this.signatureController = signatureController;
    }

    @Override
    public String getRawSignatureAsString() {
        // Returns null when no signature step has run or the last signature was cancelled.
        // Otherwise the raw signature is returned as URL-variant Base64 text from the project's
        // Base64 utility.
        return signatureController == null || signatureController.isCancelled() ? null
                : Base64.getUrlEncoder().encodeToString(signatureController.getRawSignature());
    }

    @Override
    public void notifyReceiptData(final Map<String, String> data) {
        // The receipt map is forwarded unchanged, and no event is recorded.
        callbackExecutor.execute(CallbackNotifyReceiptData.class, receiptListener, data);
    }

    @Override
    public void actionSendReceipt(final BooleanController controller) {
        callbackExecutor.execute(CallbackActionSendReceipt.class, receiptListener, controller);
        // Only the send decision is logged. The recipient reported later by notifyReceiptSend is
        // not logged.
        addTransactionEvent("SendReceipt", controller.getSubmitValueAsString(), false);
    }

    @Override
    public void notifyReceiptSend(final String receiptRecipient) {
        callbackExecutor.execute(CallbackNotifyReceiptSend.class, receiptListener, receiptRecipient);
    }

    // region CNP callbacks

    @Override
    public void actionCnpTransaction(final CnpTransactionController controller) {
        // The CNP controller's whole submission is logged as one event through its string form.
        callbackExecutor.execute(CallbackActionCnpTransaction.class, cnpTransactionListener, controller);
        addTransactionEvent("CNPTransaction", controller.getSubmitValueAsString(), false);
    }

    // endregion

    // region Alerts & Notifications

    @Override
    public void alertCardBlocked() {
        // Recorded as important with no value.
        callbackExecutor.execute(CallbackAlertCardBlocked.class, cardTransactionListener);
        addTransactionEvent("CardBlocked", null, true);
    }

    @Override
    public void alertCardNotAccepted(final String applicationLabel) {
        // The application label goes to the listener but not into the event, whose value is null.
        callbackExecutor.execute(CallbackAlertCardNotAccepted.class, cardTransactionListener, applicationLabel);
        addTransactionEvent("CardNotAccepted", null, true);
    }

    @Override
    public void alertTransactionApproved(final TransactionSummary transactionSummary) {
        // Outcome alerts add no event and reach only the transaction slot, which is null for
        // receipt, history, crypto, mandate, card-query and merchant-statement instances.
        callbackExecutor.execute(CallbackAlertTransactionApproved.class, transactionListener, transactionSummary);
    }

    @Override
    public void alertTransactionDeclined(final TransactionSummary transactionSummary) {
        callbackExecutor.execute(CallbackAlertTransactionDeclined.class, transactionListener, transactionSummary);
    }

    @Override
    public void alertTransactionReversed(final TransactionSummary transactionSummary) {
        callbackExecutor.execute(CallbackAlertTransactionReversed.class, transactionListener, transactionSummary);
    }

    @Override
    public void alertTransactionError(final String errorMessage) {
        // Unlike the other methods, the event is added before dispatch. This way the error message
        // is already on the process even if the callback throws, and it requires a
        // TransactionProcess to be current.
        addTransactionEvent("TransactionError", errorMessage, true);
        callbackExecutor.execute(CallbackAlertTransactionError.class, transactionListener, errorMessage);
    }

    @Override
    public void notifyCompleted() {
        // Sends the end-of-process notice to the transaction slot without adding an event.
        callbackExecutor.execute(CallbackNotifyCompleted.class, transactionListener);
    }

    // endregion

    // region Transaction history

    @Override
    public void actionTransactionSearchCriteria(final TransactionSearchCriteriaController controller) {
        // History callbacks record no events, so they do not need a TransactionProcess to be
        // current.
        callbackExecutor.execute(CallbackActionTransactionSearchCriteria.class, transactionHistoryListener, controller);
    }

    @Override
    public void notifyTransactionHistory(final List<TransactionHistory> transactionHistory,
            final int transactionTotal) {
        // The list and the total are forwarded as separate arguments, and nothing here checks one
        // against the other.
        callbackExecutor.execute(CallbackNotifyTransactionHistory.class, transactionHistoryListener, transactionHistory,
                transactionTotal);
    }

    // endregion

    // region Crypto token

    @Override
    public void notifyCryptoToken(final CryptoToken cryptoToken) {
        // Only the crypto-token constructor fills this slot.
        callbackExecutor.execute(CallbackNotifyCryptoToken.class, cryptoTokenListener, cryptoToken);
    }

    // endregion

    // region Inquiry & mandates

    @Override
    public void actionContractNumber(final StringController controller) {
        // Inquiry inputs are dispatched without events. Only the inquiry constructor sets this
        // slot.
        callbackExecutor.execute(CallbackActionContractNumber.class, cardInquiryListener, controller);
    }

    @Override
    public void actionAccountNumber(final StringController controller) {
        callbackExecutor.execute(CallbackActionAccountNumber.class, cardInquiryListener, controller);
    }

    @Override
    public void actionClientIdentificationNumber(final IdPassportController controller) {
        // Uses the identification-number callback class for the client ID or passport input.
        callbackExecutor.execute(CallbackActionIdentificationNumber.class, cardInquiryListener, controller);
    }

    @Override
    public void actionCollectionAmount(final AmountController controller) {
        // Collection and maximum collection amounts are separate callbacks on the same inquiry
        // slot.
        callbackExecutor.execute(CallbackActionCollectionAmount.class, cardInquiryListener, controller);
    }

    @Override
    public void actionMaximumCollectionAmount(final AmountController controller) {
        callbackExecutor.execute(CallbackActionMaximumCollectionAmount.class, cardInquiryListener, controller);
    }

    @Override
    public void actionMandateReferenceNumber(final StringController controller) {
        // Mandate callbacks go only to the mandate slot, which only the mandate constructor fills.
        callbackExecutor.execute(CallbackActionMandateReferenceNumber.class, mandateLookupListener, controller);
    }

    @Override
    public void notifyMandate(final Mandate mandate) {
        callbackExecutor.execute(CallbackNotifyMandate.class, mandateLookupListener, mandate);
    }

    // endregion

    // region Card data

    @Override
    public void notifyCardData(final String track1, final String track2, final String pan) {
        // The two track strings and the PAN are passed in this order to the card-query listener,
        // and no event is recorded.
        callbackExecutor.execute(CallbackNotifyCardData.class, cardQueryListener, track1, track2, pan);
    }

    @Override
    public void notifyCardNotWhitelisted() {
        // Has no arguments and records no event.
        callbackExecutor.execute(CallbackNotifyCardNotWhitelisted.class, cardQueryListener);
    }

    // endregion

    // region Merchant statement

    @Override
    public void notifyMerchantStatementSent() {
        // Only the merchant-statement constructor fills this slot.
        callbackExecutor.execute(CallbackNotifyMerchantStatementSent.class, merchantStatementListener);
    }

    // endregion
}
