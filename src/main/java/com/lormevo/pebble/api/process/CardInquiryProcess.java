/*
 * Runs a card transaction for an authenticated collection, reusing the card transaction flow of
 * its superclass. Just before a transaction request goes to the server, it collects the collection
 * details from the listener through one controller per value. Those values are the contract
 * number, account number, debtor identification and its type, collection amount and maximum
 * collection amount. The details are gathered into one metadata object on the first request, and
 * later requests reuse it. The transaction is allowed only when the session merchant has
 * authenticated collection enabled, and a start command rejected with an invalid answer is
 * reported as an invalid transaction type.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.TransactionServiceRequestData;
import com.lormevo.pebble.api.comms.bean.AuthenticatedCollectionMetaData;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.controller.DefaultIdPassportController;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.SimpleAmountController;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.commands.StartTransactionCommand;

import java.util.Calendar;

public class CardInquiryProcess extends CardTransactionProcess {
    /**
     * Stays null until the first transaction request, is filled in once then, and is attached
     * unchanged to every later request.
     */
    private AuthenticatedCollectionMetaData acmd;

    public CardInquiryProcess(StateManager stateManager, PebbleComms pebbleComms,
            CardInquiryListener cardInquiryListener, ProcessType processType, CommandProcessor commandProcessor,
            ServerComms serverComms, ServerAuthentication serverAuthentication, UserInformation userInformation,
            byte[] answers, Calendar dateTime, KeepAliveProcess kapp) {
        super("CardInquiryProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, cardInquiryListener, processType),
                commandProcessor, serverComms, serverAuthentication, userInformation, answers, dateTime, kapp);
    }

    @Override
    public boolean transactionAllowed() {
        return serverAuthentication.getSessionMerchant().isAuthenticatedCollectionEnabled();
    }

    @Override
    protected void failToStartTransaction(StartTransactionCommand startTransactionCommand)
            throws PebbleApiException {
        // The Pebble's INVALID_ANSWER result is reported as an invalid transaction type comms
        // error instead of going to the superclass version, which throws a generic failure.
        if (CommandResult.INVALID_ANSWER == startTransactionCommand.getResult()) {
            stateManager.alertCommsError(CommsError.PEBBLE_INVALID_TX_TYPE);
        } else {
            super.failToStartTransaction(startTransactionCommand);
        }
    }

    @Override
    protected void beforeServerComms(TransactionServiceRequestData requestData) {
        // The listener prompts run only on the first call; later calls send the same stored
        // details without asking again.
        if (null == acmd) {
            acmd = new AuthenticatedCollectionMetaData();

            DefaultStringController contractNoController = new DefaultStringController(stateManager);
            // Each value is read from its controller right after the listener's action call
            // returns.
            processListener.actionContractNumber(contractNoController);
            acmd.setContractNo(contractNoController.getString());

            DefaultStringController accountNoController = new DefaultStringController(stateManager);
            processListener.actionAccountNumber(accountNoController);
            acmd.setAccountNo(accountNoController.getString());

            DefaultIdPassportController debtorIDController = new DefaultIdPassportController(stateManager);
            processListener.actionClientIdentificationNumber(debtorIDController);
            acmd.setDebtorID(debtorIDController.getIdentification());
            // The identification type is stored by its enum constant name.
            acmd.setDebtorIDType(debtorIDController.getType().name());

            SimpleAmountController collAmountController = new SimpleAmountController(stateManager);
            processListener.actionCollectionAmount(collAmountController);
            // Both amounts are stored in cents, as returned by getAmountCents.
            acmd.setCollectionAmount(collAmountController.getAmount().getAmountCents());

            SimpleAmountController maxCollAmountController = new SimpleAmountController(stateManager);
            processListener.actionMaximumCollectionAmount(maxCollAmountController);
            acmd.setMaxCollectionAmount(maxCollAmountController.getAmount().getAmountCents());
        }

        // Runs on every call, so each transaction request of this process carries the same
        // metadata object.
        requestData.setAcMetaData(acmd);
    }
}
