/*
 * Deletes one merchant user through ServerAuthentication, using the encrypted Pebble data supplied
 * by the AbortProcess base, and then notifies UserInformation that this user was deleted.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.User;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;

public class DeleteUserProcess extends AbortProcess {
    private final User user;

    private final UserInformation userInformation;
    
    private final ServerAuthentication serverAuthentication;
    
    public DeleteUserProcess(StateManager stateManager, PebbleComms pebbleComms, 
            UserInformation userInformation, User user, CommandProcessor commandProcessor, 
            ServerAuthentication serverAuthentication) {
        super("DeleteUserProcess", stateManager, pebbleComms, commandProcessor);
        this.user = user;
        this.userInformation = userInformation;
        this.serverAuthentication = serverAuthentication;
    }
    
    @Override
    public void process() throws PebbleApiException {
        serverAuthentication.deleteUser(
                getEncryptedPebbleData(),
                user);
        // Runs only after deleteUser returns normally. An exception from the delete leaves the
        // listener uninformed and propagates out of process().
        userInformation.notifyMerchantUserDeleted(
                user);
    }
}
