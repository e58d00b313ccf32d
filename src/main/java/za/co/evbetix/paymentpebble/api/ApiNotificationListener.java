/*
 * Turns status changes, alerts and configuration requests from the Pebble API into screen changes,
 * popups and intent replies, with all state kept in the shared AppData singleton. notifyStatus
 * stores each new status under the app mutex and picks a layout, using the action at the head of
 * appData.actionQueue to decide what a normal launch shows on READY. In an intent launch, READY
 * goes to handleApiReadyForIntent instead, which starts the requested work once and finishes the
 * intent on a later READY. Each alert shows an Ok popup and then sets queueLayouts; the popup's
 * callback either returns an error intent or clears the flag and shows the held layout.
 * Configuration and TCR version requests are answered through the controllers the API passes in,
 * from preferences and device detection.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.deviceinfo.BladeDetect;
import com.lormevo.deviceinfo.BladeVersion;
import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.intent.data.ac.AcResponse;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;
import com.lormevo.intent.data.info.InfoResponse;
import com.lormevo.intent.data.lasttransaction.LastTransactionRequest;
import com.lormevo.intent.data.lasttransaction.LastTransactionResponse;
import com.lormevo.intent.data.sale.SaleRequest;
import com.lormevo.intent.data.sale.SaleResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.android.usb.util.UsbReset;
import com.lormevo.pebble.api.ABSATransactionTypes;
import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.comms.bean.HandsetInformation;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.controller.DeviceIssue;
import com.lormevo.pebble.api.controller.Information;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.TcrVersionController;
import com.lormevo.pebble.command.CommandResult;

import java.util.Date;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.api.actions.ApiActions;
import za.co.evbetix.paymentpebble.api.actions.CurrentApiAction;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.intentV2.IntentV2Helper;
import za.co.evbetix.paymentpebble.layout.dialog.DialogStatics;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Listener registered with the Pebble API. gotoLayout, showMessagePopup and
 * gotoAppropriateLayoutDirectly are not declared here, so they come from ApiCommonListener or
 * above it; every screen change below goes through them.
 */
public class ApiNotificationListener extends ApiCommonListener implements NotificationListener {

    private static final String TAG = "ApiNotificationListener";
    /**
     * The app-wide singleton, fetched once when the listener is built. Every callback reads and
     * writes the flags, queues and API handle it holds.
     */
    AppData appData = AppData.getInstance();
    /**
     * Number of VOLUME_NOT_ADJUSTED alerts that keep the generic message before the user is asked
     * to set the volume; with 3, the fourth such alert is the first to show that request.
     */
    private static final int volumeRetriesMax = 3;
    /**
     * Starts at 0 and is only incremented in alertCommsError, so it counts VOLUME_NOT_ADJUSTED
     * alerts over the life of this listener.
     */
    private int volumeRetryCount;

    public ApiNotificationListener() {
        super();
    }

