/*
 * Drives a card-present transaction on the Pebble and merges in what the server sends back.
 * doTransaction checks the user and sends a start transaction command built from the answers and
 * date. It then returns the summary that afterServerComms captured from the server response.
 * Before each transaction request, beforeServerComms adds a refund's original transaction id, a
 * signature when the last response required one, and any PIN-on-glass block, which is sent once.
 * If the Pebble reported its own approval decision, a decline from either side wins. On
 * cancellation, an incomplete transaction that already has an id is reversed on the server, while
 * a keep-alive is flagged in-transaction and stopped afterwards only if this process started it.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.api.comms.TransactionServiceRequestData;
import com.lormevo.pebble.api.comms.TransactionServiceResponseData;
import com.lormevo.pebble.api.comms.bean.TransactionSummary;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.SignatureController;
import com.lormevo.pebble.api.controller.SimpleSignatureController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.pog.PinData;
import com.lormevo.pebble.api.util.Random;
import com.lormevo.pebble.commands.StartTransactionCommand;

import java.util.Calendar;

public class CardTransactionProcess extends TransactionProcess {
    private final byte[] answers;
    private final Calendar dateTime;

    /**
     * The latest summary from a server transaction response; it is null until one arrives and is
     * what doTransaction returns.
     */
    private TransactionSummary transactionSummary;
    /**
     * Replaced by every transaction response and read on the next request to decide whether to
     * capture a signature.
     */
    private boolean signatureRequired = false;
    /**
     * The Pebble's own approval decision, set through setTransactionApproved; null means none was
     * reported, so no cross-check is done.
     */
    private Boolean approved;

    private final KeepAliveProcess keepAliveProcess;
    private final boolean stopKeepAliveProcess;

    /**
     * PIN-on-glass digits held only until the next transaction request, where they are encrypted,
     * overwritten with random bytes and dropped.
     */
    private byte[] pogPin;
    private int pogPinLength;

    /**
     * Used by subclasses, which pass their own name and listener; the public constructor wraps a
     * CardTransactionListener in a DefaultProcessListener instead.
     */
    protected CardTransactionProcess(String name, StateManager stateManager, PebbleComms pebbleComms,
            ProcessListener processListener,
            CommandProcessor commandProcessor, ServerComms serverComms,
            ServerAuthentication serverAuthentication, UserInformation userInformation,
            byte[] answers, Calendar dateTime, KeepAliveProcess kapp) {
        super(name, stateManager, pebbleComms,
                processListener, commandProcessor, serverComms, serverAuthentication, userInformation);
        this.answers = answers;
        this.dateTime = dateTime;
        this.keepAliveProcess = kapp;

        // stopKeepAliveProcess is true only when this constructor started the keep-alive, so only
        // then does doTransaction stop it.
        if (null == keepAliveProcess) {
            stopKeepAliveProcess = false;
        } else {
            if (keepAliveProcess.isRunning()) {
                keepAliveProcess.inTransaction(true);
                stopKeepAliveProcess = false;
            } else {
                keepAliveProcess.start(true);
                stopKeepAliveProcess = true;
            }
        }
    }

    public CardTransactionProcess(StateManager stateManager, PebbleComms pebbleComms,
            CardTransactionListener cardTransactionListener, ProcessType processType,
            CommandProcessor commandProcessor, ServerComms serverComms,
            ServerAuthentication serverAuthentication, UserInformation userInformation,
            byte[] answers, Calendar dateTime, KeepAliveProcess kapp) {
        this("CardTransactionProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, cardTransactionListener, processType),
                commandProcessor, serverComms, serverAuthentication, userInformation,
                answers, dateTime, kapp);
    }

    public TransactionSummary getCurrentTransactionSummary() {
        return transactionSummary;
    }

    @Override
    public TransactionSummary doTransaction() throws PebbleApiException {
        try {
            validateUser();

            StartTransactionCommand startTransactionCommand =
                    commandProcessor.getCommandFactory().createStartTransactionCommand(answers, dateTime);
            // A failed start goes to failToStartTransaction, which throws here; if an override
            // returns instead, the approval check and return below still run.
            if (! commandProcessor.executeAndProcess(startTransactionCommand)) {
                failToStartTransaction(startTransactionCommand);
            }

            // If the Pebble reported its own approval decision, cross-check it with the server's.
            if (null != approved) {
                // A Pebble decision with no server summary to compare it against is treated as an
                // error.
                if (null == transactionSummary) {
                    throw new PebbleApiException("Transaction summary is missing");
                } else {
                    // Example: Pebble true and server true just logs agreement; Pebble true and
                    // server false keeps the server's decline; Pebble false and server true
                    // rewrites the summary to declined.
                    if (approved == transactionSummary.isApproved()) {
                        log.log("Server and Pebble agree, {}", approved ? "Approved" : "Declined");
                    } else {
                        if (approved && !transactionSummary.isApproved()) {
                            // Pebble approves but the server declines; the server's decline stands
                            log.log("Possible A-87 issue, Pebble Approve and server Decline, make decline");
                        } else {
                            // Pebble declines but the server approves; force a decline
                            log.log("Pebble Decline, server Approve. Decline!!!");
                            // approved is false on this branch, so the summary becomes a decline.
                            transactionSummary.setApproved(approved);
                        }
                    }
                }
            }

            return transactionSummary;
        } catch (CancellationException ce) {
            log("Card Tx cancelled. {}", transactionSummary);
            // Nothing is reversed when there is no summary or transaction id yet, or the
            // transaction already completed; in those cases the cancellation is rethrown.
            if ((null == transactionSummary)
                    || (null == transactionSummary.getTransactionUuid())
                    || transactionSummary.isCompleted()) {
                throw ce;
            } else {
                log("Tx not complete, need to do a reversal");
                // The reversal response replaces the summary, the end-of-transaction state is
                // signalled and the listener is told, and the reversal summary is returned instead
                // of an exception.
                transactionSummary =
                        (TransactionSummary) serverComms.reverseTransaction(
                                getEncryptedPebbleData(), transactionSummary.getTransactionUuid());
                notifyEndTransactionStateDone();
                processListener.alertTransactionReversed(transactionSummary);
                return transactionSummary;
            }
        } finally {
            // Runs after the result is settled, including after a reversal or a thrown exception.
            if (stopKeepAliveProcess) {
                keepAliveProcess.stopNow();
            }

            if (null != keepAliveProcess) {
                keepAliveProcess.inTransaction(false);
            }
        }
    }

    /**
     * Hook for a start command that executeAndProcess reported as failed; this default always
     * throws.
     */
    protected void failToStartTransaction(StartTransactionCommand startTransactionCommand)
            throws PebbleApiException {
        throw new PebbleApiException("Failed to do transaction");
    }

    /**
     * The array is kept, not copied, and is later overwritten with random bytes, so the caller's
     * array is wiped too.
     */
    public void setPinOnGlassPin(byte[] pogPin, int pogPinLength) {
        this.pogPin = pogPin;
        this.pogPinLength = pogPinLength;
    }

    @Override
    public boolean beforeServerComms(String serviceName, ServiceRequestData requestData) {
        // Only transaction requests get the card-specific fields; every request then goes through
        // the superclass hook, whose result is returned.
        if (TransactionServiceRequestData.class.isInstance(requestData)) {
            beforeServerComms((TransactionServiceRequestData)requestData);
        }

        return super.beforeServerComms(serviceName, requestData);
    }

    protected void beforeServerComms(TransactionServiceRequestData requestData) {
        // For a refund, the listener is asked for the original transaction id on each transaction
        // request, since the value is not stored.
        if (getProcessType().isRefund()) {
            StringController controller = new DefaultStringController(stateManager);
            processListener.actionOriginalTransactionUuid(controller);
            requestData.setRefundOriginalTransactionUuid(controller.getString());
        }

        // A signature is captured only when the last response required one, the TCR version is not
        // V1 and the listener holds no raw signature yet, so a later request does not ask again
        // once one was captured.
        if (signatureRequired
                && (TcrVersion.V1 != stateManager.getTcrVersion())
                && (null == processListener.getRawSignatureAsString())) {
            // Here, acquire signature for the card transaction
            // Don't do this if signature capture already done
            SignatureController controller = new SimpleSignatureController(
                    stateManager, (null == transactionSummary) ? null : transactionSummary.getCardLast4Digits());
            processListener.actionSignatureData(controller);
            // The request goes on only after waitForSubmission returns.
            controller.waitForSubmission();
        }

        if (null != pogPin) {
            // The PIN is processed together with the request's encrypted data, and the
            // DUKPT-encrypted PIN and KSN that come back are added to the request.
            PinData pinData = stateManager.getPinOnGlass().processPin(
                    pogPin, pogPinLength, requestData.getEncryptedData());

            requestData.setBase64DukptEncryptedPin(pinData.getBase64DukptEncryptedPin());
            requestData.setBase64DukptKsn(pinData.getBase64DukptKsn());
            // Overwriting the bytes and dropping the reference means the PIN goes out with at most
            // one request.
            Random.nextBytes(pogPin);
            pogPinLength = 0;
            pogPin = null;
        }
    }

    @Override
    public void afterServerComms(String serviceName, ServiceResponseData responseData) {
        super.afterServerComms(serviceName, responseData);

        if (TransactionServiceResponseData.class.isInstance(responseData)) {
            afterServerComms((TransactionServiceResponseData)responseData);
        }
    }

    private void afterServerComms(TransactionServiceResponseData txnServiceResponseData) {
        // A response without a summary keeps the previous one, but signatureRequired is replaced
        // on every response.
        if (null != txnServiceResponseData.getTransactionSummary()) {
            TransactionSummary txnSummary = txnServiceResponseData.getTransactionSummary();
            // Receipt tags are attached to the summary before it is stored.
            txnSummary.setReceiptData(txnServiceResponseData.getReceiptTags());
            this.transactionSummary = txnSummary;
        }

        signatureRequired = txnServiceResponseData.isSignatureRequired();
    }

    /**
     * Autoboxed into the Boolean field; once it is set, doTransaction cross-checks the server's
     * approval against it.
     */
    public void setTransactionApproved(boolean approved) {
        this.approved = approved;
    }

    @Override
    public boolean transactionAllowed() {
        return true;
    }
}
