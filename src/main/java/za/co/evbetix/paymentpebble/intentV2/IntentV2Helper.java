package za.co.evbetix.paymentpebble.intentV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.LaunchTypeDetector;
import com.lormevo.intent.data.RequestHelper;
import com.lormevo.intent.data.ResponseHelper;
import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.intent.data.ac.AcResponse;
import com.lormevo.intent.data.auth.AuthResponse;
import com.lormevo.intent.data.authdata.AuthDataResponse;
import com.lormevo.intent.data.cashback.CashbackResponse;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.common.ResultCodeEnum;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;
import com.lormevo.intent.data.info.InfoRequest;
import com.lormevo.intent.data.info.InfoResponse;
import com.lormevo.intent.data.lasttransaction.LastTransactionRequest;
import com.lormevo.intent.data.lasttransaction.LastTransactionResponse;
import com.lormevo.intent.data.login.LoginResponse;
import com.lormevo.intent.data.refund.RefundResponse;
import com.lormevo.intent.data.sale.SaleRequest;
import com.lormevo.intent.data.sale.SaleResponse;
import com.lormevo.intent.data.trace.IntentTrace;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.api.controller.Controller;

import za.co.evbetix.paymentpebble.PebbleService;
import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.intentV2.mapper.ACResponseMapper;
import za.co.evbetix.paymentpebble.intentV2.mapper.LastTransactionResponseMapper;
import za.co.evbetix.paymentpebble.intentV2.mapper.SaleResponseMapper;
import za.co.evbetix.paymentpebble.statics.Debug;
import za.co.evbetix.paymentpebble.stats.TimeEvent;

/**
 * Turns launch intents into request and response objects held on the AppData singleton, and builds
 * the result intent handed back to the calling app. Most methods read and write
 * AppData.getInstance() directly, so any AppData passed in must be that same instance.
 */
public class IntentV2Helper {

    private static final String TAG = "IntentV2Helper";

