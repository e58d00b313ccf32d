/*
 * Exposes the Pebble card-device API as a facade guarded by a lifecycle: collaborators arrive
 * through setter injection, init moves an atomic status from uninitialised to initialised, and
 * destroy submits a disconnect-and-shutdown process before moving to destroyed, after which the
 * object cannot be reused. Each operation checks that status through runProcess. Business actions
 * also require a connected device and an organisation that permits the action. Each request then
 * becomes a dedicated process object built from the shared collaborators and handed to the process
 * executor. The state manager is the shared source of status, configuration and organisation. It
 * is nulled on destroy, so the read-only getters fall back to defaults.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.SupervisorDetails;
import com.lormevo.pebble.api.bean.FavouriteTransaction;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.User;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.PebbleComms.Type;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.TransactionType;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.factory.InitAndDestroy;
import com.lormevo.pebble.api.factory.ShutdownListener;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.process.BaseProcess;
import com.lormevo.pebble.api.process.CardInquiryProcess;
import com.lormevo.pebble.api.process.CardQueryProcess;
import com.lormevo.pebble.api.process.CardTransactionProcess;
import com.lormevo.pebble.api.process.ChangePinProcess;
import com.lormevo.pebble.api.process.CnpTransactionProcess;
import com.lormevo.pebble.api.process.CryptoTokenProcess;
import com.lormevo.pebble.api.process.DeleteInformationMessagesProcess;
import com.lormevo.pebble.api.process.DeleteUserProcess;
import com.lormevo.pebble.api.process.FavouriteTransactionsProcess;
import com.lormevo.pebble.api.process.FirmwareDownloadProcess;
import com.lormevo.pebble.api.process.FirmwareUpdateProcess;
import com.lormevo.pebble.api.process.KeepAliveProcess;
import com.lormevo.pebble.api.process.MandateLookupProcess;
import com.lormevo.pebble.api.process.MerchantProcess;
import com.lormevo.pebble.api.process.MerchantUsersProcess;
import com.lormevo.pebble.api.process.PebbleCommunicationSwapProcess;
import com.lormevo.pebble.api.process.PebbleConnectedProcess;
import com.lormevo.pebble.api.process.PebbleDisconnectedAndShutdownProcess;
import com.lormevo.pebble.api.process.PebbleDisconnectedProcess;
import com.lormevo.pebble.api.process.ProcessExecutor;
import com.lormevo.pebble.api.process.ProcessType;
import com.lormevo.pebble.api.process.ResendMerchantStatementProcess;
import com.lormevo.pebble.api.process.ResendReceiptProcess;
import com.lormevo.pebble.api.process.ReverseTransactionProcess;
import com.lormevo.pebble.api.process.SetDeviceParametersProcess;
import com.lormevo.pebble.api.process.TransactionHistoryProcess;
import com.lormevo.pebble.api.process.ValidateSupervisorProcess;
import com.lormevo.pebble.api.process.WhoAmIProcess;
import com.lormevo.pebble.util.ByteUtil;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * Implementation of the Pebble API
 */
public class DefaultPebbleApi implements InitAndDestroy, PebbleApi {

    private static final Logger LOG = LogFactory.getLogger(DefaultPebbleApi.class);
    /**
     * The three lifecycle values only move forward: uninitialised to initialised in init,
     * initialised to destroyed in destroy, and never back.
     */
    private static final int API_STATUS_UNINITIALISED = 0;
    private static final int API_STATUS_INITIALISED = 1;
    private static final int API_STATUS_DESTROYED = 2;

    /**
     * Holds the lifecycle value and also serves as the monitor that init and destroy synchronise
     * on, so the two transitions cannot interleave; the plain reads in isInitiated and
     * checkInitialised rely on its atomic visibility instead of the lock.
     */
    private final AtomicInteger status = new AtomicInteger(API_STATUS_UNINITIALISED);
    //Classes.
    private ProcessExecutor processExecutor;
    /**
     * Collaborators are filled in by setter injection after construction, so none of them is
     * usable until the container has called every setter; destroy later nulls stateManager,
     * keepAliveProcess, processExecutor and commandProcessor.
     */
    private CommandProcessor commandProcessor;
    private StateManager stateManager;
    private UserInformation userInformation;
    private PebbleComms pebbleComms;
    private ServerComms serverComms;
    private ServerAuthentication serverAuthentication;
    private Organisation organisation;
    /**
     * Nullable after destroy; isKeepAliveActive, notifyPebbleDisconnected and
     * notifyPebbleDisconnectAndShutdown test it for null, while the activate and deactivate
     * methods dereference it directly.
     */
    private KeepAliveProcess keepAliveProcess;
    private CryptoAgent cryptoAgent;
    private MonitorAgent monitorAgent;
    //Listeners
    private ShutdownListener shutdownListener;

