/*
 * Answers the payment API's UserInformation callbacks for the interactive app. Most action
 * callbacks move the UI to a layout with gotoLayout and pass it the API controller, so the screen
 * answers the request later. Notify callbacks store what they receive in the shared AppData
 * singleton. The username and PIN callbacks branch on the head of appData.actionQueue: an empty
 * queue means the merchant's own setup or login, and a queued supervisor action routes to
 * supervisor screens. notifySupervisorValid stores the supervisor that actionValidatedUser later
 * submits back to the API.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.engine.LayoutEngine.AnimationType;
import com.lormevo.gui.objects.Generic;
import com.lormevo.pebble.api.Status;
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

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.api.actions.ApiActions;
import za.co.evbetix.paymentpebble.api.actions.CurrentApiAction;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.AppStatics.Layout;
import za.co.evbetix.paymentpebble.statics.AppStatics.MessagePopupPurpose;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Receives callbacks from the Pebble API relating to User information.
 */
public class ApiUserInfo
extends ApiCommonListener
implements UserInformation {
	
	/**
	 * Shared singleton state, so fields written here (validatedUser, apiCurrentController,
	 * merchantInfo, message list) are the same objects other listeners and screens read.
	 */
	AppData appData = AppData.getInstance(); 
	
	@Override
	public void actionMerchantNumber(StringController apiCurrentController) {
		Debug.logInfo("ApiUserInfo->","actionMerchantNumber(): " );
        // The controller is not answered here; it is handed to the EULA layout, which is expected
        // to submit the merchant number from that screen.
        gotoLayout(Layout.PEBBLE_AUTHORIZE_EULA, AnimationType.INSTANT, apiCurrentController, "actionMerchantNumber");
		
	}

	@Override
	public void actionUsername(UsernameController usernameController) {
		// Holds the app-wide mutex so peeking the queue and changing layout do not interleave with
		// other code that locks the same mutex.
		synchronized (AppStatics.APP_PEBBLE_MUTEX)
		{
			Debug.logInfo("ApiUserInfo->","actionUsername()");
			// peek rather than poll: the action stays queued, so the following actionPin callback
			// still sees it and routes to the supervisor PIN screen.
			CurrentApiAction apiAction = appData.actionQueue.peek();
			
			// No pending supervisor action, so the username request is treated as creating a
			// supervisor.
			if (apiAction == null)
			{
	        	gotoLayout(Layout.PEBBLE_AUTHORIZE_CREATE_SUPERVISOR, AnimationType.INSTANT, usernameController, "actionUsername");
			}
			else
			{
				Debug.logInfo("ApiUserInfo->","actionUsername() : Current action is: " + (apiAction.getAction()==null ? "NULL" : apiAction.getAction().name()) );
				// Only these three supervisor-validation actions are handled; for any other queued
				// action nothing is done with the controller.
				if (apiAction.getAction() == ApiActions.VALIDATE_SUPERVISOR_FOR_HISTORY || apiAction.getAction() == ApiActions.VALIDATE_SUPERVISOR_FOR_HISTORY_AC || apiAction.getAction() == ApiActions.VALIDATE_SUPERVISOR_FOR_REFUND)
				{
	        		// Records the target layout and controller on the queued action so code
	        		// holding the action can find the pending controller.
	        		apiAction.setLayout(Layout.SELECT_SUPERVISOR);
	        		apiAction.setController(usernameController);
					//Goto Select Supervisor Screen
					gotoLayout(Layout.SELECT_SUPERVISOR, AnimationType.INSTANT, usernameController, "");
				}
			}
		}
	}

	@Override
	public void actionSendOtpIfRequired(BooleanController booleanController) {
		Debug.logInfo("ApiUserInfo->","actionSendOtpIfRequired()");
        // Always declines by submitting false, so no OTP is sent at this step.
        booleanController.submit(false);
	}

	@Override
	public void alertOTPSent() {
		 Debug.logInfo("ApiUserInfo->","alertOTPSent()");
	}

	@Override
	public void actionOtp(StringController apiCurrentController) {
		Debug.logInfo("ApiUserInfo->","actionOtp()");
        gotoLayout(Layout.PEBBLE_AUTHORIZE_MERCHANT_OTP, AnimationType.INSTANT, apiCurrentController, "actionOtp");
	}

	@Override
	public void alertOtpInvalid() {
		Debug.logInfo("ApiUserInfo->","alertOtpInvalid()");
	}

	@Override
	public void actionPin(PinController apiCurrentController) {
		synchronized (AppStatics.APP_PEBBLE_MUTEX)
		{
			Debug.logInfo("ApiUserInfo->","actionPin()");
			// Stored so the retry path in notifySupervisorInvalid can reopen the supervisor PIN
			// screen with this same controller.
			appData.apiCurrentController = apiCurrentController;
			CurrentApiAction apiAction = appData.actionQueue.peek();
			// Empty queue means the merchant's own PIN. A stored pin is preferred, then
			// confirmPin; if neither is set, the start screen is shown and the controller stays
			// unanswered in appData.apiCurrentController.
			if (apiAction == null) 
			{
			
				if(AppData.getInstance().pin!=null)
				{
					apiCurrentController.submitPin(AppData.getInstance().pin);
					// Cleared right after submitting so a later PIN request cannot reuse the same
					// value.
					AppData.getInstance().pin=null;
				}
				else if(AppData.getInstance().confirmPin!=null)
				{
					apiCurrentController.submitPin(AppData.getInstance().confirmPin);
					AppData.getInstance().confirmPin=null;
					// Unlike the pin branch, the confirmPin branch also moves to START_TRANSACTION
					// after submitting.
					gotoLayout(Layout.START_TRANSACTION, AnimationType.INSTANT, null, "");

				}
				else
				{
					gotoLayout(Layout.START_TRANSACTION, AnimationType.INSTANT, null, "");
				}
			} 
			else 
			{
				Debug.logInfo("ApiUserInfo->","actionPin() : action: " + apiAction.getAction());
				// A queued action means this PIN belongs to a supervisor check, so the supervisor
				// PIN screen receives the controller.
				gotoLayout(Layout.ENTER_SUPERVISOR_PIN, AnimationType.INSTANT, apiCurrentController, "actionPin");
			}
		}
	}

	@Override
	public void alertPinInvalid(InvalidPinReason invalidPinReason, String detail) {
		 Debug.logInfo("ApiUserInfo->","alertPinInvalid() : " + invalidPinReason.toString());
	}

	@Override
	public void notifyPinChanged() {
		 Debug.logInfo("ApiUserInfo->","notifyPinChanged()");
	}

	@Override
	public void notifyPinChangeCancelled() {
		 Debug.logInfo("ApiUserInfo->","notifyPinChangeCancelled()");
	}

	@Override
	public void actionValidatedUser(ValidatedUserController validatedUserController) {
		Debug.logInfo("ApiUserInfo->","actionValidatedUser()");
		// Submits the supervisor stored by notifySupervisorValid, or submitNone when none has been
		// validated.
		if(appData.validatedUser != null)
		{
			validatedUserController.submit(appData.validatedUser);
		}
		else
		{
			validatedUserController.submitNone();
		}
	}

	@Override
	public void notifySupervisorValid(ValidatedUser supervisor) {
		Debug.logInfo("ApiUserInfo->","notifySupervisorValid() : validated user: " + supervisor.toString());
		// Kept for the next actionValidatedUser callback.
		appData.validatedUser = supervisor;
	}

	@Override
	public void notifySupervisorInvalid() {
		Debug.logInfo("ApiUserInfo->","notifySupervisorInvalid()");
		// Retry has three outcomes: with no API object it asks for the device to be inserted; with
		// status NOT_READY it reports a connection to the API; otherwise it reopens the supervisor
		// PIN screen.
		Generic.Callback retryCallback = new Generic.Callback() {
		    @Override
		    public void callCallback() {
				if (appData.api != null) 
				{
					if(appData.api.getCurrentStatus() == Status.NOT_READY) 
					{
						appData.api.notifyPebbleConnected();
					} 
					else
					{
						// instanceof is also false when no controller is stored, so in that case
						// the retry does nothing.
						if(appData.apiCurrentController instanceof PinController)
						{
			        		gotoLayout(Layout.ENTER_SUPERVISOR_PIN, AnimationType.INSTANT, appData.apiCurrentController, "");
						}
					}
				} 
				else 
				{
			        gotoLayout(Layout.INSERT_PEBBLE, AnimationType.INSTANT, null, "");
				}
		            
		    }
		};

		// Cancels the running API process and empties the queue, so later username and PIN
		// callbacks take the no-pending-action path.
		Generic.Callback cancelCallback = new Generic.Callback() {
		    @Override
		    public void callCallback() {
		    	AppData.getInstance().api.cancelCurrentProcess();
				AppData.getInstance().actionQueue.clear();
		    }
		};

		String title = appData.workflowActivity.languageEngine.getText(R.string.Refund_Supervisor_Pin_Incorrect);
		// "No" runs the cancel callback and "Yes" runs the retry callback.
		showMessagePopup(MessagePopupPurpose.MESSAGE_INFO_CONFIRM, title, "No", cancelCallback, "Yes", retryCallback);
	}

	@Override
	public void alertUserRoleInvalid() {
		Debug.logInfo("ApiUserInfo->","alertUserRoleInvalid()");
	}

	@Override
	public void notifyUserPermissionRole(String userPermissionRole) {
		Debug.logInfo("ApiUserInfo->","notifyUserPermissionRole() : " + userPermissionRole);
	}

	@Override
	public void notifyMerchantInformation(Merchant merchantInformation) {
		Debug.logInfo("ApiUserInfo->","notifyMerchantInformation()");
		// Replaces any merchant stored earlier.
		appData.merchantInfo = merchantInformation;
		Debug.logInfo("ApiUserInfo->MerchantInfo","merchantID" + appData.merchantInfo.getMerchantName());
	}

	@Override
	public void notifyHandsetInformation(HandsetInformation handsetInformation) {
		Debug.logInfo("ApiUserInfo->","notifyHandsetInformation() : " + handsetInformation);	
		Debug.logInfo("ApiUserInfo->","notifyHandsetInformation()");
		appData.handsetInformation = handsetInformation;
		// A null argument is replaced with an empty handset bean, so this callback never leaves
		// appData.handsetInformation null.
		if(appData.handsetInformation == null) {
			appData.handsetInformation = new com.lormevo.pebble.api.comms.bean.HandsetInformation();
		}
		
		Debug.logInfo("ApiUserInfo->","notifyHandsetInformation() " + appData.handsetInformation.toString());
	}

	@Override
	public void notifyInformationMessagesAvailable(int noOfInformationMessageAvailable) {
		Debug.logInfo("ApiUserInfo->","notifyInformationMessagesAvailable() : " + noOfInformationMessageAvailable);
		// Only the count is stored; the messages themselves arrive through
		// notifyInformationMessages.
		appData.noOfInformationMessages = noOfInformationMessageAvailable;
	}

	@Override
	public void notifyInformationMessages(List<? extends InformationMessage> informationMessages) {
		// Stores the list reference as given; notifyInformationMessagesDeleted removes entries
		// from this same list.
		appData.listOfInformationMessages = informationMessages;
	}

	@Override
	public void notifyInformationMessagesDeleted(String... informationMessageUuids) {
		Debug.logInfo("ApiUserInfo->", "notifyInformationMessagesDeleted(): " + informationMessageUuids.length);
		// Each UUID matches by substring, so any stored UUID containing it counts.
		for(String deleteMessageUuid : informationMessageUuids)
		{
		for(int loop=0; loop<appData.listOfInformationMessages.size();loop++)
		{
			InformationMessage informationMessage = appData.listOfInformationMessages.get(loop);
			if(informationMessage.getUuid().contains(deleteMessageUuid))
			{
				Debug.log("ApiUserInfo->", "notifyInformationMessagesDeleted(): Removing message at the index : "+loop + " - Message UUID: "+ informationMessage.getUuid());
				// Only the first match for each UUID is removed. The break also stops the loop from
				// running on indices shifted by the removal.
				appData.listOfInformationMessages.remove(loop);
				break;
			}
		}
		}
		
	}

	@Override
	public void notifyMerchantUsers(UserList userList) {
		Debug.logInfo("ApiUserInfo->","notifyMerchantUsers() : " + userList.toString());
	}

	@Override
	public void notifyMerchantUserDeleted(User user) {
		Debug.logInfo("ApiUserInfo->","notifyMerchantUserDeleted() : " + user.toString());
	}

	@Override
	public void alertWhoAmI(WhoAmI whoAmI) {
		Debug.logInfo("ApiUserInfo->","alertWhoAmI() : " + whoAmI.toString());
	}

	/**
	 * Logs only; the controller is never submitted by this listener, and neither are those of the
	 * application and key callbacks below.
	 */
	@Override
	public void actionIsSingleSignOn(BooleanController booleanController) {
		Debug.logInfo("ApiUserInfo->","actionIsSingleSignOn()");
	}

	@Override
	public void actionApplicationKey(StringController stringController) {
		Debug.logInfo("ApiUserInfo->","actionApplicationKey()");		
	}

	@Override
	public void actionApplicationNamespace(StringController stringController) {
		Debug.logInfo("ApiUserInfo->","actionApplicationNamespace()");		
	}

	@Override
	public void actionApplicationVersionName(StringController stringController) {
		Debug.logInfo("ApiUserInfo->","actionApplicationVersionName()");		
	}

	@Override
	public void actionApplicationVersionCode(StringController stringController) {
		Debug.logInfo("ApiUserInfo->","actionApplicationVersionCode()");		
	}

	@Override
	public void actionAuthenticationKey(StringController stringController) {
		Debug.logInfo("ApiUserInfo->","actionAuthenticationKey()");		
	}

	@Override
	public void actionThirdPartyUsername(StringController stringController) {
		Debug.logInfo("ApiUserInfo->","actionThirdPartyUsername()");		
	}

	@Override
	public void notifyFavouritesLastUpdated(Date lastUpdated) {
		Debug.logInfo("ApiUserInfo->","notifyFavouritesLastUpdated()");		
	}

	@Override
	public void notifyFavouriteTransactions(List<? extends FavouriteTransaction> favouriteTransactions) {
		// size() is called on the argument, so a null list throws here.
		Debug.logInfo("ApiUserInfo->","notifyFavouriteTransactions() : List is :" + favouriteTransactions.size() + " long");		
	}

	/**
	 * The deprecation suppression covers overriding this callback; the key received is not stored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void notifyAuthenticationKey(String authenticationKey) {
	}

}