    /**
     *
     * Converts a JSON bundle into an instance of an intent request. Populates AppData with an error response
     * if there was an error, otherwise the appropriate intent request is added to AppData.
     *
     * @return true if the request was valid
     */
    public static boolean detectIfLaunchedByIntentAndCreateRequestResponseObjectsAndReturnTrueIfValid(Activity callingActivity, AppData appData) {
        // Every path leaves AppData.launchType set. SALE, AC, LASTTRANSACTION and INFO also leave
        // intentRequest non-null and intentResponse set to either an ErrorResponse or a fresh
        // typed response.
        final String METHOD_NAME = "detectIfLaunchedByIntentAndCreateRequestResponseObjectsAndReturnTrueIfValid";
        ErrorResponse intentError = null;

        // "lormevoBundle" is the extra name every request is read from; each RequestHelper call
        // below must use the same name.
        LaunchType launchType = LaunchTypeDetector.detect(callingActivity, "lormevoBundle");
        Debug.logInfo(TAG, METHOD_NAME + " launchtype = " + launchType);

        // Stored before the switch because returnUnsupported and the response builders read
        // launchType from AppData.
        AppData.getInstance().launchType = launchType;

        //Find out which type of request this is.  Turn it into an instance of
        //the relevant Intent Request object.

        switch (launchType) {
            // These branches never read the bundle. returnUnsupported replaces the response with
            // an error and finishes the workflow activity straight away.
            case AUTH:
            case LOGIN:
            case AUTHDATA:
            case CASHBACK:
            case CARDQUERY: case MOTO_SALE: case MOTO_REFUND: case TXSEARCH: case FWUPDATE:
                //Unsupported
                returnUnsupported("launchType", "Unuspported launchType for this organisation");
                break;

            case UNKNOWN:
                //Unsupported
                returnUnsupported("launchType", "Unsupported launchType");
                break;

            case REFUND:
                //Unsupported
                returnUnsupported("launchType", "Unuspported launchType for this organisation");
                break;

            case SALE:
                //Sale
                SaleRequest saleRequest;
                // A non-null result from validate counts as failure; null is treated as valid
                // below.
                try {
                    saleRequest = RequestHelper.getSaleRequest(callingActivity, "lormevoBundle");
                    IntentV2Helper.addCommonToAppData(appData, saleRequest);
                    intentError = saleRequest.validate(callingActivity);
                }
                catch (Exception ex) {
                    //Something went wrong during the deserialisation of the JSON.
                    intentError = new ErrorResponse();
                    // A blank request stands in for the unparsed one so intentRequest is never
                    // left null. Later code reads the launch type, keep-alive flag and keys from
                    // it.
                    saleRequest = new SaleRequest();
                    // Needs appData.workflowActivity and its languageEngine to be set, otherwise
                    // building the parse error itself throws.
                    IntentError internalIntentErrorDetail =
                            new IntentError(IntentErrorTypeEnum.VALIDATION, appData.workflowActivity.languageEngine.getText(R.string.intent_error_parse_request), ex.getMessage());
                    intentError.addError(internalIntentErrorDetail);
                }

                //We need the request even if there was an error during deserialisation.
                AppData.getInstance().intentRequest = saleRequest;

                // On failure no typed response is created, and intentResponse holds the
                // ErrorResponse instead.
                if (intentError != null) {
                    //Validation error...
                    //TODO: Possibly add ability to keep app alive.
                    AppData.getInstance().intentResponse = intentError;
                    break;
                }

                //Success
                //Create a response for future use.
                AppData.getInstance().intentResponse = new SaleResponse();
                //Start with New
                ((TransactionCommon) appData.intentResponse).setTransactionStatus(TransactionStatus.NEW);

                // The response is assigned through AppData.getInstance() but cast and read back
                // through appData, so both must be the same object. Its status is already NEW when
                // the mapper copies the request fields into it.
                SaleResponseMapper.mapIntentRequestToIntentResponse(saleRequest, (SaleResponse)appData.intentResponse);
                break;

            case AC:
                //AC
                AcRequest acRequest;
                try {
                    acRequest = RequestHelper.getAcRequest(callingActivity, "lormevoBundle");
                    IntentV2Helper.addCommonToAppData(appData, acRequest);
                    intentError = acRequest.validate(callingActivity);
                }
                catch (Exception ex) {
                    //Something went wrong during the deserialisation of the JSON.
                    intentError = new ErrorResponse();
                    acRequest = new AcRequest();
                    IntentError internalIntentErrorDetail =
                            new IntentError(IntentErrorTypeEnum.VALIDATION, appData.workflowActivity.languageEngine.getText(R.string.intent_error_parse_request), ex.getMessage());
                    intentError.addError(internalIntentErrorDetail);
                }

                //We need the request even if there was an error during deserialisation.
                AppData.getInstance().intentRequest = acRequest;

                if (intentError != null) {
                    //Validation error...
                    //TODO: Possibly add ability to keep app alive.
                    AppData.getInstance().intentResponse = intentError;
                    break;
                }

                //Success
                //Create a response for future use.
                AppData.getInstance().intentResponse = new AcResponse();
                //Start with New
                ((TransactionCommon) appData.intentResponse).setTransactionStatus(TransactionStatus.NEW);

                // Same order as SALE: the status is set to NEW first, then the mapper fills the
                // response from the request.
                ACResponseMapper.mapIntentRequestToIntentResponse(acRequest, (AcResponse)appData.intentResponse);

                break;

            case LASTTRANSACTION:
                //Last Transaction.
                LastTransactionRequest lastTransactionRequest;
                try {
                    lastTransactionRequest = RequestHelper.getLastTransactionRequest(callingActivity, "lormevoBundle");
                    IntentV2Helper.addCommonToAppData(appData, lastTransactionRequest);
                    intentError = lastTransactionRequest.validate(callingActivity);
                }
                catch (Exception ex) {
                    //Something went wrong during the deserialisation of the JSON.
                    intentError = new ErrorResponse();
                    lastTransactionRequest = new LastTransactionRequest();
                    IntentError internalIntentErrorDetail =
                            new IntentError(IntentErrorTypeEnum.VALIDATION, appData.workflowActivity.languageEngine.getText(R.string.intent_error_parse_request), ex.getMessage());
                    intentError.addError(internalIntentErrorDetail);
                }

                //We need the request even if there was an error during deserialisation.
                AppData.getInstance().intentRequest = lastTransactionRequest;

                if (intentError != null) {
                    //Validation error...
                    //TODO: Possibly add ability to keep app alive.
                    AppData.getInstance().intentResponse = intentError;
                    // Only this error path stamps the common fields at once. They are stamped
                    // again after the switch with the same values.
                    IntentV2Helper.addAppDataToCommonData(AppData.getInstance().intentResponse);
                    break;
                }

                //Success
                //Create a response for future use.
                AppData.getInstance().intentResponse = new LastTransactionResponse();
                //Start with New
                ((TransactionCommon) appData.intentResponse).setTransactionStatus(TransactionStatus.NEW);

                LastTransactionResponseMapper.mapIntentRequestToIntentResponse(lastTransactionRequest, (LastTransactionResponse)appData.intentResponse);
                break;

            case INFO:
                //Info.
                InfoRequest infoRequest;
                try {
                    infoRequest = RequestHelper.getInfoRequest(callingActivity, "lormevoBundle");
                    IntentV2Helper.addCommonToAppData(appData, infoRequest);
                    intentError = infoRequest.validate(callingActivity);
                }
                catch (Exception ex) {
                    //Something went wrong during the deserialisation of the JSON.
                    intentError = new ErrorResponse();
                    infoRequest = new InfoRequest();
                    IntentError internalIntentErrorDetail =
                            new IntentError(IntentErrorTypeEnum.VALIDATION, appData.workflowActivity.languageEngine.getText(R.string.intent_error_parse_request), ex.getMessage());
                    intentError.addError(internalIntentErrorDetail);
                }

                //We need the request even if there was an error during deserialisation.
                AppData.getInstance().intentRequest = infoRequest;

                if (intentError != null) {
                    //Validation error...
                    //TODO: Possibly add ability to keep app alive.
                    AppData.getInstance().intentResponse = intentError;
                    break;
                }

                //Success
                //Create a response for future use.
                AppData.getInstance().intentResponse = new InfoResponse();

                // INFO sets no transaction status and runs no mapper.
                break;


        }

        //Create/set request and response items for intent
        //Even if there has been an intent auth error, we'll set the response to that error.
        if (appData.launchType == LaunchType.NORMAL || appData.launchType == LaunchType.UNKNOWN || appData.intentRequest == null) {
            // NORMAL and UNKNOWN get no common fields and no keep-alive copy. For UNKNOWN the
            // error result was already sent by returnUnsupported.
            Debug.logInfo(TAG, "no intent request/response for " + appData.launchType.toString());
            PebbleService.addTraceMessage("App Start for nothing");

        } else {
            // Order matters here. This sets the launch type from AppData, then the next line
            // overwrites it with the request's own value, so the response echoes what the caller
            // sent.
            IntentV2Helper.addAppDataToCommonData(AppData.getInstance().intentResponse);
            //Take care with launch type
            AppData.getInstance().intentResponse.setLaunchType(appData.intentRequest.getLaunchType());

            //Set appdata intent response values
            appData.intentResponse.setKeepAliveAfterExit(appData.intentRequest.isKeepAliveAfterExit());

            AppData.getInstance().thirdPartyAppDetail = LaunchTypeDetector.getCallingAppDetails(callingActivity);

            //Set trace
            PebbleService.addTraceMessage("App Start for " + launchType);
            Debug.logInfo(TAG, "intentRequest =  = " + appData.intentRequest.toString());
            Debug.logInfo(TAG, "intentResponse =  = " + appData.intentResponse.toString());
        }
        // True only when neither parsing nor validation produced an error.
        return intentError == null && (appData.intentRequest != null || launchType == LaunchType.NORMAL);
        }

