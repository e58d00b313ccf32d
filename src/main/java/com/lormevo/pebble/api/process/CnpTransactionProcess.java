/*
 * Runs a card-not-present transaction whose card details come from the listener rather than a
 * command to the Pebble. doTransaction checks the user, lets the listener fill a card-not-present
 * transaction controller, and sends the data to the server along with the encrypted Pebble data.
 * While that request is built, beforeServerComms copies the amount, card number, CVV, expiry,
 * cardholder name and refund flag from the stored transaction into it. For this reason the
 * transaction must be stored before the send. Response summaries get their receipt tags attached,
 * and the process is allowed only when the session merchant has card-not-present enabled.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.CnpTransactionListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.CnpTransaction;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.CnpTransactionServiceRequestData;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.api.comms.TransactionServiceResponseData;
import com.lormevo.pebble.api.comms.bean.TransactionSummary;
import com.lormevo.pebble.api.controller.CnpTransactionController;
import com.lormevo.pebble.api.controller.DefaultCnpTransactionController;

public class CnpTransactionProcess extends TransactionProcess {
    /**
     * Set by doTransaction before the server call and read directly by beforeServerComms, so it
     * must be set before any card-not-present request is built.
     */
    private CnpTransaction cnpTransaction;

    public CnpTransactionProcess(StateManager stateManager, PebbleComms pebbleComms,
            CnpTransactionListener cnpTransactionListener, ProcessType processType,
            CommandProcessor commandProcessor, ServerComms serverComms,
            ServerAuthentication serverAuthentication, UserInformation userInformation) {
        super("CnpTransactionProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, cnpTransactionListener, processType),
                commandProcessor, serverComms, serverAuthentication, userInformation);
    }

    @Override
    public boolean transactionAllowed() {
        return serverAuthentication.getSessionMerchant().isCardNotPresentEnabled();
    }

    @Override
    public TransactionSummary doTransaction() throws PebbleApiException {
        try {
            validateUser();

            CnpTransactionController txnController = new DefaultCnpTransactionController(stateManager);
            // The transaction is read from the controller right after the listener's action call
            // returns.
            processListener.actionCnpTransaction(txnController);
            this.cnpTransaction = txnController.getCnpTransaction();

            // The server result is cast to TransactionSummary and returned as is.
            return (TransactionSummary) serverComms.sendCnpTxData(getEncryptedPebbleData());
        } finally {
            // Placed in finally, so the end-of-transaction state is signalled even when
            // validation, the listener or the send throws.
            notifyEndTransactionStateDone();
        }
    }

    @Override
    public boolean beforeServerComms(String serviceName, ServiceRequestData requestData) {
        if (CnpTransactionServiceRequestData.class.isInstance(requestData)) {
            beforeServerComms((CnpTransactionServiceRequestData)requestData);
        }

        return super.beforeServerComms(serviceName, requestData);
    }

    private void beforeServerComms(CnpTransactionServiceRequestData requestData) {
        requestData.setAmount(cnpTransaction.getAmount());
        requestData.setCardNo(cnpTransaction.getCardNumber());
        requestData.setCvv(cnpTransaction.getCvv());
        requestData.setExpiryMonth(cnpTransaction.getExpiryMonth());
        requestData.setExpiryYear(cnpTransaction.getExpiryYear());
        requestData.setCardholderName(cnpTransaction.getCardholderName());
        // The refund flag is always set, to true or false, while the original transaction id is
        // added only for refunds.
        requestData.setRefund(getProcessType().isRefund());

        if (getProcessType().isRefund()) {
            requestData.setRefundOriginalTransactionUuid(cnpTransaction.getRefundOriginalTxUuid());
        }
    }

    @Override
    public void afterServerComms(String serviceName, ServiceResponseData responseData) {
        super.afterServerComms(serviceName, responseData);

        if (TransactionServiceResponseData.class.isInstance(responseData)) {
            afterServerComms((TransactionServiceResponseData)responseData);
        }
    }

    /**
     * Unlike the card-present process, the summary is not stored here; receipt tags are attached
     * to it in place.
     */
    private void afterServerComms(TransactionServiceResponseData txnServiceResponseData) {
        if (null != txnServiceResponseData.getTransactionSummary()) {
            txnServiceResponseData.getTransactionSummary()
                    .setReceiptData(txnServiceResponseData.getReceiptTags());
        }
    }
}
