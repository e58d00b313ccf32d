/*
 * Looks up a mandate on the server using a reference number that the caller supplies when asked.
 * The caller's MandateLookupListener is wrapped in a DefaultProcessListener. process first asks
 * that listener to fill a string controller. It then sends the string with the encrypted Pebble
 * data to ServerComms and hands the returned Mandate back through the same listener.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.MandateLookupListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.Mandate;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.StringController;

public class MandateLookupProcess extends AbortProcess {

    private final ServerComms serverComms;

    public MandateLookupProcess(final StateManager stateManager,
            final PebbleComms pebbleComms,
            final MandateLookupListener listener,
            final CommandProcessor commandProcessor,
            final ServerComms serverComms,
            final ServerAuthentication serverAuthentication,
            final UserInformation userInformation
    ) {
        // The listener is wrapped together with the state manager rather than passed on directly,
        // so calls through processListener in process go to the wrapper.
        super(
                "MandateLookupProcess",
                stateManager,
                pebbleComms,
                new DefaultProcessListener(
                        stateManager,
                        listener
                ),
                commandProcessor
        );
        this.serverComms = serverComms;
    }

    @Override public void process() throws PebbleApiException {

        StringController referenceNumberController = new DefaultStringController(stateManager);
        // The controller must be filled before getString is read on the next line, because the
        // lookup uses whatever the listener stored in it.
        processListener.actionMandateReferenceNumber(referenceNumberController);
        final String referenceNumber = referenceNumberController.getString();

        Mandate mandate = serverComms.lookupMandate(getEncryptedPebbleData(), referenceNumber);
        processListener.notifyMandate(mandate);
    }

}