    /**
     * Builds the result intent carrying an error response.
     * @param userAbort true to report the result as aborted instead of error
     */
    public static Intent createErrorIntentResponse(Activity callingActivity, AppData appData, boolean userAbort) {

        Debug.logInfo(TAG, "createErrorIntentResponse");

        // A non-error response is replaced by a fresh ErrorResponse that keeps only its
        // authentication key, which makes the cast below hold. An existing ErrorResponse is kept
        // along with its errors.
        if (!(appData.intentResponse instanceof ErrorResponse)) {

            ErrorResponse errorResponse = new ErrorResponse();
            if (appData.intentResponse != null) {
                errorResponse.setAuthenticationKey(appData.intentResponse.getAuthenticationKey());
            }
            appData.intentResponse = errorResponse;
        }

        // An abort by the caller yields ABORTED; every other failure yields ERROR.
        ResultCodeEnum resultCode;
        if (userAbort) {
            resultCode = ResultCodeEnum.ABORTED;
        } else {
            resultCode = ResultCodeEnum.ERROR;
        }

        IntentV2Helper.addAppDataToCommonData(AppData.getInstance().intentResponse);


        // The result travels as a bundle extra named "PaymentPebbleApplicationResponse", the same
        // name every builder in this class uses.
        Intent i = ResponseHelper.putErrorResponse(callingActivity,
                    (ErrorResponse) appData.intentResponse,
                    resultCode,
                                                    "PaymentPebbleApplicationResponse");

        return i;
    }

