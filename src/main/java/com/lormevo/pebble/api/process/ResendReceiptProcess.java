/*
 * Resends a transaction receipt. process asks the listener for the original transaction id and
 * builds a receipt controller for it. The listener then fills in the receipt details, the
 * controller sends using the encrypted device data, and the listener is notified with the id. The
 * receiptController field links the two halves: processReceipt stores it, and the request hook
 * later reads its email and mobile lists and flags to fill a receipt request. The hook therefore
 * needs processReceipt to have run first, because with the field still null it would throw a
 * NullPointerException.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ReceiptServiceRequestData;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.bean.TransactionReceipt;
import com.lormevo.pebble.api.controller.DefaultOptInReceiptController;
import com.lormevo.pebble.api.controller.DefaultReceiptController;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.StringController;

import java.util.List;

public class ResendReceiptProcess extends AbortProcess {

    private DefaultReceiptController receiptController;

    protected final ServerComms serverComms;

    public ResendReceiptProcess(StateManager stateManager,
            PebbleComms pebbleComms, ReceiptListener listener,
            CommandProcessor commandProcessor, ServerComms serverComms) {
        this("ResendReceiptProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, listener),
                commandProcessor, serverComms);
    }

    ResendReceiptProcess(String displayName, StateManager stateManager,
            PebbleComms pebbleComms, ProcessListener listener,
            CommandProcessor commandProcessor, ServerComms serverComms) {
        super(displayName, stateManager, pebbleComms, listener, commandProcessor);
        this.serverComms = serverComms;
    }

    @Override
    public void process() throws PebbleApiException {
        StringController idController = new DefaultStringController(
                stateManager);

        // Get original Transaction ID
        processListener.actionOriginalTransactionUuid(idController);
        String transactionUuid = idController.getString();

        processReceipt(transactionUuid,
                new DefaultReceiptController(stateManager, serverComms,
                        transactionUuid, false));
    }

    /**
     * Stores the controller before anything else so the request hook can read it; if the listener
     * or controller.process throws, no notification is sent.
     */
    protected void processReceipt(String transactionUuid,
            DefaultReceiptController controller) {
        // Get Receipt Details
        receiptController = controller;
        processListener.actionReceiptDetails(receiptController);

        // Resend the Receipt
        receiptController.process(getEncryptedPebbleData());

        // Notify
        processListener.notifyReceiptSend(transactionUuid);
    }

    @Override
    public boolean beforeServerComms(String url, ServiceRequestData request) {
        if (ReceiptServiceRequestData.class.isInstance(request)) {
            beforeServerComms(ReceiptServiceRequestData.class.cast(request));
        }
        return super.beforeServerComms(url, request);
    }

    private void beforeServerComms(ReceiptServiceRequestData receiptRequest) {
        // Destination
        List<String> emails = receiptController.getEmails();
        if (emails != null) {
            // Each address becomes its own TransactionReceipt. For example, emails [a, b] and
            // mobiles [c] add three entries typed email, email, sms, in that order. A null list
            // adds nothing.
            for (String email : emails) {
                TransactionReceipt transactionReceipt = new TransactionReceipt();
                transactionReceipt.setDestination(email);
                transactionReceipt
                        .setDestType("email");
                receiptRequest.add(transactionReceipt);
            }
        }

        List<String> mobileNumbers = receiptController.getMobileNumbers();
        if (mobileNumbers != null) {
            for (String mobile : mobileNumbers) {
                TransactionReceipt transactionReceipt = new TransactionReceipt();
                transactionReceipt.setDestination(mobile);
                transactionReceipt
                        .setDestType("sms");
                receiptRequest.add(transactionReceipt);
            }
        }

        // Source
        receiptRequest.setReprint(!receiptController.isOriginal());
        // The opt-in flag is set to true only for an opt-in controller whose cardholder has opted
        // in. Every other path writes false for both flags explicitly instead of leaving them as
        // they were.
        if (DefaultOptInReceiptController.class.isInstance(receiptController)) {
            DefaultOptInReceiptController optInController = DefaultOptInReceiptController.class
                    .cast(receiptController);
            if (optInController.isCardholderOptIn()) {
                receiptRequest.setCardholderReceiptOptIn(true);

                // Receipts can be sent to either user provided data ...
                if (receiptRequest.getResendToList().isEmpty()) {

                    // ... or using details from the Pebble Ecosystem
                    receiptRequest.setSendToSubscribedDetails(true);
                } else {
                    receiptRequest.setSendToSubscribedDetails(false);
                }
            } else {
                receiptRequest.setCardholderReceiptOptIn(false);
                receiptRequest.setSendToSubscribedDetails(false);
            }
        } else {
            receiptRequest.setCardholderReceiptOptIn(false);
            receiptRequest.setSendToSubscribedDetails(false);
        }
    }
}
