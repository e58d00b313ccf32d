/*
 * Performs one user validation for a given process type and keeps the outcome for the protected
 * getters. It follows the same branching as TransactionProcess.validateUser, minus the cached-user
 * shortcut and processConfig, and one encrypted device payload is reused for every prompt and
 * server check in a call.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.controller.DefaultUsernameController;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.UsernameController;

public class ValidateUserUtil {
	private final StateManager stateManager;
	private final ServerAuthentication serverAuthentication;
	private final UserInformation userInformation;
	/**
	 * Overwritten by each validateUser call, so the getters report only the most recent outcome.
	 */
	private boolean userValidated = false;
	private String validatedUsername;
	private String validatedPin;

	public ValidateUserUtil(final StateManager stateManager, final ServerAuthentication serverAuthentication,
			final UserInformation userInformation) {
		this.stateManager = stateManager;
		this.serverAuthentication = serverAuthentication;
		this.userInformation = userInformation;
	}

	protected boolean isUserValidated() {
		return userValidated;
	}

	protected String getValidatedUsername() {
		return validatedUsername;
	}

	protected String getValidatedPin() {
		return validatedPin;
	}

	protected boolean validateUser(final ProcessType processType, final EncryptedPebbleData encryptedPebbleData) {
		PinController.Type pinType = PinController.Type.VALIDATE;
		if (processType.isRefund()) {
			pinType = PinController.Type.REFUND;
		}

		// Reset first, so a call ending in NONE returns false even after an earlier success.
		userValidated = false;
		switch (stateManager.getOrganisation().getValidation(processType)) {
		case USER_PIN:
		case SUPERVISOR_PIN:
			// Cleared so a supervisor name from an earlier call is not reported alongside a
			// PIN-only result.
			validatedUsername = null;
			validatedPin = serverAuthentication.getUserPin(encryptedPebbleData, pinType);
			userValidated = true;
			break;
		case SUPERVISOR_USERNAME_AND_PIN:
			// Re-prompts for username and PIN until the server accepts them, notifying
			// UserInformation after each rejection.
			while (!userValidated) {
				final UsernameController usernameController = new DefaultUsernameController(stateManager,
						UsernameController.Type.SUPERVISOR);
				userInformation.actionUsername(usernameController);
				validatedUsername = usernameController.getUsername();
				validatedPin = serverAuthentication.getUserPin(encryptedPebbleData, PinController.Type.SUPERVISOR);
				userValidated = serverAuthentication.validateSupervisor(encryptedPebbleData, validatedUsername,
						validatedPin);
				if (!userValidated) {
					userInformation.notifySupervisorInvalid();
				}
			}
			break;
		// NONE, and any other value, leaves the user unvalidated.
		default:
			userValidated = false;
		}
		return userValidated;
	}
}