    /**
     * Builds the result intent for the current launch type.
     */
    public static Intent createIntentResponse(Activity callingActivity, AppData appData) {

        // Returns null for NORMAL and for any type without a case. For UNKNOWN it sends an error
        // result through returnUnsupported and then also returns null.
        Debug.logInfo(TAG, "createIntentResponse");

        try {
            Intent createdIntent = null;
            // With no response at all, the caller still gets an intent with an empty bundle under
            // the usual extra name.
            if (appData.intentResponse == null) {
                Debug.logInfo(TAG, "createIntentResponse is null, can't do anything");
                Intent i = new Intent();
                i.putExtra("PaymentPebbleApplicationResponse", new Bundle());
                return i;
            }

            IntentV2Helper.addAppDataToCommonData(AppData.getInstance().intentResponse);

            // Falls back to the request's authentication key when the response's key is null or
            // empty. This needs intentRequest to be set.
            if (appData.intentResponse.getAuthenticationKey() == null || appData.intentResponse.getAuthenticationKey().isEmpty()) {
                appData.intentResponse.setAuthenticationKey(appData.intentRequest.getAuthenticationKey());
            }

            // Each cast assumes intentResponse matches the launch type. An ErrorResponse left in
            // place throws ClassCastException, which the catch logs and rethrows.
            switch (appData.launchType) {
                case UNKNOWN:
                    returnUnsupported("launchType", "Unuspported launchType");
                    break;

                case AUTH:
                    appData.intentResponse.setApplicationKey(appData.intentRequest.getApplicationKey());
                    //Only set the authentication key from the request if the response has none.
                    if (appData.intentResponse.getAuthenticationKey() == null) {
                        appData.intentResponse.setAuthenticationKey(appData.intentRequest.getAuthenticationKey());
                    }

                    // Only AUTH and LOGIN pass COMPLETED explicitly; the other builders are called
                    // without a result code.
                    createdIntent = ResponseHelper.putAuthResponse(callingActivity,
                            (AuthResponse) appData.intentResponse,
                            ResultCodeEnum.COMPLETED,
                                "PaymentPebbleApplicationResponse");
                    break;

                case LOGIN:
                    appData.intentResponse.setApplicationKey(appData.intentRequest.getApplicationKey());

                    createdIntent = ResponseHelper.putLoginResponse(callingActivity,
                            (LoginResponse) appData.intentResponse,
                            ResultCodeEnum.COMPLETED,
                            "PaymentPebbleApplicationResponse");
                    break;

                case AUTHDATA:
                    appData.intentResponse.setApplicationKey(appData.intentRequest.getApplicationKey());

                    createdIntent = ResponseHelper.putAuthDataResponse(callingActivity,
                            (AuthDataResponse) appData.intentResponse,
                            "PaymentPebbleApplicationResponse");
                    break;

                // CASHBACK, REFUND, SALE and AC keep whatever application key the response already
                // holds.
                case CASHBACK:

                    createdIntent = ResponseHelper.putCashbackResponse(callingActivity,
                            (CashbackResponse) appData.intentResponse,
                            "PaymentPebbleApplicationResponse");
                    break;

                case REFUND:

                    createdIntent = ResponseHelper.putRefundResponse(callingActivity,
                            (RefundResponse) appData.intentResponse,
                            "PaymentPebbleApplicationResponse");
                    break;

                case SALE:

                    createdIntent = ResponseHelper.putSaleResponse(callingActivity,
                            (SaleResponse) appData.intentResponse,
                            "PaymentPebbleApplicationResponse");
                    break;

                case AC:

                    createdIntent = ResponseHelper.putACResponse(callingActivity,
                            (AcResponse) appData.intentResponse,
                            "PaymentPebbleApplicationResponse");
                    break;

                case LASTTRANSACTION:
                    //Last Transaction
                    appData.intentResponse.setApplicationKey(appData.intentRequest.getApplicationKey());

                    createdIntent = ResponseHelper.putLastTransactionResponse(callingActivity,
                            (LastTransactionResponse) appData.intentResponse,
                            "PaymentPebbleApplicationResponse");
                    break;

                case INFO:
                    //Info
                    appData.intentResponse.setApplicationKey(appData.intentRequest.getApplicationKey());

                    createdIntent = ResponseHelper.putInfoResponse(callingActivity,
                            (InfoResponse) appData.intentResponse,
                            "PaymentPebbleApplicationResponse");
                    break;

                default:
                    break;
            }

            Debug.logInfo(TAG, "createIntentResponse end");

            return createdIntent;
        }
        catch(Exception ex) {
            // Logged and then rethrown unchanged, so callers still see the failure.
            Debug.logError(TAG, "Exception in createIntentResponse " + ex.getMessage(), ex);
            throw ex;
        }
    }

