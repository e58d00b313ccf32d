/*
 * Reverses an earlier transaction. It asks the listener for the original transaction id and sends
 * that id, with the encrypted device data, to the server layer, then returns the summary the
 * server gives back. The listener is created with the REVERSAL process type, the outcome alert
 * reports a reversal, and reversals are always allowed.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.TransactionListener;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.StringController;

public class ReverseTransactionProcess extends TransactionProcess {

    public ReverseTransactionProcess(StateManager stateManager,
            PebbleComms pebbleComms, TransactionListener listener,
            CommandProcessor commandProcessor, ServerComms serverComms,
            ServerAuthentication serverAuthentication, UserInformation info) {
        super("ReverseTransactionProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, listener,
                        ProcessType.REVERSAL),
                commandProcessor, serverComms, serverAuthentication, info);
    }

    @Override
    public TransactionSummary doTransaction() throws PebbleApiException {
        // The finally block marks the transaction state done even when the listener or the server
        // call throws, so the end-of-transaction notice is never skipped.
        try {
            StringController idController = new DefaultStringController(
                    stateManager);

            processListener.actionOriginalTransactionUuid(idController);
            String transactionUuid = idController.getString();

            return serverComms.reverseTransaction(getEncryptedPebbleData(),
                    transactionUuid);
        } finally {
            notifyEndTransactionStateDone();
        }
    }

    @Override
    protected void alertTransactionOutcome(TransactionSummary transaction) {
        processListener.alertTransactionReversed(transaction);
    }

    @Override
    public boolean transactionAllowed() {
        // Unconditional true: no state is checked before a reversal.
        return true;
    }
}
