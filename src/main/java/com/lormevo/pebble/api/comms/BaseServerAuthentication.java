/*
 * Shared session and user-interaction logic for server authentication; subclasses supply login.
 * The injected collaborators (HTTP client, configuration, request helper, state manager, user
 * callbacks) must be set before the session or pin methods run, since those methods use them
 * directly. Session state lives in protected fields that activateSession fills and clearSession
 * resets; destroy calls endSession and drops the request helper. Pin entry asks the user through
 * controller callbacks, optionally confirms it, then checks it with the server, and
 * validatePinError decides between another attempt, a fresh login, or an exception.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.DefaultWhoAmI;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.WhoAmI;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.comms.error.LoginAttemptExceededException;
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.comms.error.TwsError;
import com.lormevo.pebble.api.comms.util.HttpCommunication;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.DefaultBooleanController;
import com.lormevo.pebble.api.controller.DefaultPinController;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.DefaultUsernameController;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.UsernameController;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.util.CryptoUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseServerAuthentication implements ServerAuthentication {

	private static final Logger log = LogFactory.getLogger(BaseServerAuthentication.class);

	/**
	 * Endpoint names given as the first argument to the HttpCommunication calls; this one is
	 * protected so subclasses can reach it too.
	 */
	protected static final String URL_SUPERVISOR_VALIDATE_PIN = "merchant.validate.supervisor";

	private static final String URL_VALIDATE_PIN = "validate.pin";
	private static final String URL_WHO_AM_I = "pebble.whoami";

	protected HttpCommunication http;

	protected Configuration configuration;

	/**
	 * Builds the standard request for each call and raises server alerts; destroy sets it to null.
	 */
	protected ServerCommsUtils serverCommsUtils;

	protected StateManager stateManager;

	/** True once init has been called, false again after destroy. */
	private boolean initiated = false;

	protected ApplicationInformation applicationInformation;

	protected UserInformation userInformation;

	/*
	 * Session management area
	 */
	protected String sessionMerchantNumber;
	protected Merchant sessionMerchant;
	protected String sessionUsername;
	/**
	 * Timeout and timestamps are in milliseconds, the timestamps from System.currentTimeMillis;
	 * clearSession returns all of them to zero.
	 */
	protected long sessionTimeout = 0;
	protected boolean sessionIsSSO = false;
	protected String sessionAuthenticationToken;
	protected long sessionActivatedTime = 0;
	protected long sessionRefreshedTime = 0;

	@Override
	public void init() throws PebbleApiException {
		initiated = true;
	}

	@Override
	public boolean isInitiated() {
		return initiated;
	}

	@Override
	public void destroy() throws PebbleApiException {
		// endSession runs before serverCommsUtils is cleared, so it still sees the request helper.
		initiated = false;
		endSession();
		serverCommsUtils = null;
	}

	@Override
	public boolean isDestroyed() {
		// Tests only this field, so an instance that never had setServerCommsUtils called also
		// reports itself destroyed, and destroy is what makes it true after use.
		return (serverCommsUtils == null);
	}

	@Override
	public void setHttpCommunication(HttpCommunication http) {
		this.http = http;
	}

	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setServerCommsUtils(ServerCommsUtils serverCommsUtils) {
		this.serverCommsUtils = serverCommsUtils;
	}

	@Override
	public void setStateManager(StateManager stateManager) {
		this.stateManager = stateManager;
	}

	@Override
	public void setApplicationInformation(ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
	}

	@Override
	public void setUserInformation(UserInformation userInformation) {
		this.userInformation = userInformation;
	}

	// ***************************************************************
	// * Session specific methods
	// ***************************************************************

	@Override
	public void clearSession() {
		// Resets the HTTP client's headers as well as the fields, so http must already be set when
		// this is called.
		http.resetHeaders();
		sessionMerchantNumber = null;
		sessionMerchant = null;
		sessionUsername = null;
		sessionTimeout = 0;
		sessionIsSSO = false;
		sessionAuthenticationToken = null;
		sessionActivatedTime = 0;
		sessionRefreshedTime = 0;
	}

	/**
	 * Stores the session details and marks the session as activated now.
	 */
	@Override
	public void activateSession(String merchantNumber,
								Merchant merchant,
								String username,
								long sessionTimeoutMillis,
								boolean isSSO,
								String authenticationToken,
								boolean overrideDefaultBehaviour) {

		this.sessionMerchantNumber = merchantNumber;
		// The merchant goes through updateMerchant before the other fields change, so the
		// notification it sends sees the new merchant while username and token still hold the
		// previous session's values.
		updateMerchant(merchant, overrideDefaultBehaviour);
		this.sessionUsername = username;
		this.sessionTimeout = sessionTimeoutMillis;
		this.sessionIsSSO = isSSO;
		this.sessionAuthenticationToken = authenticationToken;
		// Activation and refresh start equal; refreshSession later moves only the refresh time
		// forward.
		this.sessionActivatedTime = System.currentTimeMillis();
		this.sessionRefreshedTime = this.sessionActivatedTime;
	}

	@Override
	public void updateMerchant(Merchant merchant, boolean overrideDefaultBehaviour) {

		// Default path overwrites the incoming merchant's own contactless flag. Example:
		// configured default false, previous merchant true, new merchant false gives a stored
		// merchant with true; with no previous merchant the configured value wins.
		if (!overrideDefaultBehaviour) {
			//
			// Keep the previous merchant's contactless setting, or the
			// configured default if there is no previous merchant.
			//
			boolean disableContactless = configuration.getBooleanProperty("Contactless.Default.Disable");
			if (sessionMerchant != null) {
				disableContactless = sessionMerchant.disableContactless();
			}
			// On this path the cast below needs the merchant to be the comms bean type, or a
			// ClassCastException is thrown.
			log.log("Overriding disableContactless: {} >> {}", merchant.disableContactless(), disableContactless);
			((com.lormevo.pebble.api.comms.bean.Merchant) merchant).setDisableContactless(disableContactless);
		}

		sessionMerchant = merchant;

		// The notification reads merchant.getUuid, so merchant may not be null even when
		// overrideDefaultBehaviour is true.
		callbackNotifyMerchantInformation(sessionMerchant);
	}

	protected void refreshSession() {
		sessionRefreshedTime = System.currentTimeMillis();
	}

	@Override
	public boolean isSessionSSO() {
		return sessionIsSSO;
	}

	// ***************************************************************
	// * User session management area
	// ***************************************************************

	@Override
	public String getSessionMerchantNumber() {
		return sessionMerchantNumber;
	}

	@Override
	public Merchant getSessionMerchant() {
		return sessionMerchant;
	}

	@Override
	public String getSessionUsername() {
		return sessionUsername;
	}

	/**
	 * The encrypted data argument is not read here; the method is not final, so a subclass may use
	 * it.
	 */
	@Override
	public String getSessionAuthenticationToken(EncryptedPebbleData encryptedPebbleData) {
		return sessionAuthenticationToken;
	}

	// ***************************************************************
	// * End User session management area
	// ***************************************************************

	@Override
	public String getUserPin(EncryptedPebbleData encryptedPebbleData, PinController.Type action) {

		//
		// Prompt the user to enter their pin.
		//

		PinController pinController = new DefaultPinController(stateManager, action);
		// The callback fills the controller, and getPin reads back what the user entered.
		userInformation.actionPin(pinController);
		String pin = pinController.getPin();

		//
		// If action requires confirmation, prompt the user to confirm
		// their pin.
		//

		if (action.confirm()) {

			PinController pinControllerConfirm = new DefaultPinController(stateManager, PinController.Type.CONFIRM);
			userInformation.actionPin(pinControllerConfirm);
			String pinConfirm = pinControllerConfirm.getPin();

			// If pins do not match, user must re-enter pin.
			if (pin == null || !pin.equals(pinConfirm)) {

				userInformation.alertPinInvalid(UserInformation.InvalidPinReason.PIN_DOESNT_MATCH, "Pins do not match.");
				// The deeper call runs its own validation when the action asks for it, and the
				// value it returns is then validated again below in this call.
				pin = getUserPin(encryptedPebbleData, action);
			}
		}

		//
		// If action is set to revalidate the pin, then
		// do it now against remote server.
		//
		if (action.validate()) {
			//
			// Validate the pin - if it's invalid, present the user another
			// attempt.
			//
			boolean validPin = validatePin(encryptedPebbleData, pin);
			// False means the server rejected the pin or a fresh login was done, and the user may
			// try again; other server errors have already left validatePin as exceptions.
			if (!Boolean.valueOf(validPin)) {
				// This might recurse as the user gets to try their pin
				// infinitely.
				pin = getUserPin(encryptedPebbleData, action);
			}
		}

		return pin;
	}

	@Override
	public boolean validatePin(EncryptedPebbleData encryptedPebbleData, String pin) {

		// Get the cached "auth token".
		String authToken = getSessionAuthenticationToken(encryptedPebbleData);

		// Build a standard service request.
		UserLoginValidationServiceRequestData serviceRequest = new UserLoginValidationServiceRequestData();
		// populateServerRequest returns the request to use, and the callers here always reassign
		// it rather than relying on the passed object.
		serviceRequest = serverCommsUtils.populateServerRequest(sessionUsername,
																sessionMerchantNumber,
																serviceRequest,
																encryptedPebbleData.getBytes());
		// Only the encoded form of the pin is sent; encodePin does not use the username, so null
		// is passed.
		final String applicationPin = encodePin(null, pin);
		serviceRequest.setAppPin(applicationPin);
		try {
			UserLoginValidationServiceResponseData response = http
					.post(URL_VALIDATE_PIN,
						  serviceRequest,
						  UserLoginValidationServiceResponseData.class,
						  authToken);
			// A reply with isValidPin false carries its own error, handled like an exception's
			// error but with no exception to rethrow.
			if (response.isValidPin()) {
				return true;
			} else {
				return validatePinError(encryptedPebbleData, response.getError(), null);
			}
		} catch (ServerCommsException e) {
			return validatePinError(encryptedPebbleData, e.getError(), e);
		}
	}

	@Override
	public String encodePin(String username, String pin) {
		// Only the pin feeds the hash; the username argument has no effect on the result.
		return CryptoUtil.getShaValue("", pin);
	}

	@Override
	public boolean validateSupervisor(EncryptedPebbleData encryptedPebbleData, String name, String pin) {

		// Supervisor checks need a merchant from an active session; without one the call fails at
		// once and sends no request.
		if (sessionMerchant == null) {
			throw new ServerCommsException(new TwsError(ErrorType.VALIDATION_NOT_FOUND,
													"No merchant data available",
													"no-merchant-data"),
					"No merchant data available");
		}

		// Get the cached "auth token".
		String authToken = getSessionAuthenticationToken(encryptedPebbleData);

		MerchantServiceRequestData serviceRequest = new MerchantServiceRequestData();
		serviceRequest = serverCommsUtils.populateServerRequest(sessionUsername,
																sessionMerchantNumber,
																serviceRequest,
																encryptedPebbleData.getBytes());

		final Map<String, String> options = new HashMap<>();
		options.put("refund_supervisor_name", name);
		options.put("refund_encrypted_pin", encodePin(name, pin));

		try {

			// The response body is not read; any reply that does not raise ServerCommsException
			// counts as a valid supervisor pin.
			http.get(URL_SUPERVISOR_VALIDATE_PIN, serviceRequest, options, MerchantServiceResponseData.class, authToken);
			return true;
		} catch (ServerCommsException e) {
			return validatePinError(encryptedPebbleData, e.getError(), e);
		}
	}

	/**
	 * Handles a failed pin validation; returns false when the user may try again.
	 */
	protected boolean validatePinError(EncryptedPebbleData encryptedPebbleData,
									TwsError error,
									ServerCommsException serverCommsException) {

		// A failure with no error object is alerted and rethrown at once, so callers must pass the
		// exception whenever error is null.
		if (error == null) {
			serverCommsUtils.alertServerError(serverCommsException);
			throw serverCommsException;
		}

		switch (error.getErrorType()) {

		// Only this case and SESSION_EXPIRED return false, which lets getUserPin prompt again;
		// every other case throws.
		case INVALID_CREDENTIALS:
			userInformation.alertPinInvalid(UserInformation.InvalidPinReason.SERVER_VALIDATION, error.getMessage());
			return false;

		case LOGIN_ATTEMPT_EXCEEDED:
			// The session is cleared before the alert, so after catching
			// LoginAttemptExceededException the caller must log in again.
			clearSession();
			serverCommsUtils.alertServerError(error);
			throw new LoginAttemptExceededException(error, "Pin validation attempts exceeded");

		case SESSION_EXPIRED:
			//
			// Session expired: log in again.
			//
			serverCommsUtils.alertServerError(error);
			// login runs with the same encrypted data, and returning false then makes getUserPin
			// ask for the pin again under the new session.
			login(encryptedPebbleData);
			return false;

		default:
			serverCommsUtils.alertServerError(error);
			// An error taken from a response has no exception, so one is created; an error taken
			// from an exception rethrows that exception unchanged.
			if (serverCommsException == null) {
				throw new ServerCommsException(error, "Pin validation failed.");
			}
			throw serverCommsException;
		}
	}

	@Override
	public WhoAmI whoAmI(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException {

		// Build a standard service request.
		ServiceRequestData requestObject = new ServiceRequestData();
		requestObject = serverCommsUtils.populateServerRequest(sessionUsername,
															   sessionMerchantNumber,
															   requestObject,
															   encryptedPebbleData.getBytes());
		try {
			// Unlike the pin calls, this post passes no auth token argument.
			WhoAmIServiceResponseData serverResponse = http.post(URL_WHO_AM_I,
																 requestObject,
																 WhoAmIServiceResponseData.class);

			// Return domain object to client.
			return new DefaultWhoAmI(serverResponse.getSerialNumber(),
									serverResponse.getProductionNumber(),
									serverResponse.getMerchantNumber(),
									serverResponse.getMerchantName());
		} catch (ServerCommsException e) {
			// The user is alerted before the rethrow, so callers receive the exception after the
			// alert has been raised.
			serverCommsUtils.alertServerError(e);
			throw e;
		}
	}

	protected boolean callbackActionIsSSO() {

		// Each callback helper builds a fresh controller tied to the state manager, hands it to
		// the matching UserInformation action, then reads the answer back from it.
		BooleanController booleanController = new DefaultBooleanController(stateManager);
		userInformation.actionIsSingleSignOn(booleanController);

		return booleanController.getBoolean();
	}

	protected boolean callbackActionSendOtpIfRequired() {

		BooleanController booleanController = new DefaultBooleanController(stateManager);
		userInformation.actionSendOtpIfRequired(booleanController);

		return booleanController.getBoolean();
	}

	protected void callbackAlertOtpSent() {

		userInformation.alertOTPSent();
	}

	protected String callbackActionOTP() {

		StringController stringController = new DefaultStringController(stateManager);
		userInformation.actionOtp(stringController);

		return stringController.getString();
	}

	protected void callbackAlertOtpInvalid() {

		userInformation.alertOtpInvalid();
	}

	protected String callbackActionApplicationKey() {

		StringController stringController = new DefaultStringController(stateManager);
		userInformation.actionApplicationKey(stringController);

		return stringController.getString();
	}

	protected String callbackActionApplicationNamespace() {

		StringController stringController = new DefaultStringController(stateManager);
		userInformation.actionApplicationNamespace(stringController);

		return stringController.getString();
	}

	protected String callbackActionApplicationVersionName() {

		StringController stringController = new DefaultStringController(stateManager);
		userInformation.actionApplicationVersionName(stringController);

		return stringController.getString();
	}

	protected String callbackActionApplicationVersionCode() {

		StringController stringController = new DefaultStringController(stateManager);
		userInformation.actionApplicationVersionCode(stringController);

		return stringController.getString();
	}

	protected String callbackActionMerchantNumber() {

		StringController stringController = new DefaultStringController(stateManager);
		userInformation.actionMerchantNumber(stringController);

		return stringController.getString();
	}

	protected String callbackActionUsername(UsernameController.Type type) {

		UsernameController usernameController = new DefaultUsernameController(stateManager, type);
		userInformation.actionUsername(usernameController);

		return usernameController.getUsername();
	}

	protected String callbackActionAuthenticationKey() {

		StringController stringController = new DefaultStringController(stateManager);
		userInformation.actionAuthenticationKey(stringController);

		return stringController.getString();
	}

	protected void callbackAlertUserRoleInvalid() {

		userInformation.alertUserRoleInvalid();
	}

	protected void callbackNotifyUserPermissionRole(String role) {

		userInformation.notifyUserPermissionRole(role);
	}

	protected void callbackNotifyLastUpdatedFavourite(Date date) {

		userInformation.notifyFavouritesLastUpdated(date);
	}

	protected void callbackNotifyMerchantInformation(Merchant merchant) {
		// The monitor agent is tagged with the merchant's uuid before the user callback runs.
		stateManager.getMonitorAgent().setAttribute("merchantUuid", merchant.getUuid());
		userInformation.notifyMerchantInformation(merchant);

	}

	protected void callbackNotifyAuthenticationKey(String authenticationKey) {

		userInformation.notifyAuthenticationKey(authenticationKey);
	}

	protected void callbackAlertWhoAmI(WhoAmI whoAmI) {

		userInformation.alertWhoAmI(whoAmI);
	}

	/**
	 * Called by validatePinError to restore an expired session; each subclass decides how the
	 * login is done.
	 */
	public abstract void login(EncryptedPebbleData encryptedPebbleData);

}