    private static void addTraceToResult(Intent intent){
        Debug.logInfo(TAG, "addTraceToResult");

        Bundle traceBundle = new Bundle();

        if (AppData.getInstance().getIntentTraces() != null) {
            int i = 0;
            for (IntentTrace trace : AppData.getInstance().getIntentTraces()) {
                // Keys run "Trace:0", "Trace:1" and so on, in list order. "hh" is the 12-hour
                // clock, so a 15:04:05 trace with message "x" is stored as "03:04:05:x".
                traceBundle.putString("Trace:" + i, DateFormat.format("hh:mm:ss", trace.getDateTime()) + ":" + trace.getMessage());
                i++;
            }
        }

        // Traces are cleared even when the list was null, so the next run starts empty.
        AppData.getInstance().clearTraces();

    }

    /**
     * Sets an error result on the workflow activity and finishes it.
     * Does NOT set the requests status to aborted. The aborted flag only selects
     * whether the result code is ABORTED or ERROR.
     */
    public static void addIntentBundleAndSetErrorResultAndFinish(boolean aborted){
        // Switched off before the guard, so this happens even on a repeat call.
        AppData.getInstance().queueLayouts = false;
        Debug.logInfo(TAG, "addIntentBundleAndSetErrorResultAndFinish() - aborted = " + aborted);

        // The first result is final: any later call, error or success, returns without touching
        // it.
        if(AppData.getInstance().isItentResultSet){
            Debug.logInfo(TAG, "addIntentBundleAndSetErrorResultAndFinish() - isItentResultSet = true, meaning we've been here before so activify is shutting down");
            return;
        }
        else{
            // Runs even when there is no activity, so intentResponse becomes an ErrorResponse in
            // every case.
            Intent intent = createErrorIntentResponse(AppData.getInstance().workflowActivity, AppData.getInstance(), aborted);

            if (AppData.getInstance().workflowActivity != null) {
                // RESULT_OK is used even for errors; the outcome is the result code inside the
                // bundle. The flag is set only once a result reaches an activity, and intentTimer
                // must be non-null.
                AppData.getInstance().workflowActivity.setResult(Activity.RESULT_OK, intent);
                AppData.getInstance().isItentResultSet = true;

                //TimerEvent for finish calling app
                AppData.getInstance().intentTimer.logTime(TimeEvent.INTENT_CALLING_FINISH);

                //Tell the android system we're done.
                AppData.getInstance().workflowActivity.finish();
            }
        }
    }
    /**
     * Cancels the specified controller before adding an intent response
     * with an error result.
     * @param errorTypeEnum
     * @param controller
     * @param field
     * @param message
     * @param stacktrace
     */
    public static void cancelControllerAndReturnErrorIntentResponse(final IntentErrorTypeEnum errorTypeEnum,
                                                                    Controller controller,
                                                                    final String field,
                                                                    final String message,
                                                                    final String stacktrace) {
        Debug.logInfo(TAG, "cancelControllerAndReturnErrorIntentResponse");

        // The controller is cancelled before the error result is sent; a null controller just
        // skips this step.
        if (controller != null) {
            controller.cancel();
        }

          returnErrorIntentResponse(errorTypeEnum, field, message, stacktrace);
    }