    @Override
    public void notifyStatus(final Status apiCurrentStatus) {

        synchronized (AppStatics.APP_PEBBLE_MUTEX) {
            Debug.logInfo(TAG, "notifyStatus():" + apiCurrentStatus);
            appData.apiCurrentStatus = apiCurrentStatus;

            switch (apiCurrentStatus) {
                case NOT_READY:
                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                    break;
                case CONFIGURATION:
                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                    break;
                case PROCESSING:
                    // While the API waits on a controller, a prompt screen is already up, and
                    // switching to the wait screen here would cover it.
                    if(!apiCurrentStatus.isWaitingForController()) {
                        // peek leaves the action queued; a firmware download queued by the
                        // WAITING_FOR_FIRMWARE_UPDATE callback has layout FIRMWARE_UPDATE, so its
                        // PROCESSING shows progress rather than the plain wait screen.
                        CurrentApiAction action = appData.actionQueue.peek();
                        if (action!=null && action.getLayout() == AppStatics.Layout.FIRMWARE_UPDATE) {
                            Debug.logInfo(TAG, "Busy with Firmware Update!!!!");
                            gotoLayout(AppStatics.Layout.FIRMWARE_UPDATE, LayoutEngine.AnimationType.INSTANT, null, "");
                        } else {
                            gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                        }
                    } else{
                        Debug.log(TAG, "Waiting for controller hence ignoring PROCESSING - " + appData.api.getCurrentProcessName());
                    }

                    break;
                case READY:
                    // Any launch type other than NORMAL came in by intent, and the intent's own
                    // state decides what happens next.
                    if (appData.launchType!=LaunchType.NORMAL) {
                        handleApiReadyForIntent();
                    } else {
                        CurrentApiAction action = appData.actionQueue.peek();
                        // An empty queue means nothing is pending, so the user goes back to
                        // starting a transaction.
                        if (action == null) {
                            gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
                        } else {
                            Debug.log(TAG, "notifyStatus() - READY has action : " + action.getAction() + " - Layout : " + action.getLayout());
                            switch (action.getAction()) {
                                // A supervisor check for history has passed: the queue is replaced
                                // by a single TRANSACTION_HISTORY action, and the lookup is
                                // started. For example, with that action at the head, the next
                                // READY lands in the TRANSACTION_HISTORY case and opens its layout
                                // with the action's controller.
                                case VALIDATE_SUPERVISOR_FOR_HISTORY:
                                    appData.actionQueue.clear();

                                    action = new CurrentApiAction(ApiActions.TRANSACTION_HISTORY);
                                    action.setLayout(AppStatics.Layout.TRANSACTION_HISTORY);
                                    appData.actionQueue.add(action);

                                    // The listener is given the current size of
                                    // appData.transactionHistory when the lookup starts.
                                    appData.api.lookupTransactionHistory(new ApiTransactionHistoryListener(appData.transactionHistory.size()));
                                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                                    break;
                                // Same swap as the history case above, but it queues the AC
                                // history action and uses the AC history listener.
                                case VALIDATE_SUPERVISOR_FOR_HISTORY_AC:
                                    appData.actionQueue.clear();
                                    action = new CurrentApiAction(ApiActions.TRANSACTION_HISTORY_AC);
                                    action.setLayout(AppStatics.Layout.TRANSACTION_HISTORY_AC);
                                    appData.actionQueue.add(action);
                                    appData.api.lookupTransactionHistory(new ApiTransactionHistoryACListener(appData.transactionHistory.size()));
                                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                                    break;
                                // Reached on the READY that follows a history lookup queued above;
                                // the action itself carries the layout and controller to show.
                                case TRANSACTION_HISTORY:
                                case TRANSACTION_HISTORY_AC:
                                    gotoLayout(action.getLayout(), LayoutEngine.AnimationType.INSTANT, action.getController(), "");
                                    break;
                                // After a supervisor check for a refund, the user goes to the
                                // transaction search; the action stays queued.
                                case VALIDATE_SUPERVISOR_FOR_REFUND:
                                    gotoLayout(AppStatics.Layout.TRANSACTION_SEARCH, LayoutEngine.AnimationType.INSTANT, null, "");
                                    break;
                                case CARD_REFUND_TRANSACTION:
                                    gotoLayout(AppStatics.Layout.TRANSACTION_SEARCH_HISTORY, LayoutEngine.AnimationType.INSTANT, null, "");
                                    break;
                                case GET_SERVER_MESSAGES:
                                case FIRMWARE_DOWNLOAD:
                                    gotoLayout(action.getLayout(), LayoutEngine.AnimationType.INSTANT, action.getController(), "");
                                    break;
                                case SEARCH_MANDATE:
                                    gotoLayout(action.getLayout(), LayoutEngine.AnimationType.INSTANT, action.getController(), "");
                                    break;
                                case RESEND_RECEIPT:
                                    gotoLayout(action.getLayout(), LayoutEngine.AnimationType.INSTANT, action.getController(), "");
                                    break;
                                case ROTATE_PEBBLE_SCREEN:
                                    gotoLayout(AppStatics.Layout.SETTINGS, LayoutEngine.AnimationType.INSTANT, null, "");
                                    break;
                                // queueLayouts is cleared first so the reboot layout queued by
                                // alertFirmwareRequireReboot is shown at once and not held behind
                                // a popup.
                                case CUT_POWER_TO_PEBBLE:
                                    appData.queueLayouts = false;
                                    gotoLayout(action.getLayout(), LayoutEngine.AnimationType.INSTANT, action.getController(), "");
                                    break;
                                case RESEND_MERCHANT_DAILY_STATEMENT:
                                    gotoLayout(AppStatics.Layout.SETTINGS, LayoutEngine.AnimationType.INSTANT, null, "");
                                    break;
                                // Any other action at the head falls back to the start screen
                                // without being removed.
                                default:
                                    gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
                                    break;
                            }
                        }
                    }
                    break;
                case TESTING_AUDIO:
                    gotoLayout(AppStatics.Layout.AUDIO_OPTIMIZATION, LayoutEngine.AnimationType.INSTANT, null, "");
                    break;
                case ABORTING:
                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                    break;
                case UNINITIALISED:
                    gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT, null, "");
                    break;
                case WAITING_FOR_FIRMWARE_UPDATE:
                    // A firmware update is required; start the download once the user confirms
                    Generic.Callback callback = new Generic.Callback() {
                        @Override
                        public void callCallback() {
                            // The action is queued before the download starts, so the PROCESSING
                            // statuses that follow find FIRMWARE_UPDATE at the head and show the
                            // update screen.
                            CurrentApiAction action = new CurrentApiAction(ApiActions.FIRMWARE_DOWNLOAD);
                            action.setLayout(AppStatics.Layout.FIRMWARE_UPDATE);
                            AppData.getInstance().actionQueue.add(action);
                            AppData.getInstance().api.downloadFirmware(new ApiFirmwareListener());
                        }
                    };

                    // The only button is Ok, so the download starts only after the user
                    // acknowledges that there is no way forward without the update.
                    showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO,
                            appData.workflowActivity.getText(R.string.Cannot_Continue_Without_Firmware_Update).toString(),
                            "Ok", callback, "", null);
                    break;

            }// switch (apiCurrentStatus)

        }// synchronized

    }// notifyStatus()

    @Override
    public void criticalDeviceInvalid(String s) {
        Debug.logInfo(TAG, "criticalDeviceInvalid() : String is : " + s);
    }

    @Override
    public void alertTimeoutOccurred() {

        Debug.logInfo(TAG, "alertTimeoutOccurred()");

        final String message = appData.workflowActivity.languageEngine.getText(R.string.Warning_Pin_Timeout);

        Generic.Callback callback = new Generic.Callback() {
            @Override
            public void callCallback() {
                if (appData.launchType!=LaunchType.NORMAL) {
                    // The controller is handed over only while the API is still waiting on it;
                    // otherwise null is passed and there is nothing to cancel.
                    if (appData.apiCurrentController != null && appData.api.getCurrentStatus().isWaitingForController()) {
                        IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.COMMS,
                                appData.apiCurrentController, "alertTimeoutOccurred", message, "");
                    } else {
                        IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.COMMS, null, "alertTimeoutOccurred", message, "");
                    }
                } else {
                    if (appData.apiCurrentController != null && appData.api.getCurrentStatus().isWaitingForController()) {
                        appData.apiCurrentController.cancel();
                    }
                    gotoAppropriateLayoutDirectly();
                }
                
            }
        };

        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, message, "Ok", callback, "", null);
        // Set after the popup is shown. handleApiReadyForIntent then returns early, and layouts
        // wait until the callback clears the flag.
        appData.queueLayouts = true;

    }// alertTimeoutOccurred()

    @Override
    public void notifyFirmwareUpdateAvailable(String firmwareVersionAvailable, Date firmwareUpdateDate) {

        Debug.logInfo(TAG, "notifyFirmwareUpdateAvailable() : " + firmwareVersionAvailable + " : " + firmwareUpdateDate);
        appData.firmwareVersionAvailable = firmwareVersionAvailable;
        appData.firmwareUpdateDate = firmwareUpdateDate;
        appData.isNewFirmwareAvailable.set(true);
        appData.confirmFirmwareUpdate.set(true);
        appData.isForceFirmwareUpdate.set(false);

    }// notifyFirmwareUpdateAvailable()

    @Override
    public void alertFirmwareUpdateRequired()
    {
        Debug.logInfo(TAG,"alertFirmwareUpdateRequired()");
    }

    @Override
    public void critialFirmwareRequired() {

        Debug.logInfo(TAG, "critialFirmwareRequired()");

    }// critialFirmwareRequired()

    @Override
    public void alertBatteryLow() {

        Debug.logInfo(TAG, "alertBatteryLow()");
        // Only set here; nothing in this class clears it.
        appData.isPebbleBatteryLow = true;

    }// alertBatteryLow()

    @Override
    public void alertPebbleDisabled(String s) {
        Debug.logInfo(TAG, "alertPebbleDisabled() : String is : " + s);
    }

    @Override
    public void alertServerError(final ErrorType errorType, String description, final String message, final String reference)
    {
        Debug.logError(TAG, String.format("alertServerError errorType = %s, description = %s, message = %s, reference = %s ", errorType, description, message, reference));
        String displayMessage = message;
        switch (errorType) {
            // Returns before any popup, so this error leaves the screen and queueLayouts as they
            // were.
            case PEBBLE_NOT_REGISTERED:
                return;
            case UNKNOWN:
                // The server's own message is replaced by a generic no-response text.
                displayMessage = appData.workflowActivity.getResources().getString(R.string.Warning_Server_No_Response);
                break;
            case REFUNDS_SUSPENDED:
            case SERVICE_INVALID_STATE:
                // Dropping the pending actions makes the next READY in a normal launch see an
                // empty queue and go to START_TRANSACTION.
                appData.actionQueue.clear();
                break;
            default:
                break;

        }

        // An effectively final copy, so the anonymous callback can capture the chosen text.
        final String finalMessage = displayMessage;
        Generic.Callback callback = new Generic.Callback() {
            @Override
            public void callCallback() {
                if (appData.launchType!=LaunchType.NORMAL) {
                    // Marked aborted before the error reply. The reference goes in the caller
                    // slot, and the detail reads "errorType : message", for example "UNKNOWN :
                    // <no-response text>".
                    appData.isAborted = true;
                    IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.SERVER, null, reference, finalMessage, errorType.toString() + " : " + finalMessage);
                } else {
                    if (appData.api != null) {
                        // From NOT_READY the held layouts are discarded and the connection is
                        // announced again with the stored screen orientation, so the API restarts.
                        if (appData.api.getCurrentStatus() == Status.NOT_READY) {
                            appData.queueLayouts = false;
                            appData.workflowActivity.layoutQueue.clear();
                            gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                            appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
                        } else {
                            appData.queueLayouts = false;
                            // The held layout is shown first and the queue is cleared only after
                            // that, so the layout is not lost.
                            appData.workflowActivity.gotoQueuedLayout();
                            appData.workflowActivity.layoutQueue.clear();
                        }
                    } else {
                        // Without an API instance there is nothing to resume, so the app returns
                        // to its first screen.
                        appData.queueLayouts = false;
                        gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT, null, "");
                    }
                }
            }
        };

        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, finalMessage, "Ok", callback, "", null);
        appData.queueLayouts = true;

    }// alertServerError()

    @Override
    public void alertCommsError(CommsError commsError) {
        Debug.logError(TAG, "alertCommsError - " + commsError);

        String message = appData.workflowActivity.languageEngine.getText(R.string.Pebble_invalid_response);

        switch (commsError) {
            case SERVER_COMMS_TIMEOUT:
            case PEBBLE_COMMS_TIMEOUT:
            case PEBBLE_ERROR:
                message = message + "(" + commsError + ")";
                break;
            case PEBBLE_WAKE_UP:
                message = appData.workflowActivity.languageEngine.getText(R.string.notification_alertcommserror_wakeup);
                break;
            case PEBBLE_NO_RESPONSE:
            case PEBBLE_NOT_CONNECTED:
                // Only on a Blade device are the USB text and the one-shot resetUsb flag set;
                // other devices keep the generic text.
                if (BladeDetect.isBlade()) {
                    message = appData.workflowActivity.languageEngine.getText(R.string.notification_alertcommserror_blade_usb);
                    appData.resetUsb = true;
                    Debug.logError("TAG", "UsbReset set to true");
                }
                break;
            case PEBBLE_HARDWARE_INVALID:
                message = appData.workflowActivity.languageEngine.getText(R.string.pebble_hardware_invalid);
                break;
            case PEBBLE_FIRMWARE_INVALID:
                message = appData.workflowActivity.languageEngine.getText(R.string.firmware_invalid);
                break;
            case PEBBLE_INVALID_COMMAND:
                message = appData.workflowActivity.languageEngine.getText(R.string.invalid_command);
                break;
            case PEBBLE_HARDWARE_ERROR:
                message = appData.workflowActivity.languageEngine.getText(R.string.hardware_error);
                break;
            case PEBBLE_UNKNOWN_ERROR:
                message = appData.workflowActivity.languageEngine.getText(R.string.unknown_pebble_error);
                break;
            case PEBBLE_INVALID_PROMPT:
                message = appData.workflowActivity.languageEngine.getText(R.string.invalid_pebble_prompt);
                break;
            case PEBBLE_INVALID_PROMPT_TYPE:
                message = appData.workflowActivity.languageEngine.getText(R.string.invalid_pebble_prompt_type);
                break;
            case SERVER_UNKNOWN_ERROR:
                message = appData.workflowActivity.languageEngine.getText(R.string.server_unknown_error);
                break;
            case SERVER_DATA_INVALID:
                message = appData.workflowActivity.languageEngine.getText(R.string.server_data_invalid);
                break;
            case SERVER_VERSION_INVALID:
                message = appData.workflowActivity.languageEngine.getText(R.string.server_version_invalid);
                break;
            case VOLUME_NOT_ADJUSTED:
                // The first three alerts keep the generic text; from the fourth on, the user is
                // told to set the volume to maximum. The popup is shown in every case.
                if (volumeRetryCount < volumeRetriesMax) {
                    volumeRetryCount++;
                    Debug.logInfo(TAG, "VOLUME_NOT_ADJUSTED - retrying " + volumeRetryCount + " of " + volumeRetriesMax);
                } else {
                    Debug.logInfo(TAG, "VOLUME_NOT_ADJUSTED - given up, user must fix");
                    message = appData.workflowActivity.languageEngine.getText(R.string.please_set_volume_to_max);
                }
                break;
            case PEBBLE_BATTERY_CRITICAL:
                message = appData.workflowActivity.languageEngine.getText(R.string.card_reader_battery_critical);
                break;
            case SERVER_NOT_ALLOWED:
                message = appData.workflowActivity.languageEngine.getText(R.string.server_not_allowed);
                break;
            case PEBBLE_KEYS_INVALID:
                message = message + "(" + commsError + ")";
                break;
            case PEBBLE_CONFIGURATION_INVALID:
                message = message + "(" + commsError + ")";
                break;
            case PEBBLE_INVALID_TX_TYPE:

                // For authenticated collections the text says the firmware lacks support; for any
                // other type a fixed English sentence is used.
                if (appData.selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS)
                    message = appData.workflowActivity.languageEngine.getText(R.string.debicheck_not_supported_by_firmware);
                else
                    message = "Transaction type is not supported by Pebble.";
                break;

            case PEBBLE_USB_PERMISSION:
                message = appData.workflowActivity.languageEngine.getText(R.string.please_allow_app_usb);
                break;
            case PEBBLE_AUDIO_TEST_ERROR:
                message = appData.workflowActivity.languageEngine.getText(R.string.Audio_Test_Failed);
                break;

        }

        final String finalMessage = message;
        // The popup, its callback and the queueLayouts flag all depend on the language engine;
        // without it, the alert is only logged.
        if (appData.workflowActivity.languageEngine != null) {
            Generic.Callback callback = new Generic.Callback() {
                @Override
                public void callCallback() {
                    if (appData.launchType!=LaunchType.NORMAL) {
                        if (appData.apiCurrentController != null && appData.api.getCurrentStatus().isWaitingForController()) {
                            IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.COMMS,
                                    appData.apiCurrentController, "alertCommsError", finalMessage, "");
                        } else {
                            IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.COMMS, null, "alertCommsError", finalMessage, "");
                        }
                    } else {
                        // The flag is cleared before the reset, so one alert causes at most one
                        // USB reset. Only the normal-launch path consumes it; an intent launch
                        // leaves it set.
                        if (appData.resetUsb) {
                            appData.resetUsb = false;
                            Debug.logError(TAG, "UsbReset Going to reset the usb on comms error");
                            UsbReset.reset();

                        } else {
                            Debug.logError("TAG", "UsbReset usb was not reset");
                        }


                        if(appData.api!=null) {

                            // From NOT_READY the layout queue is discarded and the connection is
                            // announced again to restart the API. In any other status the callback
                            // stops queueing and shows the held layout.
                            if (appData.api.getCurrentStatus() == Status.NOT_READY) {
                                appData.queueLayouts = false;
                                appData.workflowActivity.layoutQueue.clear();
                                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                                appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
                            } else {
                                appData.queueLayouts = false;
                                appData.workflowActivity.gotoQueuedLayout();
                                appData.workflowActivity.layoutQueue.clear();
                            }

                        }else{
                            // With no API instance the queue is discarded and the user is asked to
                            // insert the Pebble.
                            appData.queueLayouts = false;
                            appData.workflowActivity.layoutQueue.clear();
                            gotoLayout(AppStatics.Layout.INSERT_PEBBLE, LayoutEngine.AnimationType.INSTANT, null, "");
                        }

                    }

                }
            };

            showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, finalMessage, "Ok", callback, "", null);

            appData.queueLayouts = true;

        }

    }

    @Override
    public void notifyProcessStarted(String s) {

        Debug.logInfo(TAG, "notifyProcessStarted(): " + s);

    }

    @Override
    public void notifyProcessEnded(String s) {

        Debug.logInfo(TAG, "notifyProcessEnded(): " + s);

    }

    @Override
    public void notifyProcessBusy(String s, String s1) {

        Debug.log(TAG, "notifyProcessBusy(): s: " + s + " s1: " + s1);

    }

    @Override
    public void actionCancelProcess(String s, BooleanController booleanController) {

        Debug.logInfo(TAG, "actionCancelProcess(): " + s);

    }

    @Override
    public void alertExceptionInProcess(String s, Throwable throwable) {
        Debug.logInfo(TAG, "alertExceptionInProcess(): " + throwable.getMessage());
    }

    @Override
    public void notifyExceptionInCallback(String s, String s1, Exception e) {
        Debug.logInfo(TAG, "notifyExceptionInCallback(): String 1 = " + s + " - String 2 = " + s1 + " - Exception is : " + e.getMessage());
    }

    @Override
    public void actionStoreConfiguration(String s, String s1) {
        Debug.logInfo(TAG, "actionStoreConfiguration");
        appData.preferences.put(s, s1);
        Debug.logInfo(TAG, "actionStoreConfiguration(): " + s + ":" + s1);
    }

    @Override
    public void actionRetrieveConfiguration(String key, StringController apiCurrentController) {

        String configString;

        Debug.logInfo(TAG, "actionRetrieveConfiguration - blade?" + appData.bladeVersion);

        appData.apiCurrentController = apiCurrentController;

        Debug.logInfo(TAG, "actionRetrieveConfiguration - key: " + key);
        // Active Volume Control is only enabled when not running on a Blade
        if (key.equalsIgnoreCase("ACTIVE_VOLUME_CONTROL")) {
            if (appData.bladeVersion==BladeVersion.NOT_BLADE)
                configString = "true";
            else
                configString = "false";
        } else {
           // Every key other than ACTIVE_VOLUME_CONTROL comes from stored preferences.
           configString = appData.preferences.getString(key);
        }

        // These overrides run after the preference lookup, so on a BLADE_V1 they replace any
        // stored value. For example, AUDIO_CONFIG_TCR_V1 is answered with null even when a value
        // is stored for it.
        if(appData.bladeVersion==BladeVersion.BLADE_V1)
        {
            // force tcr version to v2
            if(key.equalsIgnoreCase("AUDIO_CONFIG_TCR_V1"))
            {
                configString = null;
            }

            if(key.equalsIgnoreCase("AUDIO_CONFIG_TCR_V2"))
            {
                // A fixed audio setting string is returned for the V2 key on this device in place
                // of any stored value.
                configString = "AudioSettings:V2:false:false:1.0:6:HIGH:true";
            }


        }
        
        Debug.logInfo(TAG, "actionRetrieveConfiguration - configString: " + configString);

        Debug.logInfo(TAG, "actionRetrieveConfiguration - Phone Info: " + appData.phoneManufacturer + "  :  " + appData.phoneModel + "  :  " + appData.phoneOSNumber + " : Blade Detect : " + BladeDetect.detectBlade());
        // An empty string is submitted as null, the same as a missing key.
        if (configString == null || configString.isEmpty()) {
            apiCurrentController.submit(null);
        } else {
            apiCurrentController.submit(configString);
        }

    }

    @Override
    public void notifyDeviceIssue(DeviceIssue deviceIssue) {

        Debug.logInfo(TAG, "notifyDeviceIssue() : " + deviceIssue.toString());

    }

    @Override
    public void alertDevicePairingFailed(String s) {
        Debug.logInfo(TAG, "alertDevicePairingFailed -  " + s);
    }

    @Override
    public void notifyDevicePaired(boolean b) {
        Debug.logInfo(TAG, "notifyDevicePaired - " + b);
    }

    @Override
    public void notifyStartCommsTestingWithPebble() {
        Debug.logInfo(TAG, "notifyStartCommsTestingWithPebble()");
    }

    @Override
    public void notifyEndCommsTestingWithPebble() {
        Debug.logInfo(TAG, "notifyEndCommsTestingWithPebble()");
    }

    @Override
    public void notifyCommsTestProgress(int i) {
        Debug.logInfo(TAG, "notifyCommsTestProgress(): " + i + "%");
        // The percentage is passed to the activity so the audio optimisation screen can show
        // progress.
        appData.workflowActivity.updateAudioProgress(i);
    }

    @Override
    public void actionTcrVersion(TcrVersionController tcrVersionController) {

        Debug.logInfo(TAG, "actionTcrVersion - submitting " + appData.tcrVersion);

        if (appData.tcrVersion == null) {
            if(BladeDetect.detectBlade() == BladeVersion.BLADE_V1) {
                Debug.logInfo(TAG, "actionTcrVersion - we don't know the TCR version but since it is Blade 1/1.5 we are submitting TCR version as V2");
                tcrVersionController.submit(TcrVersion.V2);
            } else {
                tcrVersionController.submitUnknown();
            }
        } else {
            switch (AppData.getInstance().tcrVersion) {
                case V1:
                    tcrVersionController.submit(TcrVersion.V1);
                    break;
                case V2:
                    tcrVersionController.submit(TcrVersion.V2);
                    break;
            }
        }

    }

    @Override
    public void notifyTcrVersion(TcrVersion tcrVersion) {

        Debug.logInfo(TAG, "notifyTcrVersion(): " + tcrVersion);
        appData.tcrVersion = tcrVersion;
        switch (appData.tcrVersion) {

            case V1:
                appData.preferences.put("tcrVersion", "tcr1");
                break;

            case V2:
                appData.preferences.put("tcrVersion", "tcr2");
                break;
        }

    }

    @Override
    public void notifyStartCommsWithPebble(short command, short id, String name) {

        Debug.logInfo(TAG, "notifyStartCommsWithPebble()");

    }

    @Override
    public void notifyRetryCommsWithPebble(short command, short id, String name) {

        Debug.logInfo(TAG, "notifyRetryCommsWithPebble()");

    }

    @Override
    public void notifyEndCommsWithPebble(short command, short id, String name, CommandResult result, short status) {

        Debug.logInfo(TAG, "notifyEndCommsWithPebble()");

    }

    @Override
    public void notifyStartCommsWithServer(String s) {

        Debug.logInfo(TAG, "notifyStartCommsWithServer()");

    }

    @Override
    public void notifyRetryCommsWithServer(String s) {

        Debug.logError(TAG, "notifyRetryCommsWithServer ");
        // While the server call is being retried, the cancel button on the wait screen is hidden.
        if(appData.workflowActivity !=null){
            AppData.getInstance().workflowActivity.hideCancelButtonOnPeaseWaitScreen();
        }

    }

    @Override
    public void notifyEndCommsWithServer(String s) {

        Debug.logInfo(TAG, "notifyEndCommsWithServer()");

    }

    @Override
    public void notifyHttpConnectionRetry(Information<Long> longInformation) {
        // Logs the value the API passes in the Information object.
        Debug.logError(TAG, "notifyHttpConnectionRetry "+ String.valueOf(longInformation.get()));

        // The Information object is passed to the activity, which shows the cancel button on the
        // wait screen.
        if(appData.workflowActivity !=null){
            AppData.getInstance().workflowActivity.showCancelButtonOnPeaseWaitScreen(longInformation);
        }
    }

    @Override
    public void notifyServerDateTime(Date date) {

        Debug.logInfo(TAG, "notifyServerDateTime()");

    }

    @Override
    public void actionPebbleCommsConfirmation(String s1, BooleanController booleanController1) {

    }

    @Override
    public void actionPebbleCommsAuthenticationCode(StringController controller) {
        Debug.logInfo("actionPebbleCommsAuthenticationCode", "notifyRetryCommsWithPebble()");
    }

    /**
     * Drives an intent launch on each READY. Request state lives in appData.intentRequest and
     * appData.intentResponse, and the response's transaction status decides whether to start the
     * work or to return the result. The early returns come first: a service launch needs nothing
     * here, held layouts mean a popup is open, and an error response is returned at once.
     */
    public void handleApiReadyForIntent() {
        Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - " + appData.launchType.toString());
        // Calls getClass on the response, so appData.intentResponse must be set before READY
        // arrives in an intent launch.
        Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - " + appData.launchType.toString() + " response is a " + appData.intentResponse.getClass().toString());
        Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - isLaunchedByPebbleService = " + appData.isLaunchedByPebbleService);
        Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - queueLayouts = " + appData.queueLayouts);
        if (appData.isLaunchedByPebbleService) {
            return;
        }

        // A popup callback clears queueLayouts and moves things on, so acting now would run behind
        // the open popup.
        if (appData.queueLayouts) {
            Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - queing layouts so nothing to do here yet");
            return;
        }

        if (appData.intentResponse instanceof ErrorResponse) {
            Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - " + appData.intentResponse.toString());
            IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
            return;
        }

        switch (appData.launchType) {
            case SALE:
                SaleResponse intentResponse = (SaleResponse) appData.intentResponse;
                SaleRequest intentRequest = (SaleRequest) appData.intentRequest;
                // A NEW sale starts the card transaction and is marked IN_PROGRESS. On the next
                // READY the status is no longer NEW, so the stored response is returned. For
                // example, NEW leads to startTransaction; a later READY with status IN_PROGRESS
                // leads to the finish call.
                if (intentResponse.getTransactionStatus() == TransactionStatus.NEW) {

                    appData.selectedTransactionType = AppStatics.SelectedTransactionType.TRANSACTION_TYPE_GOODS_SERVICES;

                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - Transaction Status NEW - calling  startTransaction for " + intentRequest.getAmount() + " : " + intentRequest.getTransactionDescription());
                    // The amount is read through the TransactionCommon view of the request and
                    // kept in appData for the transaction screens.
                    appData.transactionAmount = new Amount(((TransactionCommon)appData.intentRequest).getAmount());
                    appData.api.startTransaction(new ApiCardTransactionIntentListener(), ABSATransactionTypes.GOODS_OR_SERVICES, appData.transactionAmount, null);
                    intentResponse.setTransactionStatus(TransactionStatus.IN_PROGRESS);
                } else {
                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - Transaction Status " + intentResponse.getTransactionStatus() + " - returning sale response  for "
                            + intentResponse.getAmount() + " : " + intentResponse.getTransactionDescription());
                    IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
                }
                break;

            case AC:
                AcResponse intentResponseAC = (AcResponse) appData.intentResponse;
                AcRequest intentRequestAC = (AcRequest) appData.intentRequest;
                // A NEW AC request is not marked IN_PROGRESS here; the confirm-details screen
                // takes over, or the disabled popup ends the intent.
                if (intentResponseAC.getTransactionStatus() == TransactionStatus.NEW) {

                    appData.selectedTransactionType = AppStatics.SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS;

                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - Transaction Status NEW - calling  startInquiry for "
                            + intentRequestAC.getCollectionAmount() + " : Max Collection Amount: " + intentRequestAC.getCollectionAmountMax());

                    if(appData.merchantInfo.isAuthenticatedCollectionEnabled())
                    {
                        gotoLayout(AppStatics.Layout.CONFIRM_AC_DETAILS, LayoutEngine.AnimationType.INSTANT, null, "");
                    } else{

                        final String message = appData.workflowActivity.languageEngine.getText(R.string.ac_not_enabled);

                        Generic.Callback callback = new Generic.Callback() {
                            @Override
                            public void callCallback() {
                                Debug.log(TAG, "handleApiReadyForIntent -> for AC Transaction -> AC Not enabled");
                                AppData appData = AppData.getInstance();
                                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                                appData.isAborted = true;
                                // Aborted is set and the reply is recorded as a user cancel that
                                // carries the not-enabled text, before the intent finishes with
                                // that result.
                                IntentV2Helper.setUserCancelled(message);
                                IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
                            }
                        };

                        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, message, "Ok", callback, "", null);
                    }
                } else {
                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - Transaction Status " + intentResponseAC.getTransactionStatus() + " - returning INQUIRY response  for "
                            + "Collection Amount: "+intentResponseAC.getCollectionAmount() + " : Max Collection Amount: "+intentResponseAC.getCollectionAmountMax());
                    IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
                }
                break;

            case LASTTRANSACTION:
                LastTransactionRequest intentRequestLT = (LastTransactionRequest) appData.intentRequest;
                LastTransactionResponse intentResponseLT = (LastTransactionResponse) appData.intentResponse;
                // Same two-step pattern as a sale: the first READY starts a history lookup and
                // marks the response IN_PROGRESS, and a later READY returns the response.
                if (intentResponseLT.getTransactionStatus() == TransactionStatus.NEW) {
                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - Transaction Status NEW - calling lookuphistory ");
                    appData.api.lookupTransactionHistory(new ApiTransactionHistoryIntentListener());
                    intentResponseLT.setTransactionStatus(TransactionStatus.IN_PROGRESS);
                } else {
                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - Transaction Status " + intentResponseLT.getTransactionStatus() + " - returning last transaction response");
                    IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
                }
                break;

            case INFO:
                // An empty HandsetInformation is stored right after lookupMerchant, so a later
                // READY takes the else branch and maps what that object then holds instead of
                // looking up again.
                if (AppData.getInstance().handsetInformation == null) {
                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - INFO - calling lookupMerchant");
                    AppData.getInstance().api.lookupMerchant();
                    AppData.getInstance().handsetInformation = new HandsetInformation();
                } else {
                    Debug.logInfo(TAG, "INTENT handleApiReadyForIntent - READY - INFO - have merchant info, mapping handsetinfo " + AppData.getInstance().handsetInformation.toString());
                    InfoResponse infoResponse = (InfoResponse) appData.intentResponse;
                    infoResponse.setBackCoverSerialNumber(AppData.getInstance().handsetInformation.getBackCoverSerialNumber());
                    infoResponse.setBatterySerialNumber(AppData.getInstance().handsetInformation.getBatterySerialNumber());
                    // The SIM number comes from appData.bladeSIM, not from the handset information
                    // object.
                    infoResponse.setSimCardNumber(AppData.getInstance().bladeSIM);
                    IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
                }
                break;


            case NORMAL:
                // Announces the connection again with the stored screen orientation.
                appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
                break;
        }

    }

    @Override
    public void alertFirmwareRequireReboot() {

        Debug.logInfo(TAG, "alertFirmwareRequireReboot");

        // The dialog lock is released and any open dialog is killed, so the reboot screen cannot
        // be blocked by an error popup. On the UI thread, after the screens already posted there
        // (such as the firmware update's completion message), so that none of them blocks it.
        appData.workflowActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appData.lockDialog = false;
                DialogStatics.killDialog();
                appData.workflowActivity.setShowingError(false);
            }
        });

        // Any pending action is dropped, so the reboot action is the only one at the head when
        // READY arrives.
        appData.actionQueue.clear();

        CurrentApiAction action = new CurrentApiAction(ApiActions.CUT_POWER_TO_PEBBLE);
        action.setLayout(AppStatics.Layout.FIRMWARE_REQUIRED_REBOOT);
        appData.actionQueue.add(action);

        gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");

    }// alertFirmwareRequireReboot()


}
