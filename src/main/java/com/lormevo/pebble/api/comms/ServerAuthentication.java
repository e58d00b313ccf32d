package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.User;
import com.lormevo.pebble.api.bean.UserList;
import com.lormevo.pebble.api.bean.WhoAmI;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.comms.util.HttpCommunication;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.factory.InitAndDestroy;

import javax.inject.Inject;

/**
 * Defines the authentication and authorisation mechanisms for PF server.
 *
 */
public interface ServerAuthentication extends InitAndDestroy {

	/**
	 * All six setters are called by ServerAuthentication_MembersInjector, which sets
	 * HttpCommunication first and Configuration second. An implementation must not use a
	 * dependency inside another setter, because it may not be set yet.
	 */
	@Inject
	public void setConfiguration(Configuration configuration);

	/**
	 * Injected before Configuration, so this setter must not read configuration values.
	 */
	@Inject
	public void setHttpCommunication(HttpCommunication httpCommunication);

	@Inject
	public void setServerCommsUtils(ServerCommsUtils serverCommsUtils);

	/**
	 * Only this setter is shown receiving a StateManager. Nothing shown says where updateMerchant
	 * writes the merchant details.
	 */
	@Inject
	public void setStateManager(StateManager stateManager);

	/**
	 * Set after StateManager and before UserInformation, matching the call order in the members
	 * injector.
	 */
	@Inject
	public void setApplicationInformation(ApplicationInformation applicationInformation);

	@Inject
	public void setUserInformation(UserInformation userInformation);

	/**
	 * Called if the server throws an exception
	 * 
	 * @param e
	 *            The server exception
	 * @throws ServerCommsException
	 */
	public void serverException(EncryptedPebbleData encryptedPebbleData, ServerCommsException e) throws ServerCommsException;

	/**
	 * Persist the {@link Merchant} details to permanent state
	 * 
	 * @param merchant
	 * @param encryptDetails 
	 */
	public void updateMerchant(Merchant merchant, boolean encryptDetails);

	/**
	 * Set the session merchant
	 * 
	 * @param merchantNumber
	 * @param merchant
	 * @param username
	 * @param sessionExpiry
	 * @param sso
	 * @param token
	 * @param supervisorRequired 
	 */
	public void activateSession(String merchantNumber, Merchant merchant, String username, long sessionExpiry, boolean sso, String token, boolean supervisorRequired);

	/**
	 * Clears the session information
	 */
	public void clearSession();

	/**
	 * Set the session inactive
	 */
	public void endSession();

	/**
	 * Validate the pin
	 * 
	 * @param encryptedPebbleData
	 * @param pin
	 * @return
	 * @throws PebbleApiException
	 */
	public boolean validatePin(EncryptedPebbleData encryptedPebbleData, String pin) throws PebbleApiException;

	/**
	 * Validate the supervisor username and pin
	 * 
	 * @param encryptedPebbleData
	 * @param username
	 * @param pin
	 * @return
	 * @throws PebbleApiException
	 */
	public boolean validateSupervisor(EncryptedPebbleData encryptedPebbleData, String username, String pin) throws PebbleApiException;

	/**
	 * @return Get the username associated with the current session.
	 */
	public String getSessionUsername();

	/**
	 * @return Get the merchant number associated with the current session.
	 */
	public String getSessionMerchantNumber();

	/**
	 * @return Get the merchant associated with the current session.
	 */
	public Merchant getSessionMerchant();

	/**
	 * @return Agent is logged into the organisation SSO
	 */
	public boolean isSessionSSO();

	/**
	 * @return The authentication token for the current session
	 */
	public String getSessionAuthenticationToken(EncryptedPebbleData encryptedPebbleData);

	/**
	 * Change the user PIN
	 * 
	 * @param encryptedPebbleData
	 * @param currentPin
	 * @param newPin
	 * @throws com.lormevo.pebble.api.PebbleApiException
	 */
	public void changeUserPin(EncryptedPebbleData encryptedPebbleData, String currentPin, String newPin) throws PebbleApiException;

	/**
	 * Retrieve a remote pin, if one exists.
	 * 
	 * @param encryptedPebbleData
	 * @param type
	 * @return
	 * @throws com.lormevo.pebble.api.PebbleApiException
	 */
	public String getUserPin(EncryptedPebbleData encryptedPebbleData, PinController.Type type) throws PebbleApiException;

	/**
	 * This is an form of company level authentication. The logged in user can
	 * never query another organisation's details.
	 * 
	 * @return Lookup the merchant details for the merchant associated with this
	 *         user
	 * @throws PebbleApiException
	 */
	public WhoAmI whoAmI(EncryptedPebbleData encryptedPebbleData) throws PebbleApiException;

	/**
	 * Lookup merchant users for the selected merchant and organisation.
	 * 
	 * @param encryptedPebbleData
	 * @param offset
	 * @param limit
	 * @return
	 * @throws PebbleApiException
	 */
	public UserList lookupMerchantUsers(EncryptedPebbleData encryptedPebbleData, int offset, int limit) throws PebbleApiException;

	/**
	 * Delete a user from a merchant.
	 * 
	 * @param encryptedPebbleData
	 * @param user
	 * @throws com.lormevo.pebble.api.PebbleApiException
	 */
	public void deleteUser(EncryptedPebbleData encryptedPebbleData, User user) throws PebbleApiException;

	/**
	 * Encode a PIN and user
	 * 
	 * @param username
	 * @param pin
	 * @return The hexcoded encoded PIN
	 */
	public String encodePin(String username, String pin);

}
