package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.FavouriteTransaction;
import com.lormevo.pebble.api.bean.HandsetInformation;
import com.lormevo.pebble.api.bean.InformationMessage;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.User;
import com.lormevo.pebble.api.bean.UserList;
import com.lormevo.pebble.api.bean.ValidatedUser;
import com.lormevo.pebble.api.bean.WhoAmI;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.UsernameController;
import com.lormevo.pebble.api.controller.ValidatedUserController;

import java.util.Date;
import java.util.List;

/**
 * Link between the library and the SDK for login and merchant user state. Notify methods deliver
 * data, action methods pass a controller typed to one value, and alert methods report outcomes of
 * validation and lookups.
 */
public interface UserInformation {

	void notifyMerchantInformation(Merchant merchant);

	void notifyMerchantUsers(UserList merchantUsers);

	void notifyMerchantUserDeleted(User merchantUser);

	/**
	 * Receives the Crypto Pin Key. Should be called whilst in online mode to
	 * ensure the key is still provided.
	 * 
	 * @param authenticationKey
	 *            Crypto Pin Key.
	 */
	void notifyAuthenticationKey(String authenticationKey);

	void notifyInformationMessages(List<? extends InformationMessage> informationMessages);

	/**
	 * Receives a number of information messages that are waiting to be
	 * collected.
	 * 
	 * @param count
	 *            Number of messages available for collection.
	 */
	void notifyInformationMessagesAvailable(int count);

	/**
	 * Varargs, so one call can carry zero, one or many UUIDs.
	 */
	void notifyInformationMessagesDeleted(String... uuids);

	void notifyPinChanged();

	void notifyPinChangeCancelled();

	/**
	 * Supervisor validation reports through this pair: the valid case passes the validated user,
	 * the invalid case passes nothing.
	 */
	void notifySupervisorValid(ValidatedUser validatedSupervisor);

	void notifySupervisorInvalid();

	void notifyFavouriteTransactions(List<? extends FavouriteTransaction> favouriteTransactions);

	void notifyFavouritesLastUpdated(Date favouritesLastUpdated);

	public void notifyHandsetInformation(HandsetInformation handsetInformation);
	
	public void notifyUserPermissionRole(String role);

	/**
	 * Each action method receives a controller typed to its value. The OTP-sending and single
	 * sign-on flags use BooleanController.
	 */
	void actionUsername(UsernameController usernameController);

	void actionThirdPartyUsername(StringController stringController);

	void actionAuthenticationKey(StringController stringController);

	void actionPin(PinController pinController);

	void actionOtp(StringController stringController);

	void actionSendOtpIfRequired(BooleanController booleanController);

	void actionValidatedUser(ValidatedUserController validatedUserController);

	/**
	 * Callback triggered by the library when an OTP has been sent by the server
	 * in response to invalid login. The SDK should display secondary screen on
	 * the {@link EventListener} usually an OTP field. The {@link SdkConfig}
	 * should also call {@link UserInformation#actionOtp(StringController)}.
	 * <p>
	 * The SDK may choose to cancel the OTP by calling
	 * {@link UserInformation#actionOtp(StringController)} with null as argument
	 */
	void alertOTPSent();

	/**
	 * Callback triggered by the library when the user logging in, is valid and
	 * has been invalid more than X times, where value of X in the SdkConfig.
	 * <p>
	 * The SDK should display secondary screen on the {@link EventListener} for
	 * OTP.
	 */
	void alertOtpInvalid();

	/**
	 * Passed to alertPinInvalid. The message parameter is described as coming from the server only
	 * for SERVER_VALIDATION.
	 */
	enum InvalidPinReason {
		PIN_DOESNT_MATCH, SERVER_VALIDATION,
	}

	/**
	 * Callback triggered by the library after server validation of pin or when
	 * a mismatch of pins. The SDK should display some error message on the
	 * login page to indicate that the pin is invalid.
	 * 
	 * @param message
	 *            The message returned from the server if SERVER_VALIDATION
	 */
	void alertPinInvalid(InvalidPinReason reason, String message);

	/**
	 * Callback triggered by the library after login validation where user is
	 * not associated with any permission role. SDK should display an error
	 * message on login page
	 */
	void alertUserRoleInvalid();

	/**
	 * Callback triggered by the library after
	 * ServerAuthentication#lookupWhoAmI() method is called.
	 */
	void alertWhoAmI(WhoAmI whoAmI);

	void actionIsSingleSignOn(BooleanController booleanController);

	/*
	 * Start: Payment Plugin Integration
	 */
	void actionApplicationNamespace(StringController stringController);

	/**
	 * The plugin integration values in this section are all string controllers, the version code
	 * included.
	 */
	void actionMerchantNumber(StringController stringController);

	void actionApplicationKey(StringController stringController);

	void actionApplicationVersionCode(StringController stringController);

	void actionApplicationVersionName(StringController stringController);
	/*
	 * End: Payment Plugin Integration
	 */

}