    /**
     * No-argument constructor for the injector; all dependencies come through the annotated
     * setters below.
     */
    @Inject
    public DefaultPebbleApi() {
    }

    @Inject
    public void setProcessExecutor(ProcessExecutor processExecutor) {
        this.processExecutor = processExecutor;
    }

    @Inject
    public void setCommandProcessor(CommandProcessor commandProcessor) {
        this.commandProcessor = commandProcessor;
    }

    @Inject
    public void setStateManager(StateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Inject
    public void setUserInformation(UserInformation userInformation) {
        this.userInformation = userInformation;
    }

    @Inject
    public void setPebbleComms(PebbleComms pebbleComms) {
        this.pebbleComms = pebbleComms;
    }

    @Inject
    public void setServerComms(ServerComms serverComms) {
        this.serverComms = serverComms;
    }

    @Inject
    public void setServerAuthentication(ServerAuthentication serverAuthentication) {
        this.serverAuthentication = serverAuthentication;
    }

    @Inject
    public void setOrganisation(Organisation organisation) {
        this.organisation = organisation;
    }

    @Inject
    public void setKeepAliveProcess(KeepAliveProcess keepAliveProcess) {
        this.keepAliveProcess = keepAliveProcess;
    }

    @Inject
    public void setCryptoAgent(CryptoAgent cryptoAgent) {
        this.cryptoAgent = cryptoAgent;
    }

    @Inject
    public void setMonitorAgent(MonitorAgent monitorAgent) {
        this.monitorAgent = monitorAgent;
    }

    /**
     * Idempotent while initialised: a second call does nothing, a call after destroy throws, and
     * only the first call from uninitialised publishes the app id to the monitor agent and runs
     * the state notifications.
     */
    @Override
    public void init() {
        synchronized (status) {
            if (status.get() == API_STATUS_UNINITIALISED) {
                monitorAgent.setAttribute("mobileAppId", stateManager.getApplicationInformation().getApplicationUuid());
                stateManager.notifyPebbleApiInitialising();
                stateManager.notifyStatus(Status.NOT_READY);
                // The status is set before notifyPebbleApiInactive, so anything reacting to that
                // notification already sees isInitiated as true and can submit processes.
                status.set(API_STATUS_INITIALISED);

                stateManager.notifyPebbleApiInactive();

            } else if (status.get() == API_STATUS_DESTROYED) {
                throw new PebbleApiException("This PebbleApi is destroyed and cannot be reused.");
            }
        }
    }

    @Override
    public boolean isInitiated() {
        return status.get() == API_STATUS_INITIALISED;
    }

    /**
     * Does nothing unless currently initialised, so repeated calls or a call before init return
     * quietly instead of throwing.
     */
    @Override
    public void destroy() throws PebbleApiException {

        synchronized (status) {
            if (status.get() != API_STATUS_INITIALISED) {
                return;
            }
            stateManager.notifyPebbleApiShuttingdown();

            // This must run while the status is still initialised, because it goes through
            // runProcess and checkInitialised would reject it once the status reads destroyed.
            notifyPebbleDisconnectAndShutdown();

            // The shutdown process has already received stateManager, commandProcessor and
            // processExecutor as constructor arguments, so nulling the fields here does not take
            // them away from that process.
            status.set(API_STATUS_DESTROYED);
            stateManager = null;

            if (keepAliveProcess != null) {
                // stopNow is used here rather than the stop used on an ordinary disconnect, as the
                // API is going away for good.
                keepAliveProcess.stopNow();
                keepAliveProcess = null;
            }

            processExecutor = null;
            commandProcessor = null;
        }

    }

    @Override
    public boolean isDestroyed() {
        return status.get() == API_STATUS_DESTROYED;
    }

    @Override
    public boolean isKeepAliveActive() {
        // Reports false once destroy has nulled the keep-alive process, rather than failing.
        return keepAliveProcess == null ? false : keepAliveProcess.isStarted();
    }

    @Override
    public void deactivateKeepAlive() {
        LOG.log("Deactivate keep alive.");
        keepAliveProcess.stop();
    }

    /**
     * The default timeout is taken to be in milliseconds and passes through the same range checks
     * as a caller-supplied value.
     */
    @Override
    public void activateKeepAlive() {
        activateKeepAlive(keepAliveProcess.getDefaultTimeout(), TimeUnit.MILLISECONDS);
    }

    /**
     * Clamps the requested timeout to the keep-alive's limits, connects the device first if
     * needed, then starts the keep-alive with the timeout in milliseconds.
     */
    @Override
    public void activateKeepAlive(long timeout, TimeUnit timeunit) {
        long maxTimeout = keepAliveProcess.getMaxTimeout();

        final long timeoutInMillsecond = TimeUnit.MILLISECONDS.convert(timeout, timeunit);

        // Example: 5 minutes converts to 300000 ms; with a maximum of 600000 ms it is kept, but 20
        // minutes (1200000 ms) would be replaced by the default timeout.
        if (timeoutInMillsecond > maxTimeout) {
            LOG.warn("The timeout ({}ms) is greater then the max ({}ms), will use default!", timeoutInMillsecond,
                    maxTimeout);
            timeout = keepAliveProcess.getDefaultTimeout();
            timeunit = TimeUnit.MILLISECONDS;
        }

        // This check reads the possibly replaced raw timeout, so zero or negative input, whatever
        // its unit, also falls back to the default.
        if (timeout <= 0) {
            LOG.warn("The timeout is negative ({}ms), will use default!", timeoutInMillsecond);
            timeout = keepAliveProcess.getDefaultTimeout();
            timeunit = TimeUnit.MILLISECONDS;
        }

        LOG.log("Set keep alive to run with timeout of {} minutes.",
                TimeUnit.MINUTES.convert(timeout, timeunit));

        // When the link has dropped, a connect process is submitted before the keep-alive is
        // started, so the keep-alive is not started on an unconnected device without a reconnect
        // being requested.
        if (!pebbleComms.isConnected()) {
            LOG.log("Keep alive stopped, need to reinitiate the Pebble");
            notifyPebbleConnected();
        }

        keepAliveProcess.start(TimeUnit.MILLISECONDS.convert(timeout, timeunit));
    }

    /**
     * Returns silently only when initialised; each other state throws a PebbleApiException whose
     * message tells the caller whether to recreate the API or call init.
     */
    private void checkInitialised() throws PebbleApiException {
        final int currentStatus = status.get();
        if (currentStatus == API_STATUS_INITIALISED) {
            return;
        }
        if (currentStatus == API_STATUS_DESTROYED) {
            throw new PebbleApiException("PebbleApi has been shutdown! Recreate the API using the factory");
        }
        if (currentStatus == API_STATUS_UNINITIALISED) {
            throw new PebbleApiException("PebbleApi is not initialised!");
        }
    }

    /**
     * Maps each configured prefix to its communication type through Type.find; the EnumSet
     * collapses prefixes that resolve to the same type.
     */
    @Override
    public Set<Type> getAvailableCommunicationTypes() {
        Set<String> availablePrefixes = getConfiguration().getAvailableCommsPrefixes();
        Set<Type> serialTypes = EnumSet.noneOf(Type.class);
        for (String prefix : availablePrefixes) {
            serialTypes.add(Type.find(prefix));
        }
        return serialTypes;
    }

    @Override
    public Type getCurrentCommunicationsType() {
        // Reads the active prefix from configuration, with the literal fallback used when the
        // property is absent, and resolves it through the same Type.find lookup as the available
        // types.
        return PebbleComms.Type.find(getConfiguration().getProperty("comms.prefix", "nadda"));
    }

    /**
     * Returns early when the new type's prefix already matches the configured one; otherwise the
     * type must be among the available types or an IllegalArgumentException is thrown before any
     * process runs.
     */
    @Override
    public void changePebbleCommunication(PebbleComms.Type newType) {
        final String currentPrefix = getConfiguration().getProperty("comms.prefix", "nadda");
        if (currentPrefix.equals(newType.getCommunicationsPrefix())) {
            LOG.log("Current prefix is already {}", currentPrefix);
            return;
        }
        final Set<Type> comms = getAvailableCommunicationTypes();
        if (!comms.contains(newType)) {
            throw new IllegalArgumentException(newType + " is not a available communication type. Must be one of "
                    + comms);
        }

        LOG.log("Change Pebble communications type from {} to {}", PebbleComms.Type.find(currentPrefix), newType);

        runProcess(new PebbleCommunicationSwapProcess(stateManager, pebbleComms, newType, serverAuthentication));
    }

    /**
     * Central gate for every submitted process: it rejects calls before init or after destroy,
     * then leaves execution to the executor.
     */
    private void runProcess(BaseProcess process) {
        checkInitialised();
        processExecutor.execute(process);
    }

    @Override
    public void notifyPebbleConnected() throws PebbleApiException {
        notifyPebbleConnected(DisplayOrientation.TOP);
    }

    @Override
    public void notifyPebbleConnected(DisplayOrientation displayOrientation) throws PebbleApiException {
        LOG.log("Notify Pebble Connected. Orientation {}", displayOrientation);
        // runProcess repeats this check, so this call only makes the failure happen before
        // anything else is done.
        checkInitialised();
        runProcess(new PebbleConnectedProcess(stateManager, userInformation, pebbleComms, commandProcessor, serverComms,
                this,
                displayOrientation));
    }

    @Override
    public void notifyPebbleDisconnected() {
        LOG.log("Notify Pebble Disconnected");
        //Stop the keep alive
        if (keepAliveProcess != null) {
            keepAliveProcess.stop();
        }
        //I need to check if I am even connected, it is possible for the user
        //to disconnect from the pebble twice.
        if (pebbleComms.isConnected()) {
            runProcess(new PebbleDisconnectedProcess(stateManager, pebbleComms, serverAuthentication));
        }
    }

    /**
     * Used only from destroy; unlike notifyPebbleDisconnected it submits its process whether or
     * not the device is connected, and also hands over the server comms, command processor and
     * executor so the process can close them.
     */
    private void notifyPebbleDisconnectAndShutdown() {
        //Stop the keep alive
        if (keepAliveProcess != null) {
            keepAliveProcess.stopNow();
        }
        runProcess(new PebbleDisconnectedAndShutdownProcess(stateManager, pebbleComms, serverComms,
                serverAuthentication, commandProcessor, processExecutor));
    }

    @Override
    public void shutdown() {
        LOG.log("Shutting down PebbleApi");
        if (shutdownListener != null) {
            shutdownListener.hasShutdown(this);
        }
        destroy();
    }

    @Override
    public boolean isShutdown() {
        return isDestroyed();
    }

    @Override
    public void addShutdownListener(ShutdownListener shutdownListener) {
        this.shutdownListener = shutdownListener;
    }

    /**
     * Only one listener is held, so this clears the stored listener whichever listener is passed.
     */
    @Override
    public void removeShutdownListener(ShutdownListener shutdownListener) {
        this.shutdownListener = null;
    }

    /**
     * After destroy the null state manager makes this report UNINITIALISED, the same value as
     * before any use.
     */
    @Override
    public Status getCurrentStatus() {
        return stateManager == null ? Status.UNINITIALISED : stateManager.getStatus();
    }

    @Override
    public PebbleDetails getPebbleDetails() {
        return stateManager == null ? null : stateManager.getPebbleDetails();
    }

    @Override
    public SupervisorDetails getSupervisorDetails() {
        return stateManager == null ? null : stateManager.getSupervisorDetails();
    }

    @Override
    public String getCurrentProcessName() {
        return stateManager == null ? null : stateManager.getCurrentProcessName();
    }

    /**
     * Returns true only when a current process exists and has not completed, in which case it is
     * cancelled; after destroy, with no process, or with a finished process it returns false.
     */
    @Override
    public boolean cancelCurrentProcess() {
        if (stateManager == null) {
            return false;
        }
        com.lormevo.pebble.api.process.Process process = stateManager.getCurrentProcess();
        if (process != null && !process.isCompleted()) {
            process.cancel();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPebbleConnected() {
        return pebbleComms == null ? false : pebbleComms.isConnected();
    }

    /**
     * Returns null after destroy, so callers such as the communication-type methods depend on
     * being used before that point.
     */
    @Override
    public Configuration getConfiguration() {
        return stateManager == null ? null : stateManager.getConfiguration();
    }

    @Override
    public Organisation getOrganisation() {
        return stateManager == null ? null : stateManager.getOrganisation();
    }

    @Override
    public void login() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void logout() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDisplayOrientation(DisplayOrientation displayOrientation) {
        // Passes through runProcess only, so it is not checked against the organisation's
        // permitted actions or the connection state.
        runProcess(new SetDeviceParametersProcess(stateManager, commandProcessor, displayOrientation));
    }

    /**
     * Checks in a fixed order: lifecycle first, then a live device link, then the organisation's
     * permission for the action; the first failing check decides the exception message.
     */
    private void checkAction(Action action) {
        checkInitialised();
        if (!isPebbleConnected()) {
            throw new PebbleApiException("PebbleApi not connected!");
        }

        // Permission is read from the state manager's organisation, not from the injected
        // organisation field.
        if (!stateManager.getOrganisation().canPerform(action)) {
            throw new PebbleApiException("Organisation cannot perform " + action + "!");
        }
    }

    @Override
    public void generateCryptoToken(CryptoTokenListener listener) throws PebbleApiException {
        checkAction(Action.CRYPTO_TOKEN);
        runProcess(new CryptoTokenProcess(stateManager, pebbleComms, listener, commandProcessor));
    }

    @Override
    public void startTransaction(CardTransactionListener listener) {
        // Without a transaction type no answers are pre-built, so the process receives null
        // answers and the current time as its environment date.
        checkAction(Action.CARD_TRANSACTION);
        doTransaction(listener, ProcessType.CARD_TRANSACTION, null, Calendar.getInstance());
    }

    @Override
    public void startTransaction(CardTransactionListener listener, Calendar envDateTime) {
        checkAction(Action.CARD_TRANSACTION);
        doTransaction(listener, ProcessType.CARD_TRANSACTION, null, envDateTime);
    }

    @Override
    public void startTransaction(CardTransactionListener listener, TransactionType transactionType, Amount amount,
            Amount tip) {
        startTransaction(listener, transactionType, amount, tip, Calendar.getInstance());
    }

    @Override
    public void startTransaction(CardTransactionListener listener, TransactionType transactionType, Amount amount,
            Amount tip, Calendar envDateTime) {
        checkAction(Action.CARD_TRANSACTION);
        // The type check uses the injected organisation field, while checkAction above consulted
        // the state manager's organisation.
        if (!organisation.isValidTransactionType(ProcessType.CARD_TRANSACTION, transactionType)) {
            throw new PebbleApiException("Transaction Type " + transactionType + " is not a "
                    + ProcessType.CARD_TRANSACTION);
        }
        byte[] answers = buildAnswers(transactionType, amount, tip);

        doTransaction(listener, ProcessType.CARD_TRANSACTION, answers, envDateTime);
    }

    @Override
    public void startRefund(CardTransactionListener listener) {
        startRefund(listener, null, null);
    }

    @Override
    public void startRefund(CardTransactionListener listener, Amount amount, Amount tip) {
        // The no-amount overload reaches here with null amount and tip, so the answers hold just
        // the refund type code, or are null when the organisation has no refund type.
        startRefund(listener, amount, tip, Calendar.getInstance());
    }

    @Override
    public void startRefund(CardTransactionListener listener, Amount amount, Amount tip, Calendar envDateTime) {
        checkAction(Action.CARD_REFUND_TRANSACTION);
        // The refund type comes from the organisation rather than the caller, so a refund can only
        // use the organisation's configured refund type.
        TransactionType refundType = getOrganisation().getRefundTransactionType();
        byte[] answers = buildAnswers(refundType, amount, tip);
        doTransaction(listener, ProcessType.CARD_REFUND, answers, envDateTime);
    }

    @Override
    public void startInquiry(CardInquiryListener listener) throws PebbleApiException {
        startInquiry(listener, Calendar.getInstance());
    }

    @Override
    public void startInquiry(CardInquiryListener listener, Calendar envDateTime) throws PebbleApiException {
        checkAction(Action.CARD_INQUIRY_TRANSACTION);
        TransactionType inquiryType = getOrganisation().getInquiryTransactionType();
        // An inquiry never carries an amount, so its answers are at most the single type code.
        byte[] answers = buildAnswers(inquiryType, null, null);

        // Inquiry and card query processes receive the keep-alive process, as the card transaction
        // process does, unlike the other business processes.
        runProcess(new CardInquiryProcess(stateManager, pebbleComms, listener, ProcessType.CARD_INQUIRY,
                commandProcessor, serverComms, serverAuthentication,
                userInformation, answers, envDateTime, keepAliveProcess));
    }

    @Override
    public void startCardQuery(CardQueryListener listener) throws PebbleApiException {
        checkAction(Action.CARD_QUERY_TRANSACTION);
        runProcess(new CardQueryProcess(stateManager, pebbleComms, listener,
                commandProcessor, serverComms,
                serverAuthentication, userInformation, keepAliveProcess));
    }

    /**
     * Builds the pre-supplied answer bytes: null type gives null; null amount gives just the type
     * code; null tip gives the code followed by the amount bytes; otherwise code, amount and tip
     * bytes. Example: code 0x01 with a 6-byte amount and 6-byte tip yields 13 bytes. A tip with a
     * null amount is dropped.
     */
    private byte[] buildAnswers(TransactionType type, Amount amount, Amount tip) {
        return type == null ? null : amount == null ? new byte[]{type.getCode()}
                : tip == null
                        ? ByteUtil.concatenate(new byte[]{type.getCode()}, amount.getAmountBytes())
                        : ByteUtil.concatenate(new byte[]{type.getCode()}, amount.getAmountBytes(),
                                tip.getAmountBytes());
    }

    /**
     * Shared by sales and refunds; processType tells the process which flow to run, and the same
     * keep-alive, comms and user collaborators are passed in both cases.
     */
    private void doTransaction(CardTransactionListener listener, ProcessType processType, byte[] answers,
            Calendar envDateTime) {
        LOG.log("Do Transaction");
        runProcess(new CardTransactionProcess(stateManager, pebbleComms, listener, processType,
                commandProcessor, serverComms,
                serverAuthentication, userInformation, answers, envDateTime, keepAliveProcess));
    }

    @Override
    public void startCnpTransaction(CnpTransactionListener listener) {
        doCnpTransaction(listener, ProcessType.CARD_NOT_PRESENT_TRANSACTION);
    }

    @Override
    public void startCnpRefund(CnpTransactionListener listener) {
        doCnpTransaction(listener, ProcessType.CARD_NOT_PRESENT_REFUND);
    }

    /**
     * Sales and refunds without a card both require the same permission, so an organisation cannot
     * allow one without the other.
     */
    private void doCnpTransaction(CnpTransactionListener listener, ProcessType processType) {
        checkAction(Action.CARD_NOT_PRESENT_TRANSATION);
        runProcess(new CnpTransactionProcess(stateManager, pebbleComms, listener, processType,
                commandProcessor, serverComms,
                serverAuthentication, userInformation));
    }

    @Override
    public void lookupTransactionHistory(TransactionHistoryListener listener) throws PebbleApiException {
        checkAction(Action.TRANSACTION_HISTORY);
        runProcess(new TransactionHistoryProcess(stateManager, pebbleComms, listener,
                commandProcessor, serverComms,
                serverAuthentication, userInformation));
    }

    @Override
    public void lookupMandate(MandateLookupListener listener) throws PebbleApiException {
        checkAction(Action.MANDATE_LOOKUP);
        runProcess(new MandateLookupProcess(stateManager, pebbleComms, listener,
                commandProcessor, serverComms,
                serverAuthentication, userInformation));
    }

    @Override
    public void resendReceipt(ReceiptListener listener) {
        checkAction(Action.RESEND_RECEIPT);
        runProcess(new ResendReceiptProcess(stateManager, pebbleComms, listener, commandProcessor, serverComms));
    }

    @Override
    public void resendMerchantStatement(MerchantStatementListener listener) throws PebbleApiException {
        checkAction(Action.RESEND_MERCHANT_STATEMENT);
        runProcess(new ResendMerchantStatementProcess(stateManager, pebbleComms, listener, commandProcessor,
                serverComms));
    }

    @Override
    public void reverseTransaction(TransactionListener listener) throws PebbleApiException {
        checkAction(Action.TRANSACTION_REVERSAL);
        runProcess(new ReverseTransactionProcess(stateManager, pebbleComms, listener,
                commandProcessor, serverComms,
                serverAuthentication, userInformation));
    }

    @Override
    public void validateSupervisor() throws PebbleApiException {
        checkAction(Action.VALIDATE_USER);
        runProcess(new ValidateSupervisorProcess(stateManager, pebbleComms, userInformation,
                commandProcessor, serverAuthentication));
    }

    @Override
    public void lookupMerchant() throws PebbleApiException {
        checkAction(Action.MERCHANT_LOOKUP);
        // Lookup and update share MerchantProcess; the constructor without a merchant makes it a
        // lookup and the one with a merchant an update, each guarded by its own action.
        runProcess(new MerchantProcess(stateManager, pebbleComms, userInformation,
                commandProcessor, serverComms));
    }

    @Override
    public void updateMerchant(Merchant merchant) throws PebbleApiException {
        checkAction(Action.MERCHANT_UPDATE);
        runProcess(new MerchantProcess(stateManager, pebbleComms, userInformation, merchant,
                commandProcessor, serverComms));
    }

    @Override
    public void deleteInformationMessage(String... uuids) throws PebbleApiException {
        checkAction(Action.DELETE_INFORMATION_MESSAGES);
        // The message ids are passed as given, including an empty varargs array.
        runProcess(new DeleteInformationMessagesProcess(stateManager, pebbleComms, userInformation,
                commandProcessor, serverComms, uuids));
    }

    @Override
    public void lookupMerchantUsers() throws PebbleApiException {
        checkAction(Action.MERCHANT_USER_LOOKUP);
        // User management, who-am-I and PIN change go through server authentication rather than
        // server comms.
        runProcess(new MerchantUsersProcess(stateManager, pebbleComms, userInformation,
                commandProcessor, serverAuthentication));
    }

    @Override
    public void deleteUser(User user) throws PebbleApiException {
        checkAction(Action.MERCHANT_USER_DELETE);
        runProcess(new DeleteUserProcess(stateManager, pebbleComms, userInformation, user,
                commandProcessor, serverAuthentication));
    }

    @Override
    public void whoAmI() throws PebbleApiException {
        checkAction(Action.WHO_AM_I);
        runProcess(new WhoAmIProcess(stateManager, pebbleComms, userInformation,
                commandProcessor, serverAuthentication));
    }

    @Override
    public void changePin() throws PebbleApiException {
        checkAction(Action.USER_CHANGE_PIN);
        runProcess(new ChangePinProcess(stateManager, pebbleComms, userInformation,
                commandProcessor, serverAuthentication));
    }

    @Override
    public void lookupFavouriteTransactions() throws PebbleApiException {
        checkAction(Action.FAVOURITE_TRANSACTIONS);
        // As with merchants, the constructor with a list turns the favourites process into an
        // update, under a separate permission.
        runProcess(new FavouriteTransactionsProcess(stateManager, pebbleComms, userInformation,
                commandProcessor, serverComms));
    }

    @Override
    public void updateFavouriteTransactions(List<FavouriteTransaction> favouriteTransactions)
            throws PebbleApiException {
        checkAction(Action.FAVOURITE_TRANSACTIONS_UPDATE);
        runProcess(new FavouriteTransactionsProcess(stateManager, pebbleComms, userInformation, favouriteTransactions,
                commandProcessor, serverComms));
    }

    @Override
    public void downloadFirmware(FirmwareListener listener) throws PebbleApiException {
        // Download and update of firmware are separate actions, each checked on its own; the
        // update process gets no server comms.
        checkAction(Action.FIRMWARE_DOWNLOAD);
        runProcess(new FirmwareDownloadProcess(stateManager, pebbleComms, listener,
                commandProcessor, serverComms));
    }

    @Override
    public void startFirmwareUpdate(FirmwareListener listener) throws PebbleApiException {
        checkAction(Action.FIRMWARE_UPDATE);
        runProcess(new FirmwareUpdateProcess(stateManager, pebbleComms, listener,
                commandProcessor));
    }

}