    public static void returnUnsupported(final String field, final String message) {
        Debug.logInfo(TAG, "returnUnsupported");

            // Unsupported errors carry an empty stack trace.
            returnErrorIntentResponse(IntentErrorTypeEnum.UNSUPPORTED, field, message, "");
    }

    /**
     * Sets the the system to return an error result.
     * @param errorTypeEnum
     * @param field
     * @param message
     * @param stacktrace
     */
    public static void returnErrorIntentResponse(final IntentErrorTypeEnum errorTypeEnum,
                                                 final String field,
                                                 final String message,
                                                 final String stacktrace) {
        // Discards any current response, including a transaction in progress, and always reports
        // ERROR, never ABORTED. If a result was already set, the response object is still replaced
        // but no new result is sent.
        Debug.logInfo(TAG, "returnErrorIntentResponse");
        AppData.getInstance().intentResponse = new ErrorResponse();
        AppData.getInstance().queueLayouts = false;

        // IntentError takes type, message, stack trace, then field, which is not the order of this
        // method's parameters.
        IntentError error = new IntentError(errorTypeEnum, message, stacktrace, field);
        ((ErrorResponse) AppData.getInstance().intentResponse).addError(error);
        Debug.logInfo(TAG, field + AppData.getInstance().launchType + " - error  " + AppData.getInstance().intentResponse.toString());

        addIntentBundleAndSetErrorResultAndFinish(false);
    }

    /**
     * Set the response to an error state.
     * @param s
     */
    public static void setUserCancelled(String s) {

        Debug.logInfo(TAG, "setUserCancelled() - s = " + s);

        final AppData appData = AppData.getInstance();
        //A NORMAL launch is not in the context of a third party integration, so it is left as is.
        if (appData.launchType != LaunchType.NORMAL) {
            // Transaction responses keep their type and record the cancel as a status plus
            // message, with nothing finished here. Any other response becomes an error result that
            // finishes the activity at once.
            if (appData.intentResponse instanceof TransactionCommon) {
                ((TransactionCommon) AppData.getInstance().intentResponse).setTransactionStatus(TransactionStatus.USER_CANCELLED);
                ((TransactionCommon) AppData.getInstance().intentResponse).setTransactionStatusMessage(s);
            } else {
                returnErrorIntentResponse(IntentErrorTypeEnum.USER_CANCELLED, "setCancelled", s, "");
            }
        }
    }

