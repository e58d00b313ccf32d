/*
 * Asks the Pebble to read a card and reports the result. process sends a start card query command,
 * and when server card query data arrives the listener gets either the track 1 and track 2 data
 * and PAN, or a not-whitelisted notice. A keep-alive process, if given, is flagged as in a
 * transaction for the query's duration. If it was not already running, it is started for the query
 * and stopped afterwards. Destroying the process sends an abort before the normal teardown.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.CardQueryListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.CardQueryServiceResponseData;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.commands.StartCardQueryCommand;

public class CardQueryProcess extends AbortProcess {
    private final KeepAliveProcess keepAliveProcess;
    /**
     * True only when this constructor started the keep-alive itself, so that process stops it
     * again in its finally block.
     */
    private final boolean stopKeepAliveProcess;

    public CardQueryProcess(StateManager stateManager, PebbleComms pebbleComms, CardQueryListener cardQueryListener,
            CommandProcessor commandProcessor, ServerComms serverComms, ServerAuthentication serverAuthentication,
            UserInformation userInformation, KeepAliveProcess kapp) {
        super("CardQueryProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, cardQueryListener, ProcessType.CARD_QUERY),
                commandProcessor, Status.READY);

        this.keepAliveProcess = kapp;
        if (null == keepAliveProcess) {
            stopKeepAliveProcess = false;
        } else {
            // A keep-alive that is already running is left running and only flagged as in a
            // transaction.
            if (keepAliveProcess.isRunning()) {
                keepAliveProcess.inTransaction(true);
                stopKeepAliveProcess = false;
            } else {
                keepAliveProcess.start(true);
                stopKeepAliveProcess = true;
            }
        }
    }

    @Override
    public void process() throws PebbleApiException {
        try {
            StartCardQueryCommand startCardQueryCommand =
                    commandProcessor.getCommandFactory().createStartCardQueryCommand();
            // A false result means the query failed, which is turned into an exception.
            if (!commandProcessor.executeAndProcess(startCardQueryCommand)) {
                throw new PebbleApiException("Failed to do Card Query");
            }
        } catch (CancellationException ce) {
            log("Card Query cancelled.");
            // Cancellation is logged and rethrown as is, so the caller still sees it.
            throw ce;
        } finally {
            // This cleanup runs on success, failure and cancellation alike.
            if (stopKeepAliveProcess) {
                keepAliveProcess.stopNow();
            }

            // The flag is cleared even when the keep-alive was already running, which undoes the
            // flag set in the constructor.
            if (null != keepAliveProcess) {
                keepAliveProcess.inTransaction(false);
            }
        }
    }

    @Override
    public void afterServerComms(String serviceName, ServiceResponseData responseData) {
        super.afterServerComms(serviceName, responseData);

        // Other response types get only the superclass handling.
        if (CardQueryServiceResponseData.class.isInstance(responseData)) {
            afterServerComms((CardQueryServiceResponseData)responseData);
        }
    }

    private void afterServerComms(CardQueryServiceResponseData cardQueryResponseData) {
        if (cardQueryResponseData.isWhitelisted()) {
            processListener.notifyCardData(cardQueryResponseData.getTrack1(), cardQueryResponseData.getTrack2(),
                    cardQueryResponseData.getPan());
        } else {
            processListener.notifyCardNotWhitelisted();
        }
    }

    @Override
    protected void processDestroy() {
        // The abort goes to the Pebble before the superclass teardown runs.
        executeAbort();
        super.processDestroy();
    }
}
