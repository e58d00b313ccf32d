/*
 * Answers the UserInformation callbacks without UI when the app is driven by an incoming intent
 * request. Values the API asks for, such as the merchant ID, application key, authentication key,
 * third-party username and login PIN, are taken from appData.intentRequest. Callbacks that answer
 * first record their controller in appData.apiCurrentController. Unsupported or unauthenticated
 * paths go through IntentV2Helper, which cancels the controller and returns an error response to
 * the caller. notifyMerchantInformation copies third-party payment plugin settings from the
 * merchant into AppData, and most other notify callbacks are empty.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.intent.data.error.IntentErrorTypeEnum;
import com.lormevo.intent.data.login.LoginRequest;
import com.lormevo.pebble.api.UserInformation;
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
import java.util.Map;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.intentV2.IntentV2Helper;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Implementation of the UserInformation interface used for responding to callbacks for the functionality provided by UserInformation
 * 
 */
public class ApiUserInfoIntent
		implements UserInformation {
	/**
	 * Log tag for every message from this class.
	 */
	private static final String TAG = "ApiUserInfoIntent";

	private AppData appData = AppData.getInstance();

	@Override
	public void actionMerchantNumber(StringController merchantNumberInput) {
		// Recorded before submitting so other code can reach the controller that is being
		// answered.
		appData.apiCurrentController = merchantNumberInput;
		Debug.logVebose(TAG, "actionMerchantNumber - using intent request = " + appData.intentRequest.getMerchantID());
		// appData.intentRequest must be set before the API reaches this callback, since its
		// merchant ID is submitted directly.
		merchantNumberInput.submit(appData.intentRequest.getMerchantID());
	}

	@Override
	public void actionUsername(UsernameController apiUsernameControler) {
		Debug.logInfo(TAG, "actionUsername()");		
	}

	@Override
	public void actionSendOtpIfRequired(BooleanController userWantsEmailOtp) {
	}

	@Override
	public void alertOTPSent() {
	}

	@Override
	public void actionOtp(StringController otpForTransactionInput) {
		Debug.logInfo(TAG, "actionOtp()");
		// Stored before the helper cancels it, so the recorded controller matches the one being
		// cancelled.
		appData.apiCurrentController = otpForTransactionInput;
		//otp not supported - so return unsupported
		IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.UNSUPPORTED, otpForTransactionInput, "actionOtp",
				appData.workflowActivity.languageEngine.getText(R.string.intent_error_unsupported_functionality), "");
	}

	@Override
	public void alertOtpInvalid() {
	}

	@Override
	public void actionPin(PinController pinController) {		
		Debug.logInfo(TAG, "actionPin() - TYPE = " + pinController.getType());
		appData.apiCurrentController = pinController;

		// The outer switch is on what the PIN is for; only LOGIN and CONFIRM have handling, and
		// any other type leaves the controller unanswered.
		switch (pinController.getType()) {
			case LOGIN:
				switch (appData.launchType) {
					case LOGIN:
						Debug.logInfo(TAG, "actionPin - LOGIN - submitting PIN");
						// Relies on a LOGIN launch carrying a LoginRequest; any other request type
						// here makes the cast throw ClassCastException.
						LoginRequest lr = (LoginRequest) appData.intentRequest;
						pinController.submitPin(lr.getMerchantUserPassword());
						break;
					case SALE:
					case REFUND:
					case CASHBACK:
					case AUTHDATA:
						Debug.logInfo(TAG, "actionPin - " + appData.launchType.toString() + "  - returning authentication error");
						//not logged in so cancel and send authentication error prompting user to send Login request.
						IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.AUTHENTICATION, pinController, "actionPin", "Authentication Token not valid, user not logged in", "");
						break;
					case INFO:
						// An INFO launch finishes with an intent result instead of submitting a
						// PIN.
						IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
						break;
					case AUTH:
					case LASTTRANSACTION:
					case UNKNOWN:
						// Only logs; the controller stays in appData.apiCurrentController for the
						// PIN entry screen named in the log message.
						Debug.logInfo(TAG, "actionPin - " + appData.launchType.toString() + "  - going to Login PIN entry screen");
						break;
					default:
						break;
				}
				break;

			case CONFIRM:
				//skip the next processing step
				appData.ignoreNextProcessing = true;
				break;
			default:
				break;
		}
	}

	@Override
	public void alertPinInvalid(InvalidPinReason invalidPinReason, String detail) {
		
	}

	@Override
	public void notifyPinChanged() {
		
	}

	@Override
	public void notifyPinChangeCancelled() {
		
	}

	@Override
	public void actionValidatedUser(ValidatedUserController validatedUserController) {
		Debug.logInfo(TAG, "actionValidatedUser()");
		if (appData.validatedUser != null) {
			validatedUserController.submit(appData.validatedUser);
		} else {
			validatedUserController.submitNone();
		}
	}

	@Override
	public void notifySupervisorValid(ValidatedUser validUser) {
		
	}

	@Override
	public void notifySupervisorInvalid() {
		
	}

	@Override
	public void alertUserRoleInvalid() {
		
	}

	@Override
	public void notifyUserPermissionRole(String userPermissionRole) {
		
	}

	@Override
	public void notifyMerchantInformation(Merchant merchantInformation) {
		Debug.logInfo(TAG, "notifyMerchantInformation()");
		appData.merchantInfo = merchantInformation;
		Debug.logInfo(TAG, "merchantID" + appData.merchantInfo.getMerchantName());

		// Plugin fields are read only when third-party payments are enabled; otherwise the payment
		// fields in AppData keep whatever they held before.
		if (merchantInformation.isThirdPartyPaymentsEnabled()) {
			Map<String, String> merchantPlugins = merchantInformation.getPluginFields();

			// A null or empty plugin map skips every key, so the enabled flag and stored values
			// are not reset.
			if (merchantPlugins != null && !merchantPlugins.isEmpty()) {

				if (merchantPlugins.containsKey("zapper_enabled")) {
					// Boolean.valueOf is true only for "true" in any case; any other text, or
					// null, gives false. If the key is absent, the flag keeps its previous value.
					appData.isZapperBundleAvailable = Boolean.valueOf(merchantPlugins.get("zapper_enabled"));
				}

				// Each of the four following required keys, when missing, forces the flag false
				// after it was set above. For example, zapper_enabled "true" with no
				// zapper_pos_key still ends false.
				if (merchantPlugins.containsKey("zapper_site_id")) {
					appData.zapperSiteId = merchantPlugins.get("zapper_site_id");
				} else {
					appData.isZapperBundleAvailable = false;
					Debug.logError(TAG, "Disabling Zapper because zapper_site_id is not available");
				}

				if (merchantPlugins.containsKey("zapper_mid")) {
					appData.zapperMerchantId = merchantPlugins.get("zapper_mid");
				} else {
					appData.isZapperBundleAvailable = false;
					Debug.logError(TAG, "Disabling Zapper because zapper_mid is not available");
				}

				if (merchantPlugins.containsKey("zapper_pos_secret")) {
					appData.zapperPosSecret = merchantPlugins.get("zapper_pos_secret");
				} else {
					appData.isZapperBundleAvailable = false;
					Debug.logError(TAG, "Disabling Zapper because zapper_pos_secret is not available");
				}

				if (merchantPlugins.containsKey("zapper_pos_key")) {
					appData.zapperPosKey = merchantPlugins.get("zapper_pos_key");
				} else {
					appData.isZapperBundleAvailable = false;
					Debug.logError(TAG, "Disabling Zapper because zapper_pos_key is not available");
				}

				if (merchantPlugins.containsKey("zapper_pos_token")) {
					appData.zapperPosToken = merchantPlugins.get("zapper_pos_token");
				} else {
					appData.isZapperBundleAvailable = false;
					Debug.logError(TAG, "Disabling Zapper because zapper_pos_token is not available");
				}
			}
			// Logs only whether the secret, key and token are set, never their values.
			Debug.logError(TAG, "zapper_enabled: " + appData.isZapperBundleAvailable + " - zapper_mid: " + appData.zapperMerchantId + " - zapper_site_id: " + appData.zapperSiteId + " - zapper_pos_secret set: " + (appData.zapperPosSecret != null) + " - zapper_pos_key set: " + (appData.zapperPosKey != null) + " - zapper_pos_token set: " + (appData.zapperPosToken != null));
		}

	}

	@Override
	public void notifyHandsetInformation(HandsetInformation handsetInformation) {
		
	}

	@Override
	public void notifyInformationMessagesAvailable(int noOfInformationMessageAvailable) {
		
	}

	@Override
	public void notifyInformationMessages(List<? extends InformationMessage> informationMessages) {
		
	}

	@Override
	public void notifyInformationMessagesDeleted(String... informationMessageUuids) {
		
	}

	@Override
	public void notifyMerchantUsers(UserList userList) {
		
	}

	@Override
	public void notifyMerchantUserDeleted(User deletedUser) {
		
	}

	@Override
	public void alertWhoAmI(WhoAmI whoAmI) {
		
	}


	@Override
	public void actionIsSingleSignOn(BooleanController singleSignOnControler) {
		/**
		 * Requests whether the application is using single sign-on (SSO) or not.
		 */
		Debug.logVebose(TAG, "actionIsSingleSignOn - true");
		// Always reports single sign-on by submitting true.
		singleSignOnControler.submit(true);
	}

	@Override
	public void actionApplicationKey(StringController applicationKeyControler) {
		/**
		 * Requests the application key.
		 */
		Debug.logInfo(TAG, "actionApplicationKey");
		// Recorded before submitting, as in the other answering callbacks.
		appData.apiCurrentController = applicationKeyControler;
		Debug.logVebose(TAG, "actionApplicationKey - using intent request");
		// Submits the application key carried by the intent request.
		applicationKeyControler.submit(appData.intentRequest.getApplicationKey());
	}

	/**
	 * Left empty, so this controller and the two version controllers below are never answered by
	 * this listener.
	 */
	@Override
	public void actionApplicationNamespace(StringController applicationNamespaceController) {
		/**
		 * Requests the application namespace.
		 */
		
	}

	@Override
	public void actionApplicationVersionName(StringController applicationVersionNameController) {
		/**
		 * Requests the application version name.
		 */
		
	}

	@Override
	public void actionApplicationVersionCode(StringController applicationVersionCodeController) {
		/**
		 * Requests the application version code.
		 */
		
	}

	@Override
	public void actionAuthenticationKey(StringController authenticationKeyControler) {
		Debug.logInfo(TAG, "actionAuthenticationKey");
		// Recorded before submitting, as in the other answering callbacks.
		appData.apiCurrentController = authenticationKeyControler;
		Debug.logVebose(TAG, "actionAuthenticationKey - using intent request");
		// Submits the authentication key carried by the intent request.
		authenticationKeyControler.submit(appData.intentRequest.getAuthenticationKey());
	}

	@Override
	public void actionThirdPartyUsername(StringController thirdPartyUsernameControler) {
		Debug.logInfo(TAG, "actionThirdPartyUsername");
		// Recorded before submitting, as in the other answering callbacks.
		appData.apiCurrentController = thirdPartyUsernameControler;
		Debug.logVebose(TAG, "actionThirdPartyUsername - using intent request = " + appData.intentRequest.getThirdPartyUsername());
		// Submits the third-party username carried by the intent request; the same value is logged
		// just above.
		thirdPartyUsernameControler.submit(appData.intentRequest.getThirdPartyUsername());
	}

	/**
	 * The received key is discarded; nothing is stored.
	 */
	@Override
	public void notifyAuthenticationKey(String authenticationKey) {
	}

	@Override
	public void notifyFavouritesLastUpdated(Date lastUpdated) {
		
	}

	@Override
	public void notifyFavouriteTransactions(List<? extends FavouriteTransaction> favouriteTransactions) {
		
	}

}