    /**
     * Handles a screen time out: if the transaction is still new, in progress or cancelled,
     * the response is set to user cancelled.
     * @param s
     */
    public static void setScreenTimedOut(String s) {
        Debug.logInfo(TAG, "setScreenTimedOut() - s = " + s);

    if (AppData.getInstance().intentResponse instanceof TransactionCommon) {
            // Any status other than these three is left untouched.
            switch (((TransactionCommon)AppData.getInstance().intentResponse).getTransactionStatus()) {
                case NEW:
                case IN_PROGRESS:
                case USER_CANCELLED:
                    setUserCancelled(s);
                    break;
                default:
                    //No need to change response state.
            }
        }
        else{
            // Non-transaction responses, null included, are always treated as a cancel.
            setUserCancelled(s);
        }
    }

    /**
     * Sends the final result once and finishes the workflow activity. When aborted is true it
     * sends an ABORTED error response; otherwise it sends the typed response from
     * createIntentResponse.
     */
    public static void addIntentBundleAndSetResultAndFinish(boolean aborted) {
        AppData.getInstance().queueLayouts = false;
        Debug.logInfo(TAG, "addIntentBundleAndFinishActivity() - aborted = " + aborted);

        if(AppData.getInstance().isItentResultSet) {
            Debug.logInfo(TAG, "addIntentBundleAndFinishActivity() - isItentResultSet = true, meaning we've been here before so activify is shutting down");
            return;
        }

        // With no activity nothing is built, and the result flag stays unset so a later call can
        // still deliver.
        if (AppData.getInstance().workflowActivity == null) {
            Debug.logInfo(TAG, "addIntentBundleAndFinishActivity() - mainActiviy is null");
            return;
        }

        if (aborted) {
            Intent intent = createErrorIntentResponse(AppData.getInstance().workflowActivity, AppData.getInstance(), aborted);
            //Call result.
            AppData.getInstance().workflowActivity.setResult(Activity.RESULT_OK, intent);
            AppData.getInstance().isItentResultSet = true;

            //TimerEvent for finish calling app
            AppData.getInstance().intentTimer.logTime(TimeEvent.INTENT_CALLING_FINISH);

            //Tell the android system we're done.
            AppData.getInstance().workflowActivity.finish();
        } else {
            // May be null for NORMAL or UNKNOWN launches, in which case the result carries no
            // data.
            Intent resultIntent = IntentV2Helper.createIntentResponse(AppData.getInstance().workflowActivity, AppData.getInstance());

            AppData.getInstance().workflowActivity.setResult(Activity.RESULT_OK, resultIntent);
            AppData.getInstance().isItentResultSet = true;
            //TimerEvent for finish calling app
            AppData.getInstance().intentTimer.logTime(TimeEvent.INTENT_CALLING_FINISH);

            //Tell the android system we're done.
            AppData.getInstance().workflowActivity.finish();
        }
    }

    /**
     * Stamps launch type, version, device, Pebble and merchant details onto the given object and
     * returns it. Returns null when given null.
     */
    public static Common addAppDataToCommonData(Common common) {
        Debug.logInfo(TAG, "addAppDataToCommonData");

        if (common == null) {
            Debug.logError(TAG, "addAppDataToCommonData - common is null!!");
            return null;
        }

        AppData appData = AppData.getInstance();

        common.setLaunchType(appData.launchType);
        // The reported version comes from this literal only.
        common.setAppVersion("3.0.308");
        common.setDeviceIMEI(appData.bladeIMEI);

        // Pebble serial and firmware are left unset when the API or its details are not available.
        if (appData.api != null && appData.api.getPebbleDetails() != null) {
            common.setPebbleSerialNumber(appData.api.getPebbleDetails().getSerialNumber());
            common.setPebbleFirmwareVersion(appData.api.getPebbleDetails().getFirmwareVersion());
        }

        if (appData.merchantInfo != null) {
            common.setMerchantName(appData.merchantInfo.getMerchantName());
        }

        // Left unset when no request was stored, as for unsupported launch types.
        if (appData.intentRequest != null) common.setOverrideMerchantNumber(appData.intentRequest.getOverrideMerchantNumber());

        return common;

    }

    /**
     * Copies nothing from the request's Common object at present; only logs the call.
     * @param appData
     * @param common
     */
    public static void addCommonToAppData(AppData appData, Common common) {
        Debug.logInfo(TAG, "addCommonToAppData");
    }


}
