/*
 * Fetches the merchant's user list through ServerAuthentication and passes it to UserInformation.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.UserList;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;

public class MerchantUsersProcess extends AbortProcess {

    private final UserInformation userInformation;
    private final ServerAuthentication serverAuthentication;

    public MerchantUsersProcess(StateManager stateManager,
            PebbleComms pebbleComms,
            UserInformation userInformation,
            CommandProcessor commandProcessor,
            ServerAuthentication serverAuthentication) {
        super("MerchantUsersProcess", stateManager, pebbleComms, commandProcessor);
        this.userInformation = userInformation;
        this.serverAuthentication = serverAuthentication;
    }

    @Override
    public void process() throws PebbleApiException {
        // The page size comes from the configured search limit and the offset is fixed at zero, so
        // a single call returns only the first page. For example, a limit of 50 gives at most 50
        // users, and later pages are never requested here.
        int limit = stateManager.getConfiguration().getSearchLimit();
        int offset = 0;
        UserList users = serverAuthentication.lookupMerchantUsers(getEncryptedPebbleData(), offset, limit);
        userInformation.notifyMerchantUsers(users);
    }
}
