/*
 * Changes the user's PIN through the server. process asks for the current PIN and then the new
 * one, sends both in a change request, and notifies the user information object on success.
 * processCancelled sends a pin-change-cancelled notice to the same object instead.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.controller.PinController;

public class ChangePinProcess extends AbortProcess {
    private final UserInformation userInformation;
    private final ServerAuthentication serverAuthentication;

    public ChangePinProcess(StateManager stateManager, PebbleComms pebbleComms, UserInformation userInformation,
            CommandProcessor commandProcessor, ServerAuthentication serverAuthentication) {
        super("ChangePinProcess", stateManager, pebbleComms, commandProcessor);
        this.userInformation = userInformation;
        this.serverAuthentication = serverAuthentication;
    }

    @Override
    public void process() throws PebbleApiException {
        // Each call fetches encrypted Pebble data again, and the current PIN is asked for before
        // the new one.
        String oldPin = serverAuthentication.getUserPin(getEncryptedPebbleData(), PinController.Type.CURRENT);
        String newPin = serverAuthentication.getUserPin(getEncryptedPebbleData(), PinController.Type.NEW);

        serverAuthentication.changeUserPin(getEncryptedPebbleData(), oldPin, newPin);

        // Reached only when changeUserPin returned without throwing.
        userInformation.notifyPinChanged();
    }

    @Override
    protected void processCancelled() throws PebbleApiException {
        userInformation.notifyPinChangeCancelled();
    }
}
