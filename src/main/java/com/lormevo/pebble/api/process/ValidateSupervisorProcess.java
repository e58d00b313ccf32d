/*
 * Asks once for a supervisor username, then collects and checks that supervisor's PIN up to a
 * configured number of times, stopping at the first success. Each attempt reports its result to
 * UserInformation, and a success hands over a DefaultValidatedUser built from the username and
 * PIN.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.DefaultValidatedUser;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.controller.DefaultUsernameController;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.UsernameController;

public class ValidateSupervisorProcess extends AbortProcess {
	private final UserInformation userInformation;
	private final ServerAuthentication serverAuthentication;
	private final int maxPinRetries;

	public ValidateSupervisorProcess(StateManager state, PebbleComms pebbleComms,
			UserInformation userInformation, CommandProcessor commandProcessor,
			ServerAuthentication serverAuthentication) {
		super("ValidateSupervisorProcess", state, pebbleComms, commandProcessor);
		this.userInformation = userInformation;
		this.serverAuthentication = serverAuthentication;
		// Read from configuration with a default of 3; a value of 0 or less means no PIN is ever
		// requested.
		maxPinRetries = state.getConfiguration().getIntProperty("ValidateSupervisorProcess.maxPinRetries", 3);
	}

	@Override
	public void process() throws PebbleApiException {
		final UsernameController usernameController = new DefaultUsernameController(stateManager,
				UsernameController.Type.SUPERVISOR);
		userInformation.actionUsername(usernameController);
		final String username = usernameController.getUsername();

		// With the default of 3, three rejected PINs give three invalid notifications and the
		// process then returns normally without throwing.
		for (int pinRetries = 0; pinRetries < maxPinRetries; pinRetries++) {
			if (validateSuperVisor(username)) {
				break;
			}
		}
	}

	private boolean validateSuperVisor(String username) {
		// getEncryptedPebbleData is called separately for the PIN request and for the server
		// check.
		final String pin = serverAuthentication.getUserPin(getEncryptedPebbleData(), PinController.Type.SUPERVISOR);
		final boolean valid = serverAuthentication.validateSupervisor(getEncryptedPebbleData(), username, pin);
		if (valid) {
			userInformation.notifySupervisorValid(new DefaultValidatedUser(username, pin));
		} else {
			userInformation.notifySupervisorInvalid();
		}
		return valid;
	}

	@Override
	protected void processException(Throwable th) {
		super.processException(th);
	}
}
