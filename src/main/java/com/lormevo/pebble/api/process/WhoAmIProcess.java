/*
 * Asks the server who the current user is, using the device's encrypted data, and passes the
 * result straight to UserInformation.alertWhoAmI.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.WhoAmI;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;

public class WhoAmIProcess extends AbortProcess {
	private final UserInformation userInformation;
	private final ServerAuthentication serverAuthentication;

	public WhoAmIProcess(StateManager state, PebbleComms pebbleComms,
			UserInformation userInformation, CommandProcessor commandProcessor,
			ServerAuthentication serverAuthentication) {
		super("WhoAmIProcess", state, pebbleComms, commandProcessor);
		this.userInformation = userInformation;
		this.serverAuthentication = serverAuthentication;
	}

	@Override
	public void process() throws PebbleApiException {
		// The result is forwarded without a null check or any change.
		final WhoAmI whoAmI = serverAuthentication.whoAmI(getEncryptedPebbleData());
		userInformation.alertWhoAmI(whoAmI);
	}
}
