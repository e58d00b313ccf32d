/*
 * Runs a card-reader payment app inside one activity, swapping screens through a LayoutEngine
 * instead of starting new activities. onResume first detours through a permission activity. It
 * then reads how the app was launched (normally, or by an external intent that expects a result)
 * and connects to the reader over the audio jack or USB, using receivers that feed
 * handlePebbleConnectedEvent and handlePebbleRemovedEvent. Navigation goes through gotoLayout,
 * whose switch builds the next layout and wires its delegate; each delegate submits input to the
 * API controller it was given, queues a CurrentApiAction before calling the API, or moves to
 * another layout. Transaction and connection state sits in the AppData singleton, which also holds
 * a reference back to this activity, while popup state and the pending-layout queue are kept here.
 * A pause ends the activity through cleanUpBeforeQuitting unless a flag marks it as expected, and
 * intent launches hand a result to their caller before finishing.
 */
package za.co.evbetix.paymentpebble;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormevo.deviceinfo.CardReaderType;
import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.engine.LanguageEngine;
import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.intent.data.ac.AcResponse;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.api.ABSATransactionSearchParameters;
import com.lormevo.pebble.api.ABSATransactionTypes;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.DefaultConfiguration;
import com.lormevo.pebble.api.PebbleApiFactory;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.bean.Mandate;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.bean.TransactionSearchParameter;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.Controller;
import com.lormevo.pebble.api.controller.DefaultRemoveCardController;
import com.lormevo.pebble.api.controller.Information;
import com.lormevo.pebble.api.controller.InsertCardController;
import com.lormevo.pebble.api.controller.ListController;
import com.lormevo.pebble.api.controller.PanEntryController;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.ReceiptController;
import com.lormevo.pebble.api.controller.ScrambledKeypadPinEntryController;
import com.lormevo.pebble.api.controller.SignatureController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.UsernameController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.evbetix.paymentpebble.api.ApiApplicationInfo;
import za.co.evbetix.paymentpebble.api.ApiCardInquiryIntentListener;
import za.co.evbetix.paymentpebble.api.ApiCardInquiryListener;
import za.co.evbetix.paymentpebble.api.ApiCardTransactionListener;
import za.co.evbetix.paymentpebble.api.ApiFirmwareListener;
import za.co.evbetix.paymentpebble.api.ApiHelper;
import za.co.evbetix.paymentpebble.api.ApiLookupMandateListener;
import za.co.evbetix.paymentpebble.api.ApiMerchantStatementListener;
import za.co.evbetix.paymentpebble.api.ApiNotificationListener;
import za.co.evbetix.paymentpebble.api.ApiReceiptListener;
import za.co.evbetix.paymentpebble.api.ApiTransactionHistoryACListener;
import za.co.evbetix.paymentpebble.api.ApiTransactionHistoryListener;
import za.co.evbetix.paymentpebble.api.ApiTransactionSearchListener;
import za.co.evbetix.paymentpebble.api.ApiUserInfo;
import za.co.evbetix.paymentpebble.api.actions.ApiActions;
import za.co.evbetix.paymentpebble.api.actions.CurrentApiAction;
import za.co.evbetix.paymentpebble.api.objects.ACObject;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.base.AppDataHelper;
import za.co.evbetix.paymentpebble.event.PebbleBroadCastReceiver;
import za.co.evbetix.paymentpebble.event.event.HeadsetBroadcastReceiver;
import za.co.evbetix.paymentpebble.event.event.UsbBroadcastReceiver;
import za.co.evbetix.paymentpebble.intentV2.IntentV2Helper;
import za.co.evbetix.paymentpebble.layout.LayoutACConfirmDetails;
import za.co.evbetix.paymentpebble.layout.LayoutAbout;
import za.co.evbetix.paymentpebble.layout.LayoutAudioOptimization;
import za.co.evbetix.paymentpebble.layout.LayoutBlank;
import za.co.evbetix.paymentpebble.layout.LayoutConfirmAmount;
import za.co.evbetix.paymentpebble.layout.LayoutConfirmMandate;
import za.co.evbetix.paymentpebble.layout.LayoutCreateMandate;
import za.co.evbetix.paymentpebble.layout.LayoutEnterAmount;
import za.co.evbetix.paymentpebble.layout.LayoutEnterCardPAN;
import za.co.evbetix.paymentpebble.layout.LayoutEnterCardPANRandom;
import za.co.evbetix.paymentpebble.layout.LayoutEnterSupervisorPIN;
import za.co.evbetix.paymentpebble.layout.LayoutFirmwareRequireReboot;
import za.co.evbetix.paymentpebble.layout.LayoutFirmwareUpdate;
import za.co.evbetix.paymentpebble.layout.LayoutInsertCard;
import za.co.evbetix.paymentpebble.layout.LayoutInsertPebble;
import za.co.evbetix.paymentpebble.layout.LayoutMessagePopup;
import za.co.evbetix.paymentpebble.layout.LayoutPINKeypad;
import za.co.evbetix.paymentpebble.layout.LayoutPebbleAuthorizeCreateSupervisor;
import za.co.evbetix.paymentpebble.layout.LayoutPebbleAuthorizeEULA;
import za.co.evbetix.paymentpebble.layout.LayoutPebbleAuthorizeLink;
import za.co.evbetix.paymentpebble.layout.LayoutPebbleAuthorizeMerchantId;
import za.co.evbetix.paymentpebble.layout.LayoutPebbleAuthorizeMerchantOTP;
import za.co.evbetix.paymentpebble.layout.LayoutPebbleAuthorizeSupervisor;
import za.co.evbetix.paymentpebble.layout.LayoutPebblePromptList;
import za.co.evbetix.paymentpebble.layout.LayoutPleaseWait;
import za.co.evbetix.paymentpebble.layout.LayoutPopupConfirmationBox;
import za.co.evbetix.paymentpebble.layout.LayoutReceiptData;
import za.co.evbetix.paymentpebble.layout.LayoutRemoveCard;
import za.co.evbetix.paymentpebble.layout.LayoutSearchMandate;
import za.co.evbetix.paymentpebble.layout.LayoutServerMessageDetails;
import za.co.evbetix.paymentpebble.layout.LayoutServerMessagesList;
import za.co.evbetix.paymentpebble.layout.LayoutSettings;
import za.co.evbetix.paymentpebble.layout.LayoutSignature;
import za.co.evbetix.paymentpebble.layout.LayoutSignatureConfirmation;
import za.co.evbetix.paymentpebble.layout.LayoutStart;
import za.co.evbetix.paymentpebble.layout.LayoutStartACTransaction;
import za.co.evbetix.paymentpebble.layout.LayoutStartCardTransaction;
import za.co.evbetix.paymentpebble.layout.LayoutStartTransaction;
import za.co.evbetix.paymentpebble.layout.LayoutStartTransactionHome;
import za.co.evbetix.paymentpebble.layout.LayoutSupervisor;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionDetails;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionDetailsAC;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionHistory;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionHistoryAC;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionLocation;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionOutcome;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionReference;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionSearch;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionSearchCardNumber;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionSearchEmail;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionSearchHistory;
import za.co.evbetix.paymentpebble.layout.dialog.DialogStatics;
import za.co.evbetix.paymentpebble.layout.queue.LayoutQueue;
import za.co.evbetix.paymentpebble.layout.queue.PendingView;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;
import za.co.evbetix.paymentpebble.stats.IntentTimer;
import za.co.evbetix.paymentpebble.stats.TimeEvent;
import za.co.evbetix.paymentpebble.usb.UsbHelper;

public class WorkflowActivity extends Activity implements LocationListener {

    private static final String TAG = "WorkflowActivity";
    /**
     * Owns the container view and a current/next pair of layouts; every add*Layout method puts its
     * new view in the next slot, and gotoLayout then calls performTransition to bring it on
     * screen.
     */
    LayoutEngine layoutEngine;
    Context context;
    private PebbleBroadCastReceiver pebbleBroadcastReceiver;
    private LocationManager locationManager;
    private String provider;
    /**
     * True while a message popup from showMessagePopup is up; gotoLayout refuses every move while
     * it is set, and the popup's buttons clear it before running their callbacks so those
     * callbacks can navigate.
     */
    private boolean isShowingError = false;
    private static final long MIN_TIME_BETWEEN_UPDATES = 1000 * 10;//10 seconds
    private static final long MIN_DISTANCE_CHANGE_FOR_LOCATION_UPDATES = 10;
    //Properties modified by the delegates
    public AppStatics.Layout layoutCurrentlyShown;
    /**
     * Looks up localised strings by resource id for the popup texts built in this class.
     */
    public LanguageEngine languageEngine;
    /**
     * Width and height, as percentages of the screen, passed to every layout constructor;
     * initOrientation sets the width to 55 in either landscape mode and to 100 in reverse
     * portrait.
     */
    private int percentDefaultLayoutWidth = 100;
    private int percentDefaultLayoutHeight = 100;
    /**
     * Single slot for the answer callback of the confirmation popup now showing; a newer popup
     * overwrites it, and it is cleared before it runs so each popup answers at most once.
     */
    private Generic.CallbackWithResult popupDoneCallBack;
    /**
     * Re-entrancy guard for gotoLayout, set while a layout is built and transitioned in, so a
     * delegate that navigates during that build gets false instead of starting a nested build;
     * onResume clears it.
     */
    private boolean addLayoutInProgress;

    /**
     * Layouts waiting their turn, taken one per call by gotoQueuedLayout and cleared whenever a
     * start screen is built, a transaction starts or the reader is removed.
     */
    public LayoutQueue layoutQueue;

    /**
     * Static, so the USB permission dialog in proceedConnectingWithKnownCardReaderType appears at
     * most once per process rather than once per activity instance.
     */
    static boolean hasShownUSBPermissionError;

    //receivers for mini jack and usb
    private static HeadsetBroadcastReceiver headsetBroadcastReceiver = null;
    /**
     * Static headset and USB receivers; registerBroadcastReceivers treats a non-null value as
     * already registered, and unregisterBroadcastReceivers unregisters and nulls both.
     */
    private static UsbBroadcastReceiver usbBroadcastReceiver = null;

    /**
     * Three minutes in milliseconds, 3 × 60 × 1000 = 180 000, held as a double.
     */
    private static final double MIN_TIME_BETWEEN_BATTERY_ALERTS = 60 * 1000 * 3;// 3minutes

    public LayoutEngine getLayoutEngine() {
        return this.layoutEngine;
    }

    /**
     * Lets other classes set or lift the block on navigation that gotoLayout enforces while an
     * error popup shows.
     */
    public void setShowingError(boolean showingError) {
        this.isShowingError = showingError;
    }

    /**
     * Builds the layout and language engines, records screen size and font in AppData and seeds
     * the location. This runs before onResume detours through the permission activity, so on a
     * first launch in a process hasGPSPermission still has its default false here and the
     * coordinates start at zero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.log(TAG, "onCreate()");

        layoutQueue = new LayoutQueue();

        AppData appData = AppData.getInstance();

        setContentView(R.layout.activity_workflow);

        context = this;

        // Every layout is placed inside container_view, so setContentView must run before this
        // lookup or findViewById returns null.
        layoutEngine = new LayoutEngine(context, ((RelativeLayout) findViewById(R.id.container_view)));
        languageEngine = new LanguageEngine(context);

        // Published early so code that only holds AppData can reach this activity;
        // cleanUpBeforeQuitting later drops it together with the AppData instance.
        appData.workflowActivity = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        appData.screenWidth = displayMetrics.widthPixels;
        appData.screenHeight = displayMetrics.heightPixels;
        // One percent of each screen dimension in pixels, for layouts that size themselves by
        // percentage; a 1080-pixel-wide screen gives 1080 / 100 = 10.8.
        appData.screenWidthDiv100 = appData.screenWidth / 100f;
        appData.screenHeightDiv100 = displayMetrics.heightPixels / 100f;

        // Shared typeface loaded once from the app's assets and read by the layouts through
        // AppData.
        appData.typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        //Get the Location
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Creating an empty criteria object
        Criteria criteria = new Criteria();

        // getting the name of the provider that meets the criteria
        provider = locationManager.getBestProvider(criteria, true);

        // getBestProvider with an empty Criteria and enabledOnly true picks any enabled provider,
        // or null when none is; location is only requested once the permission activity has
        // reported a location grant.
        if (hasGPSPermission) {
            if (provider != null) {
                // Updates come at most every 5000 ms and only after a 5 m move, delivered to
                // onLocationChanged; onDestroy removes them.
                locationManager.requestLocationUpdates(provider, 5000, 5, this);

                // Get the location from the given provider
                Location location = locationManager.getLastKnownLocation(provider);

                if (location != null) {
                    Debug.logInfo(TAG, "Location : " + location);
                    // Seeds AppData with the cached fix so a transaction started before the first
                    // update still has coordinates.
                    onLocationChanged(location);
                } else {
                    // Without a cached fix the coordinates are set to 0, 0 until onLocationChanged
                    // fires.
                    appData.latitude = 0;
                    appData.longitude = 0;
                }
            }
        } else {
            appData.latitude = 0;
            appData.longitude = 0;
        }

        // A fresh IntentTimer per creation; onPause logs INTENT_CALLING_FINISH on it when an
        // intent launch is being closed.
        appData.intentTimer = new IntentTimer();

    }

    /**
     * Alternates with the permission activity: with goingToPermissionActivity false it launches
     * RequestPermissionActivity and returns at once; on the resume after that activity returns it
     * clears the flag, validates any launching intent, shows the first screen and connects to the
     * reader.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Debug.log(TAG, "OnResume()");
        AppData appData = AppData.getInstance();

        // Reinitialises AppData and reloads saved preferences before the orientation and the
        // reader choice below read them.
        AppDataHelper.initAppData(appData, this);
        AppDataHelper.restoreDataFromPreferencesFile(context);

        // May change the requested orientation, which can pause and recreate the activity;
        // initOrientation sets dontFinish so that pause is not taken as a quit.
        initOrientation();

        // hasAudioPermission is reset so only the permission activity's answer decides whether the
        // reader is started; onPause skips its teardown while goingToPermissionActivity is true,
        // so leaving for that activity does not finish this one.
        if (!goingToPermissionActivity) {
            //We only want to ask for runtime permissions once, ie. the first time this launches any way
            Debug.log(TAG, "OnResume()--> Going to permission activity");
            goingToPermissionActivity = true;
            hasAudioPermission = false;
            startActivityForResult(new Intent(getApplicationContext(), RequestPermissionActivity.class), PERMISSION_ACTIVITY_REQUEST_CODE);
            return;
        }

        // Second pass, back from the permission activity: the flag is cleared here, so the next
        // resume that finds it false launches the permission activity again.
        goingToPermissionActivity = false;

        // Clears a build guard that may have been left set before the pause, so the navigation
        // below is not refused.
        addLayoutInProgress = false;

        // For intent launches the helper builds the request and response objects in AppData; an
        // invalid launch is answered with an error result at once and the activity finishes before
        // any layout or reader work. Setting isItentResultSet stops onPause from answering the
        // caller a second time.
        if (!IntentV2Helper.detectIfLaunchedByIntentAndCreateRequestResponseObjectsAndReturnTrueIfValid(this, appData)) {
            Intent resultIntent = IntentV2Helper.createErrorIntentResponse(this, appData, false);
            AppData.getInstance().workflowActivity.setResult(Activity.RESULT_OK, resultIntent);
            AppData.getInstance().isItentResultSet = true;
            Debug.logError("JORDAN", "Detected that it has been launched by the Intent and finishing Activity");
            AppData.getInstance().workflowActivity.finish();
            return;
        }

        //Checks if it is a normal launch or if it has been launched by an Intent

        if (appData.launchType != LaunchType.NORMAL && appData.launchType != LaunchType.UNKNOWN) {
            // Intent launches skip the START layout here and only log the request and response
            // built above; normal and unknown launches show START, which is the blank layout.
            Debug.logInfo(TAG, "intentRequest =  = " + appData.intentRequest.toString());
            Debug.logInfo(TAG, "intentResponse =  = " + appData.intentResponse.toString());
        } else {
            Debug.logError("JORDAN", "WHY IS IT GOING TO START LAYOUT");
            gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT);
        }

        // A device with the audio type saved that also has a USB reader attached is asked which to
        // use; otherwise nothing connects without audio permission, and with it the saved type is
        // used directly.
        if (appData.cardReaderType == CardReaderType.AUDIO && UsbHelper.isPebblePresent(this)) // Only for those devices which have BOTH, Audio and USB
        {
            askCardReaderType();
        }
        else if (!hasAudioPermission) {
            Debug.log(TAG, "OnResume()--> Does not have Audio Permission so Just returning from here");
            return;
        }
        else {
            proceedConnectingWithKnownCardReaderType(false, false);
        }

    }

    /**
     * Maps the saved orientation setting to a requested orientation and a layout width: both
     * landscape modes use 55% width, reverse portrait 100%, and any other value requests plain
     * portrait.
     */
    private void initOrientation() {

        AppData appData = AppData.getInstance();

        Debug.log(TAG, "initOrientation() : " + appData.deviceScreenOrientation.get());

        int newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (appData.deviceScreenOrientation.get() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            percentDefaultLayoutWidth = 55;
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (appData.deviceScreenOrientation.get() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            percentDefaultLayoutWidth = 55;
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (appData.deviceScreenOrientation.get() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            percentDefaultLayoutWidth = 100;
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }


        Debug.logInfo("WorkflowActivity", "getAndSetAppOrientation - going to  " + appData.deviceScreenOrientation.get() + " from " + getResources().getConfiguration().orientation);
        Debug.logInfo("WorkflowActivity", "getAndSetAppOrientation - changing orientation setting  appData.didntFinish " + appData.didntFinish);
        // Asking for landscape can pause and recreate the activity, so that pause is flagged with
        // dontFinish; onPause turns it into didntFinish, and on the next call didntFinish keeps
        // dontFinish false. Example: first pass in landscape sets dontFinish, the pause swaps it
        // for didntFinish, the recreated activity sees didntFinish and clears dontFinish, so its
        // next real pause does finish.
        if (!appData.didntFinish && (appData.deviceScreenOrientation.get() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || appData.deviceScreenOrientation.get() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            Debug.logInfo(TAG, "getAndSetAppOrientation - changing orientation setting  appData.dontFinish = true;");
            appData.dontFinish = true;
        } else {
            Debug.logInfo(TAG, "getAndSetAppOrientation - changing orientation not landscape so appData.dontFinish = false;");
            appData.dontFinish = false;
        }
        // Applied last, after the flags are set, because this call can itself trigger the pause
        // those flags describe.
        setRequestedOrientation(newOrientation);
    }

    /**
     * Only the permission activity's OK result is handled; it returns one boolean extra per
     * permission keyed by the permission name, and either the coarse or the fine location grant
     * counts as a GPS grant.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Debug.logError(TAG, "onActivityResult() : requestCode: " + requestCode + " resultCode: " + resultCode);

        if (requestCode == PERMISSION_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            hasAudioPermission = data.getBooleanExtra(Manifest.permission.RECORD_AUDIO, false);
            boolean gpsPermission = data.getBooleanExtra(Manifest.permission.ACCESS_COARSE_LOCATION, false)
                    || data.getBooleanExtra(Manifest.permission.ACCESS_FINE_LOCATION, false);
            hasGPSPermission = gpsPermission;
            hasPhoneStatePermission = data.getBooleanExtra(Manifest.permission.READ_PHONE_STATE, false);

            Debug.logError(TAG, "onActivityResult() : hasAudioPermission: " + hasAudioPermission + " gpsPermission: " + gpsPermission);

            // Without audio permission the reader cannot be used, so the user is told and pressing
            // Ok ends the app: an intent launch returns a USER_CANCELLED error result to its
            // caller, a normal launch simply finishes.
            if(!hasAudioPermission) {
                callbackForAudioPermission = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                        AppData appData = AppData.getInstance();
                        if (appData.launchType != LaunchType.NORMAL) {
                            //return with an error
                            appData.intentResponse = new ErrorResponse();
                            ((ErrorResponse) appData.intentResponse).addError((new IntentError(IntentErrorTypeEnum.USER_CANCELLED, "", "Record Audio Permission was denied in the payment application.")));
                            IntentV2Helper.addAppDataToCommonData(AppData.getInstance().intentResponse);
                            Debug.logError(TAG, "onActivityResult() " + appData.launchType.toString() + " - error  " + appData.intentResponse.toString());
                            IntentV2Helper.addIntentBundleAndSetErrorResultAndFinish(true);
                            return;
                        } else {
                            WorkflowActivity.this.finish();
                        }

                    }
                };
                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, languageEngine.getText(R.string.request_audio_permission_denied), "Ok", callbackForAudioPermission, "",null);
            }
        }
    }

    /**
     * Decides whether this pause ends the app. A pause on the way to the permission activity is
     * ignored; one flagged by dontFinish (orientation change or a USB permission dialog) only
     * unregisters the receivers; any other pause cleans up and finishes, first answering an intent
     * caller if no result has been set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Debug.log(TAG, "onPause()");
        if(goingToPermissionActivity) {
            Debug.log(TAG, "onPause() --> goingToPermissionActivity: " + goingToPermissionActivity + " Hence not doing anything on Pause");
            return;
        }

        AppData appData = AppData.getInstance();

        Debug.logInfo(TAG, "onPause() - appData.isItentResultSet = " + appData.isItentResultSet);
        Debug.logInfo(TAG, "onPause() - appData.dontFinish = " + appData.dontFinish);
        // One-shot flag: it is consumed here and turned into didntFinish, so the next unflagged
        // pause does finish the activity.
        if (appData.dontFinish) {
            appData.didntFinish = true;
            appData.dontFinish = false;
            unregisterBroadcastReceivers();
            return;
        } else {
            unregisterBroadcastReceivers();
        }

        if (appData.launchType != LaunchType.NORMAL && !appData.isItentResultSet) {

            // A transaction that reached a final approved or declined status is reported through
            // the normal result path before the generic cancellation below.
            if (appData.intentResponse instanceof TransactionCommon) {
                if (((TransactionCommon) appData.intentResponse).getTransactionStatus() == TransactionStatus.COMPLETED_APPROVED || ((TransactionCommon) appData.intentResponse).getTransactionStatus() == TransactionStatus.COMPLETED_DECLINED) {
                    IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
                }
            }

            // Reports USER_CANCELLED to the intent caller, giving onPause and a possible Home
            // press as the reason.
            IntentV2Helper.returnErrorIntentResponse(IntentErrorTypeEnum.USER_CANCELLED, "onPause", "Home button may have been pressed", "");

            // Cancels the flow the API controller is in so the reader is not left waiting for
            // input; errors from cancel are only logged, and the reference is dropped either way.
            if (appData.apiCurrentController != null) {
                try {
                    Debug.logInfo("MainActivity", "onPause() - cancelling last controller");
                    if (!appData.apiCurrentController.isCancelled()) {
                        appData.apiCurrentController.cancel();
                    }
                } catch (Exception e) {
                    Debug.logInfo("MainActivity", "onPause() - " + e.getMessage());
                }
                appData.apiCurrentController = null;
            }

            //the above should really kill the main activity on success, but if it hasn't, just close it....
            cleanUpBeforeQuitting();

            // The local appData still points at the old instance after cleanUpBeforeQuitting
            // destroyed the singleton, so its timer can still be logged.
            appData.intentTimer.logTime(TimeEvent.INTENT_CALLING_FINISH);

        } else {
            cleanUpBeforeQuitting();
        }

    }

    /**
     * Stops the location updates registered in onCreate so the manager stops calling back into
     * this activity.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Back asks for confirmation instead of leaving. On Yes a normal launch just finishes, and
     * onPause then cleans up; an intent launch answers its caller. For SALE, REFUND and CASHBACK a
     * COMPLETED_APPROVED, COMPLETED_DECLINED or ERROR status returns the transaction response
     * itself, any status outside the listed ones returns without finishing, and NEW, IN_PROGRESS
     * and USER_CANCELLED continue into the cancellation branch below.
     */
    @Override
    public void onBackPressed() {
        showConfirmationPopup( "Are you sure you want to exit the application?", "No", "Yes", new Generic.CallbackWithResult() {
                    @Override
                    public void callCallback(boolean result) {
                        if (!result) {
                            return;
                        }
                        AppData appData = AppData.getInstance();

                        if (appData.launchType != LaunchType.NORMAL) {
                            switch (appData.launchType) {
                                case SALE:
                                case REFUND:
                                case CASHBACK:
                                    switch (((TransactionCommon) AppData.getInstance().intentResponse).getTransactionStatus()) {
                                        case COMPLETED_APPROVED:
                                        case COMPLETED_DECLINED:
                                        case ERROR:
                                            Intent resultIntent = IntentV2Helper.createIntentResponse(AppData.getInstance().workflowActivity, AppData.getInstance());
                                            AppData.getInstance().workflowActivity.setResult(Activity.RESULT_OK, resultIntent);
                                            AppData.getInstance().isItentResultSet = true;
                                            AppData.getInstance().workflowActivity.finish();
                                            return;
                                        case NEW:
                                        case IN_PROGRESS:
                                        case USER_CANCELLED:
                                            break;
                                        default:
                                            return;
                                    }
                                // Reached by every other launch type and, after the inner break,
                                // by the three transaction types above: the response is replaced
                                // by a USER_CANCELLED error and the activity finishes with it.
                                default:
                                    appData.intentResponse = new ErrorResponse();
                                    ((ErrorResponse) appData.intentResponse).addError((new IntentError(IntentErrorTypeEnum.USER_CANCELLED, "", "User exited application")));
                                    IntentV2Helper.addAppDataToCommonData(AppData.getInstance().intentResponse);
                                    Debug.logInfo("WorkflowActivity", "onBackPressed() " + appData.launchType.toString() + " - error  " + appData.intentResponse.toString());
                                    IntentV2Helper.addIntentBundleAndSetErrorResultAndFinish(true);
                                    return;

                            }
                        } else {
                            WorkflowActivity.this.finish();
                        }
                    }
                }
        );
    }

    /**
     * Registers a PebbleBroadCastReceiver for headset plug events, once thanks to the null check;
     * insertion keeps the screen on and creates the API, removal lets the screen sleep again.
     */
    private void registerPebbleReceiver() {
        Debug.log("registerPebbleReceiver()");
        if (pebbleBroadcastReceiver == null) {
            pebbleBroadcastReceiver = new PebbleBroadCastReceiver();
            registerReceiver(pebbleBroadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            pebbleBroadcastReceiver.setDelegate(new MiniJackEventInterface() {

                @Override
                public void pebbleHasBeenInserted() {
                    Debug.log("pebbleHasBeenInserted()");
                    WorkflowActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    WorkflowActivity.this.createApi();
                }

                @Override
                public void pebbleHasBeenRemoved() {
                    Debug.log("pebbleHasBeenRemoved()");
                    WorkflowActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }

    /**
     * Creates the API at most once per AppData instance, with the server address set in its
     * configuration, then tells it a reader is connected using the display orientation stored in
     * pebbleScreenOrientation; a later call reuses the existing API as it is.
     */
    private void createApi() {
        AppData appData = AppData.getInstance();

        Configuration configuration = new DefaultConfiguration();
        configuration.setProperty("ServerURL", "https://gateway.merchant-bank.example/api/");


        //if api is null create it
        if (appData.api == null) {
            appData.api = PebbleApiFactory.create(
                    new ApiApplicationInfo(),
                    new ApiUserInfo(),
                    new ApiNotificationListener(),
                    configuration);
        } else {
            Debug.log("createAPI - API is not null and has already been created....hopefully has correct user info....!!!!");
        }

        appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
    }

    /**
     * Resets transaction fields and both queues, shuts the API down and destroys the AppData
     * singleton before finishing. The order matters: the API and the layout queue are reached
     * through AppData, so they are handled before destroyInstance, and a failing shutdown is only
     * logged so the finish still happens.
     */
    public void cleanUpBeforeQuitting() {

        AppData appData = AppData.getInstance();

        appData.validatedUser = null;
        appData.selectedTransactionType = null;
        appData.refundAmount = 0;
        appData.noOfInformationMessages = 0;
        appData.actionQueue.clear();
        appData.queueLayouts = false;
        appData.workflowActivity.layoutQueue.clear();

        appData.didntFinish = false;

        Debug.logInfo("WorkflowActivity", "cleanUpBeforeQuitting()");

        if (AppData.getInstance().api != null) {
            try {
                AppData.getInstance().api.shutdown();
            } catch (Exception e) {
                Debug.logError("WorkflowActivity", "clean before quiting - exception when shutting down api", e);
            }
        }

        AppData.destroyInstance();

        finish();
    }

    /**
     * Shorthand for gotoLayout with no controller and an empty message.
     */
    public boolean gotoLayout(AppStatics.Layout layoutToGoTo, LayoutEngine.AnimationType animationType) {
        return gotoLayout(layoutToGoTo, animationType, null, "");
    }

    /**
     * Shorthand for gotoLayout with a controller and an empty message.
     */
    public boolean gotoLayout(AppStatics.Layout layoutToGoTo, LayoutEngine.AnimationType animationType, Controller controller) {
        return gotoLayout(layoutToGoTo, animationType, controller, "");
    }

    /**
     * Asks whether to update the reader's firmware; Yes queues a FIRMWARE_DOWNLOAD action tied to
     * the FIRMWARE_UPDATE layout and starts the download, No returns to START_TRANSACTION. The
     * answer goes through popupDoneCallBack, so navigating away from the popup also counts as No.
     */
    private void showConfirmFirmwareUpdate(String message) {

        showConfirmationPopup(message, "No", "Yes", new Generic.CallbackWithResult() {
            @Override
            public void callCallback(boolean result) {
                Debug.logInfo("showConfirmFirmwareUpdate", "result : " + result);
                if(result) {
                    CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.FIRMWARE_DOWNLOAD);
                    currentApiAction.setLayout(AppStatics.Layout.FIRMWARE_UPDATE);
                    AppData.getInstance().actionQueue.add(currentApiAction);
                    AppData.getInstance().api.downloadFirmware(new ApiFirmwareListener());
                } else {
                    gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
                }
            }
        });

    }


    /**
     * Shows the next pending layout, or with an empty queue picks a resting screen: with the API
     * READY an intent launch leaves queue mode and calls
     * apiNotificationListener.handleApiReadyForIntent, a normal launch returns to
     * START_TRANSACTION, and an API that is absent or not READY gets PLEASE_WAIT.
     */
    public void gotoQueuedLayout() {

        if (layoutQueue.isEmpty()) {
            Debug.logInfo("WorkflowActivity", "gotoQueuedLayout - empty...");
            if (AppData.getInstance().api != null && AppData.getInstance().api.getCurrentStatus() == Status.READY) {

                if (AppData.getInstance().launchType != LaunchType.NORMAL) {
                    AppData.getInstance().queueLayouts = false;
                    Debug.logInfo("WorkflowActivity", "gotoQueuedLayout - empty... - INTENT - ready to exit, calling handleApiReadyForIntent");

                    AppData.getInstance().apiNotificationListener.handleApiReadyForIntent();
                } else {
                    gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT);
                }
            } else {
                AppData.getInstance().queueLayouts = false;
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

        } else {//Normally get next in queue

            PendingView next = layoutQueue.getNext();

            Debug.logInfo("WorkflowActivity", "gotoQueuedLayout going to " + next);
            Debug.logInfo("WorkflowActivity", "gotoQueuedLayout remaining in queue " + layoutQueue);

            // Queued layouts appear instantly with the controller and message captured when they
            // were queued.
            gotoLayout(next.getLayout(), LayoutEngine.AnimationType.INSTANT, next.getController(), next.getMessage());

        }
    }

    /**
     * Central navigation: runs a chain of guards, then builds the target in the engine's next slot
     * and transitions to it. It returns false when the activity is no longer registered, an error
     * popup shows, or an animation or another build is running; it returns true without building
     * for a move to the layout already shown and for the firmware prompt detour. Callers that then
     * reach into layoutCurrent() check layoutCurrentlyShown first because of these early returns.
     */
    public boolean gotoLayout(AppStatics.Layout layoutToGoTo, LayoutEngine.AnimationType animationType, Controller controller, String message) {

        Debug.logInfo(TAG, "Layout : " + layoutToGoTo.name() + " - percentDefaultLayoutWidth : " + percentDefaultLayoutWidth + "% - percentDefaultLayoutHeight: " + percentDefaultLayoutHeight + "%");

        // A null workflowActivity in AppData means this activity is no longer the registered one,
        // so nothing is drawn.
        if (AppData.getInstance().workflowActivity == null) {
            Debug.logError(TAG, "The has probably been closed so just returning from here");
            return false;
        }

        if (isShowingError) {
            Debug.logInfo(TAG, "Layout - Currently an Error is showing, Can't change the layout : " + layoutToGoTo.name());
            return false;
        }

        // A repeated request for the layout already shown is accepted but not rebuilt; only the
        // PIN keypad swaps in the controller passed with the repeated request.
        if (this.layoutCurrentlyShown == layoutToGoTo) {
            Debug.logInfo(TAG, "Layout - Attempting to go to same layout : " + layoutToGoTo.name());
            if (layoutToGoTo.name().equalsIgnoreCase("CARD_PIN_KEYPAD")) {
                Debug.logInfo(TAG, "Layout - Attempting to go to same layout : PIN_KEYPAD - Refreshing the controller");
                LayoutPINKeypad layoutPINKeypad = (LayoutPINKeypad) layoutEngine.layoutCurrent();
                layoutPINKeypad.setController((ScrambledKeypadPinEntryController) controller);
            }
            return true;
        }

        // A move to START_TRANSACTION while a firmware update is pending is diverted once into the
        // confirmation popup; the flag is cleared first so the No answer, which itself goes to
        // START_TRANSACTION, does not loop back here.
        if (layoutToGoTo == AppStatics.Layout.START_TRANSACTION && AppData.getInstance().confirmFirmwareUpdate.get()) {
            AppData.getInstance().confirmFirmwareUpdate.set(false);

            // The message reads: alert text, the available version in brackets, the availability
            // text, the update date as day, full month name and four-digit year, then the
            // question.
            java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("dd MMMM yyyy");
            StringBuffer message1 = new StringBuffer().append(getResources().getString(R.string.New_Firmware_Alert))
                    .append(" (")
                    .append(AppData.getInstance().firmwareVersionAvailable)
                    .append(") ")
                    .append(getResources().getString(R.string.Is_Available))
                    .append(" ")
                    .append(dateFormat.format(AppData.getInstance().firmwareUpdateDate))
                    .append(" ")
                    .append(getResources().getString(R.string.Do_You_Want_To_Update_Firmware));

            showConfirmFirmwareUpdate(message1.toString());

            return true;
        }

        // A search that returned no mandate goes back to the search screen through a new lookup,
        // so that another reference can be typed.
        if (layoutToGoTo == AppStatics.Layout.CONFIRM_SEARCHED_MANDATE && mandateObject == null) {
            AppData.getInstance().api.lookupMandate(new ApiLookupMandateListener());
            // PLEASE_WAIT replaces the target, so the switch below does not build the
            // searched-mandate screen while mandateObject is null, since
            // addLayoutConfirmSearchedMandate reads fields from it.
            layoutToGoTo = AppStatics.Layout.PLEASE_WAIT;
        }

        // Both busy checks must pass; otherwise nothing is built and false is returned.
        if (!layoutEngine.animationInProgress() && !addLayoutInProgress) {


            // Before a full screen change the outgoing layout is told onDestroy; a popup goes over
            // it without destroying it.
            if (animationType != LayoutEngine.AnimationType.SHOW_POPUP) {//notify the layouts of destroy
                notifyAppropriateLayoutOfDestroy();
            }

            // A popup still showing is removed and its pending answer delivered as false before
            // the new layout comes in, so no confirmation callback is left waiting.
            if (layoutEngine.isCurrentlyShowingPopup()) {
                layoutEngine.removeViewBehindPopup();
                Generic.CallbackWithResult callback = popupDoneCallBack;
                popupDoneCallBack = null;
                if (callback != null) {
                    Debug.logInfo("WorkflowActivity", "Layout - Calling Callback  : " + layoutToGoTo.name());
                    callback.callCallback(false);
                }
            }

            // Set for the switch and transition below; any gotoLayout call made during this build
            // returns false.
            addLayoutInProgress = true;

            // Popups leave layoutCurrentlyShown alone, so the same-layout check still compares
            // against the screen under the popup.
            if (animationType != LayoutEngine.AnimationType.SHOW_POPUP) {
                this.layoutCurrentlyShown = layoutToGoTo;
            }

            // Each case builds one layout and wires its delegate; the controller casts assume the
            // caller passed the controller type that layout needs, and a layout with no case
            // builds nothing but still runs the transition.
            switch (layoutToGoTo) {
                case ACTUAL_START_LAYOUT:
                    addStartLayout();
                    break;
                // START is a blank screen whose delegate moves on to ACTUAL_START_LAYOUT.
                case START:
                    addBlankLayout();
                    break;
                case INSERT_PEBBLE:
                    addInsertPebbleLayout();
                    break;
                case AUDIO_OPTIMIZATION:
                    addAudioOptimizationLayout();
                    break;
                case PEBBLE_AUTHORIZE_EULA:
                    addPebbleAuthorizeEULA((StringController) controller, message);
                    break;
                case PEBBLE_AUTHORIZE_LINK:
                    addPebbleAuthorizeLink((StringController) controller, message);
                    break;
                case PEBBLE_AUTHORIZE_MERCHANT_ID:
                    addPebbleAuthorizeMerchantId((StringController) controller, message);
                    break;
                case PEBBLE_AUTHORIZE_MERCHANT_OTP:
                    addPebbleAuthorizeMerchantOTP((StringController) controller, message);
                    break;
                case PEBBLE_AUTHORIZE_CREATE_SUPERVISOR:
                    addPebbleAuthorizeCreateSupervisor((UsernameController) controller, message);
                    break;
                case PEBBLE_AUTHORIZE_SELECT_SUPERVISOR:
                    addPebbleAuthorizeSelectSupervisor((UsernameController) controller, message);
                    break;
                case PLEASE_WAIT:
                    addPleaseWaitLayout(message);
                    break;
                case START_TRANSACTION:
                    addStartTransactionLayout();
                    break;
                case START_TRANSACTION_HOME:
                    addStartTransactionHomeLayout();
                    break;
                case START_CARD_TRANSACTION:
                    addStartCardTransactionLayout();
                    break;
                case START_AC_TRANSACTION:
                    addStartACTransactionLayout();
                    break;
                case ENTER_AMOUNT:
                    addEnterAmountLayout(controller);
                    break;
                case INSERT_CARD:
                    addInsertCardLayout(controller);
                    break;
                case REMOVE_CARD:
                    addRemoveCardLayout(controller);
                    break;
                case PEBBLE_PROMPT_LIST:
                    addPebblePromptListLayout(controller, message);
                    break;
                case CONFIRM_TOTAL_AMOUNT:
                    addConfirmAmountLayout(controller);
                    break;
                case CARD_PIN_KEYPAD:
                    addPINKeypadLayout(controller);
                    break;
                case TRANSACTION_OUTCOME:
                    addTransactionOutcomeLayout();
                    break;
                case RECEIPT_DATA:
                    addReceiptDataLayout(controller);
                    break;
                case TRANSACTION_HISTORY:
                    addTransactionHistoryLayout();
                    break;
                case TRANSACTION_HISTORY_AC:
                    addTransactionHistoryACLayout();
                    break;
                case TRANSACTION_DETAILS:
                    addTransactionDetailsLayout();
                    break;
                case TRANSACTION_DETAILS_AC:
                    addTransactionDetailsACLayout();
                    break;
                case ABOUT:
                    addAboutLayout();
                    break;
                case FIRMWARE_UPDATE:
                    addUpdateFirmwareLayout();
                    break;
                case FIRMWARE_REQUIRED_REBOOT:
                    addFirmwareRequiredReboot();
                    break;
                case CONFIRMATION_BOX:
                    addConfirmationBox(message);
                    break;
                case SELECT_SUPERVISOR:
                    addSelectSupervisorLayout((UsernameController) controller);
                    break;
                case ENTER_SUPERVISOR_PIN:
                    addEnterSupervisorPinLayout((PinController) controller);
                    break;
                case TRANSACTION_SEARCH:
                    addTransactionSearchLayout();
                    break;
                case TRANSACTION_SEARCH_EMAIL:
                    addTransactionSearchEmailLayout();
                    break;
                case TRANSACTION_SEARCH_CARD:
                    addTransactionSearchCardNumberLayout();
                    break;
                case TRANSACTION_SEARCH_HISTORY:
                    addTransactionSearchHistoryLayout();
                    break;
                case SETTINGS:
                    addSettingsLayout();
                    break;
                case TRANSACTION_LOCATION:
                    addTransactionLocationLayout();
                    break;
                case TRANSACTION_REFERENCE:
                    addTransactionReferenceLayout(message);
                    break;
                case SIGNATURE:
                    addSignatureLayout((SignatureController) controller);
                    break;
                case SIGNATURE_CONFIRMATION:
                    addSignatureConfirmationLayout((SignatureController) controller);
                    break;
                case LIST_OF_SERVER_MESSAGES:
                    addServerMessagesList();
                    break;
                case SERVER_MESSAGE_DETAILS:
                    addLayoutServerMessageDetails();
                    break;
                case ENTER_CARD_PAN:
                    addLayoutEnterCardPAN(controller);
                    break;
                case ENTER_CARD_PAN_RANDOM:
                    addLayoutEnterCardPANRandom(controller);
                    break;
                case CREATE_MANDATE:
                    addLayoutCreateMandate();
                    break;
                case CONFIRM_MANDATE:
                    addLayoutConfirmMandate();
                    break;
                case CONFIRM_SEARCHED_MANDATE:
                    addLayoutConfirmSearchedMandate();
                    break;
                case SEARCH_MANDATE:
                    addLayoutSearchMandate(controller);
                    break;
                case CONFIRM_AC_DETAILS:
                    addLayoutACConfirmDetails();
                    break;
                default:
                    break;
            }

            // Shows whatever was added to the next slot, with the animation asked for; SHOW_POPUP
            // keeps the old layout behind the new one.
            layoutEngine.performTransition(animationType);
            addLayoutInProgress = false;

            return true;
        } else {
            return false;
        }

    }

    /**
     * Calls onDestroy on the layout about to be replaced: while a popup is up that is the layout
     * in the engine's next slot, otherwise the current one; an empty slot is skipped.
     */
    public void notifyAppropriateLayoutOfDestroy() {

        if (layoutEngine.isCurrentlyShowingPopup()) {

            if(layoutEngine.layoutNext() != null) {
                ((LayoutParent) layoutEngine.layoutNext()).onDestroy();
            }
        } else {
            if(layoutEngine.layoutCurrent() != null) {
                ((LayoutParent) layoutEngine.layoutCurrent()).onDestroy();
            }
        }

    }

    /**
     * Start screen; its startPebble delegate connects according to the saved reader type and
     * returns whether the flow moved on.
     */
    private void addStartLayout() {

        layoutEngine.addNextLayout(new LayoutStart(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutStart) layoutEngine.layoutNext()).setDelegate(new LayoutStart.LayoutStartDelegate() {
            @Override
            public void pinDemo() {
                Debug.log(TAG, "LayoutStartDelegate() -> pinDemo()");
            }

            @Override
            public void getPebbleNow() {
                Debug.log(TAG, "LayoutStartDelegate() -> getPebbleNow()");
            }

            @Override
            public void userGuide() {
            }

            @Override
            public void askCardReaderType() {
                Debug.logInfo("StartLayoutDelegate", "askCardReaderType");
                WorkflowActivity.this.askCardReaderType();
            }

            // Audio with a reader already detected shows PLEASE_WAIT, creates the API and reports
            // the connection; an audio reader not yet detected breaks out of the switch and, like
            // any other type, goes to INSERT_PEBBLE. USB with the reader and permission connects;
            // without permission it sets dontFinish, because the system permission dialog pauses
            // the activity, and returns false.
            @Override
            public boolean startPebble() {
                Debug.logInfo("StartLayoutDelegate", "gotoLoginLayout");

                AppData appData = AppData.getInstance();

                switch (appData.cardReaderType) {
                    case AUDIO:
                        if (appData.isPebbleCurrentlyConnected) {
                            Debug.logInfo("StartLayoutDelegate", "gotoLoginLayout audio - pebbleconnected");
                            gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                            ApiHelper.createAPI(appData);
                            appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
                            return true;
                        } else {
                            Debug.logInfo("StartLayoutDelegate", "gotoLoginLayout audio - no pebble where is pebble??");
                        }
                        break;
                    case USB:
                        if (UsbHelper.isPebblePresent(AppData.getInstance().workflowActivity)) {
                            if (UsbHelper.hasPermission(AppData.getInstance().workflowActivity)) {
                                Debug.logInfo("StartLayoutDelegate", "gotoLoginLayout usb - pebbleconnected");
                                handlePebbleConnectedEvent();
                                return true;
                            } else {
                                Debug.logInfo("StartLayoutDelegate", "gotoLoginLayout usb - pebbleconnected but no permission");
                                AppData.getInstance().dontFinish = true;
                                UsbHelper.requestPermission(AppData.getInstance().workflowActivity, true);//requestPermission in StartLayoutDelegate
                                return false;
                            }
                        } else {
                            Debug.logInfo("StartLayoutDelegate", "gotoLoginLayout usb - no pebble, insert pebble or switch comms");
                            return WorkflowActivity.this.gotoLayout(AppStatics.Layout.INSERT_PEBBLE, LayoutEngine.AnimationType.FORWARD);
                        }
                }
                return WorkflowActivity.this.gotoLayout(AppStatics.Layout.INSERT_PEBBLE, LayoutEngine.AnimationType.FORWARD);
            }
        });

    }

    /**
     * Screen shown while waiting for a reader to be plugged in.
     */
    private void addInsertPebbleLayout() {

        layoutEngine.addNextLayout(new LayoutInsertPebble(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutInsertPebble) layoutEngine.layoutNext()).setDelegate(new LayoutInsertPebble.LayoutInsertPebbleDelegate() {
            // Cancel shows PLEASE_WAIT, shuts the API down through killAPI and sets
            // ignoreNextProcessing in AppData.
            @Override
            public void cancelTransaction() {
                Debug.logInfo("LayoutInsertPebbleTcrVersionV2Delegate", "cancel");
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                killAPI();
                AppData.getInstance().ignoreNextProcessing = true;
            }

            @Override
            public void userGuide() {
                Debug.logInfo("LayoutInsertPebbleTcrVersionV2Delegate", "userGuide");
                // Opens the user guide in whatever app handles ACTION_VIEW for the address;
                // startActivity throws ActivityNotFoundException if no app can.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.merchant-bank.example/user-guide/"));
                startActivity(intent);
            }

            @Override
            public void askCardReaderType() {
                Debug.logInfo("LayoutInsertPebbleTcrVersionV2Delegate", "askCardReaderType");
                WorkflowActivity.this.askCardReaderType();
            }
        });
    }

    /**
     * Map view of a transaction; back returns to the AC details screen when the record's type
     * contains INQUIRY, and to the card details screen otherwise or when there is no record.
     */
    private void addTransactionLocationLayout() {
        layoutEngine.addNextLayout(new LayoutTransactionLocation(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutTransactionLocation) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionLocation.LayoutTransactionDelegate() {
            @Override
            public void delegateBack() {
                Debug.log(TAG, "LayoutTransactionDelegate() -> delegateBack()");
                AppData appData = AppData.getInstance();
                if (appData.transactionDetails != null && appData.transactionDetails.getTransactionType().contains("INQUIRY")) {
                    gotoLayout(AppStatics.Layout.TRANSACTION_DETAILS_AC, LayoutEngine.AnimationType.INSTANT);
                } else {
                    gotoLayout(AppStatics.Layout.TRANSACTION_DETAILS, LayoutEngine.AnimationType.INSTANT);
                }
            }
        });
    }

    /**
     * The message argument names the transaction to start once the reference is typed, as the text
     * of a SelectedTransactionType constant; the reference is stored in AppData before the
     * transaction starts.
     */
    private void addTransactionReferenceLayout(final String message) {
        layoutEngine.addNextLayout(new LayoutTransactionReference(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutTransactionReference) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionReference.LayoutTransactionReferenceDelegate() {
            @Override
            public void enterReference(String reference) {
                Debug.log(TAG, "addTransactionReferenceLayout() -> reference: " + reference);

                AppData appData = AppData.getInstance();
                appData.transactionReferenceNumber = reference;
                if(message.equalsIgnoreCase("TRANSACTION_TYPE_GOODS_SERVICES")){
                    startSelectedTransaction(AppStatics.SelectedTransactionType.TRANSACTION_TYPE_GOODS_SERVICES);
                }
                else if(message.equalsIgnoreCase("TRANSACTION_TYPE_REFUND")){
                    startSelectedTransaction(AppStatics.SelectedTransactionType.TRANSACTION_TYPE_REFUND);
                }
                else {
                    // Any other message is only logged, and this screen stays up.
                    Debug.log(TAG, "addTransactionReferenceLayout() -> Unknown transaction Type " + reference);
                }

            }

            @Override
            public void cancel() {
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT);
            }
        });

    }

    /**
     * Settings screen: about, back to the start, and a request to resend the merchant's daily
     * statement.
     */
    private void addSettingsLayout() {
        layoutEngine.addNextLayout(new LayoutSettings(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutSettings) layoutEngine.layoutNext()).setDelegate(new LayoutSettings.LayoutSettingsDelegate() {
            @Override
            public void aboutDelegate() {
                Debug.log(TAG, "LayoutSettingsDelegate() -> aboutDelegate()");
                gotoLayout(AppStatics.Layout.ABOUT, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void backDelegate() {
                Debug.log(TAG, "LayoutSettingsDelegate() -> backDelegate()");
                AppData appData = AppData.getInstance();
                // Back reloads preferences from file and clears the action queue before returning
                // to START_TRANSACTION.
                AppDataHelper.restoreDataFromPreferencesFile(context);
                appData.actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            // Queues RESEND_MERCHANT_DAILY_STATEMENT tied to the SETTINGS layout before calling
            // the API, so the pending request is already recorded when its answer can arrive.
            @Override
            public void generateDailyStatement() {
                Debug.log(TAG, "LayoutSettingsDelegate() -> generateDailyStatement()");

                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.RESEND_MERCHANT_DAILY_STATEMENT);
                currentApiAction.setLayout(AppStatics.Layout.SETTINGS);
                appData.actionQueue.add(currentApiAction);

                appData.api.resendMerchantStatement(new ApiMerchantStatementListener());

                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);

            }


        });
    }

    /**
     * First linking screen; the controller and message travel unchanged through the link and
     * merchant-id screens, so the merchant number ends up submitted to this same StringController.
     */
    private void addPebbleAuthorizeEULA(final StringController controller, final String message) {
        layoutEngine.addNextLayout(new LayoutPebbleAuthorizeEULA(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutPebbleAuthorizeEULA) layoutEngine.layoutNext()).setDelegate(new LayoutPebbleAuthorizeEULA.LayoutPebbleAuthorizeEULADelegate() {
            @Override
            public void linkNow() {
                Debug.log(TAG, "LayoutPebbleAuthorizeEULADelegate() -> linkNow()");
                gotoLayout(AppStatics.Layout.PEBBLE_AUTHORIZE_LINK, LayoutEngine.AnimationType.INSTANT, controller, message);
            }

            @Override
            public void userGuide() {
                Debug.log(TAG, "LayoutStartDelegate() -> userGuide()");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.merchant-bank.example/user-guide/"));
                startActivity(intent);
            }

            @Override
            public void watchVideoNow() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.merchant-bank.example/user-guide/"));
                startActivity(intent);
            }

            // With an API, its current process is cancelled; without one there is nothing to
            // cancel, so it goes straight to START.
            @Override
            public void cancelLinkingPebble() {
                AppData appData = AppData.getInstance();
                if(appData.api != null) {
                    appData.api.cancelCurrentProcess();
                } else {
                    gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT, null, "");
                }
            }
        });
    }

    private void addPebbleAuthorizeLink(final StringController controller, final String message) {
        layoutEngine.addNextLayout(new LayoutPebbleAuthorizeLink(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutPebbleAuthorizeLink) layoutEngine.layoutNext()).setDelegate(new LayoutPebbleAuthorizeLink.LayoutPebbleAuthorizeLinkDelegate() {
            @Override
            public void linkNow() {
                Debug.log(TAG, "LayoutPebbleAuthorizeLinkDelegate() -> linkNow()");
                gotoLayout(AppStatics.Layout.PEBBLE_AUTHORIZE_MERCHANT_ID, LayoutEngine.AnimationType.INSTANT, controller, message);
            }
        });
    }

    /**
     * Merchant-id screen: the number is stored in AppData and PLEASE_WAIT goes up before it is
     * submitted to the controller, so the wait screen covers the API's work.
     */
    private void addPebbleAuthorizeMerchantId(final StringController controller, final String message) {
        layoutEngine.addNextLayout(new LayoutPebbleAuthorizeMerchantId(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutPebbleAuthorizeMerchantId) layoutEngine.layoutNext()).setDelegate(new LayoutPebbleAuthorizeMerchantId.LayoutPebbleAuthorizeMerchantIdDelegate() {
            @Override
            public void getOTP(String merchantNumber) {
                Debug.log(TAG, "LayoutPebbleAuthorizeMerchantIdDelegate() -> getOTP() for " + merchantNumber);
                AppData.getInstance().merchantNumber = merchantNumber;
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                controller.submit(merchantNumber);
            }
        });
    }

    /**
     * Passes the typed one-time code straight to the controller; no wait screen is shown here.
     */
    private void addPebbleAuthorizeMerchantOTP(final StringController controller, final String message) {
        layoutEngine.addNextLayout(new LayoutPebbleAuthorizeMerchantOTP(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutPebbleAuthorizeMerchantOTP) layoutEngine.layoutNext()).setDelegate(new LayoutPebbleAuthorizeMerchantOTP.LayoutPebbleAuthorizeMerchantOTPDelegate() {
            @Override
            public void next(String data) {
                Debug.log(TAG, "LayoutPebbleAuthorizeMerchantOTPDelegate() -> next()");
                controller.submit(data);
            }
        });
    }

    /**
     * Supervisor creation while linking; selecting instead moves to the select screen with the
     * same controller and message.
     */
    private void addPebbleAuthorizeCreateSupervisor(final UsernameController controller, final String message) {
        layoutEngine.addNextLayout(new LayoutPebbleAuthorizeCreateSupervisor(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutPebbleAuthorizeCreateSupervisor) layoutEngine.layoutNext()).setDelegate(new LayoutPebbleAuthorizeCreateSupervisor.LayoutPebbleAuthorizeCreateSupervisorDelegate() {
            @Override
            public void selectSupervisor(String s) {
                Debug.log(TAG, "addPebbleAuthorizeCreateSupervisor() -> selectSupervisor()");
                gotoLayout(AppStatics.Layout.PEBBLE_AUTHORIZE_SELECT_SUPERVISOR, LayoutEngine.AnimationType.INSTANT, controller, message);
            }

            // The two PINs go into AppData and only the name is submitted to the controller,
            // followed by PLEASE_WAIT.
            @Override
            public void createSupervisor(String name, String pin, String confirmPin) {
                Debug.log(TAG, "addPebbleAuthorizeCreateSupervisor() -> createSupervisor() : " + name);
                AppData.getInstance().pin = pin;
                AppData.getInstance().confirmPin = confirmPin;
                controller.submitUsername(name);
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            // After Ok the create screen is rebuilt with the same controller and an empty message.
            @Override
            public void pinsDoNotMatch() {
                Generic.Callback callback = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                        gotoLayout(AppStatics.Layout.PEBBLE_AUTHORIZE_CREATE_SUPERVISOR, LayoutEngine.AnimationType.INSTANT, controller, "");
                    }
                };

                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, languageEngine.getText(R.string.Reversal_PINS_Do_Not_Match), "Ok", callback, "", null);
            }

        });
    }

    /**
     * Supervisor selection while linking; enterSupervisorName logs the typed name and submits an
     * empty username to the controller, and back rebuilds the create screen.
     */
    private void addPebbleAuthorizeSelectSupervisor(final UsernameController controller, final String message) {
        layoutEngine.addNextLayout(new LayoutPebbleAuthorizeSupervisor(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutPebbleAuthorizeSupervisor) layoutEngine.layoutNext()).setDelegate(new LayoutPebbleAuthorizeSupervisor.LayoutPebbleAuthorizeSupervisorDelegate() {

            @Override
            public void backDelegate() {
                Debug.log(TAG, "addPebbleAuthorizeSelectSupervisor() -> backDelegate()");
                gotoLayout(AppStatics.Layout.PEBBLE_AUTHORIZE_CREATE_SUPERVISOR, LayoutEngine.AnimationType.INSTANT, controller, "");
            }

            @Override
            public void enterSupervisorName(String string) {
                Debug.log(TAG, "addPebbleAuthorizeSelectSupervisor() -> enterSupervisorName() : " + string);
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                controller.submitUsername("");
            }
        });
    }

    /**
     * Popup used by showConfirmationPopup; both buttons clear isShowingError and hide the popup,
     * done passing true and cancel false to popupDoneCallBack, and each returns false when hiding
     * was refused because a transition was busy.
     */
    private void addConfirmationBox(final String message) {
        layoutEngine.addNextLayout(new LayoutPopupConfirmationBox(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutPopupConfirmationBox) layoutEngine.layoutNext()).setMessage(message);

        ((LayoutPopupConfirmationBox) layoutEngine.layoutNext()).setDelegate(new LayoutPopupConfirmationBox.LayoutPopupConfirmationBoxDelegate() {
            @Override
            public boolean delegateDone() {
                Debug.log(TAG, "LayoutPopupConfirmationBoxDelegate() -> delegateDone");
                isShowingError = false;
                return hidePopupIfPossible(true);
            }

            @Override
            public boolean delegateCancel() {
                Debug.log(TAG, "LayoutPopupConfirmationBoxDelegate() -> delegateCancel");
                isShowingError = false;
                return hidePopupIfPossible(false);
            }
        });
    }

    /**
     * Wait screen; the message comes from gotoLayout and may be empty.
     */
    private void addPleaseWaitLayout(String message) {
        layoutEngine.addNextLayout(new LayoutPleaseWait(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutPleaseWait) layoutEngine.layoutNext()).setDelegate(new LayoutPleaseWait.LayoutPleaseWaitDelegate() {
        });
        ((LayoutPleaseWait) layoutEngine.layoutNext()).setMessage(message);
    }

    private void addAudioOptimizationLayout() {
        layoutEngine.addNextLayout(new LayoutAudioOptimization(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutAudioOptimization) layoutEngine.layoutNext()).setDelegate(new LayoutAudioOptimization.LayoutAudioOptimizationDelegate() {
        });
    }

    /**
     * Submits the amount already held in AppData.transactionAmount, not a value read from this
     * screen; cancel shows PLEASE_WAIT, cancels the controller and records the abort for the
     * intent result.
     */
    private void addConfirmAmountLayout(final Controller controller) {
        layoutEngine.addNextLayout(new LayoutConfirmAmount(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutConfirmAmount) layoutEngine.layoutNext()).setDelegate(new LayoutConfirmAmount.LayoutConfirmAmountDelegate() {
            @Override
            public void submitAmount() {
                Debug.log(TAG, "LayoutConfirmAmountDelegate() -> submitAmount");
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                Amount amountObject = AppData.getInstance().transactionAmount;
                ((AmountController) controller).submit(amountObject);
            }

            @Override
            public void cancelTransaction() {
                Debug.log(TAG, "LayoutConfirmAmountDelegate() -> cancelTransaction");

                AppData appData = AppData.getInstance();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                controller.cancel();
                appData.isAborted = true;
                IntentV2Helper.setUserCancelled("User cancelled on Confirm Amount");
            }

        });
    }

    /**
     * Cancel stops the InsertCardController and records the abort for the intent result without
     * changing the screen itself.
     */
    private void addInsertCardLayout(final Controller controller) {
        layoutEngine.addNextLayout(new LayoutInsertCard(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutInsertCard) layoutEngine.layoutNext()).setDelegate(new LayoutInsertCard.LayoutInsertCardDelegate() {

            @Override
            public void cancelTransaction() {
                Debug.log(TAG, "LayoutInsertCardDelegate() -> cancelTransaction");
                ((InsertCardController) controller).cancel();
                AppData.getInstance().isAborted = true;
                IntentV2Helper.setUserCancelled("User cancelled on Insert or Tap Card");
            }

            @Override
            public void payWithZapper() {

            }
        });
    }

    /**
     * The screen is given the remove-card controller directly, and its delegate has no callbacks.
     */
    private void addRemoveCardLayout(final Controller controller) {
        layoutEngine.addNextLayout(new LayoutRemoveCard(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutRemoveCard) layoutEngine.layoutNext()).setController((DefaultRemoveCardController) controller);

        ((LayoutRemoveCard) layoutEngine.layoutNext()).setDelegate(new LayoutRemoveCard.LayoutRemoveCardDelegate() {
        });
    }

    /**
     * Shows the controller's choices under the given message; acceptSelection receives an index
     * into getResponseList() and submits that entry, so the index must lie within the list.
     */
    private void addPebblePromptListLayout(final Controller controller, final String message) {
        layoutEngine.addNextLayout(new LayoutPebblePromptList(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutPebblePromptList) layoutEngine.layoutNext()).setController((ListController) controller, message);

        ((LayoutPebblePromptList) layoutEngine.layoutNext()).setDelegate(new LayoutPebblePromptList.LayoutPebblePromptListDelegate() {
            @Override
            public void cancelTransaction() {
                Debug.log(TAG, "LayoutPebblePromptListDelegate() -> cancelTransaction");

                AppData appData = AppData.getInstance();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                controller.cancel();
                appData.isAborted = true;
                IntentV2Helper.setUserCancelled("User cancelled on Pebble Prompt List " + message);

            }

            @Override
            public void acceptSelection(int response) {
                Debug.log(TAG, "LayoutPebblePromptListDelegate() -> acceptSelection");
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                ((ListController) controller).submit(((ListController) controller).getResponseList().get(response));
            }
        });
    }

    /**
     * selectedServerMessagePosition is set before moving to the details screen, which reads it
     * when built; back resets it to -1.
     */
    private void addServerMessagesList() {
        layoutEngine.addNextLayout(new LayoutServerMessagesList(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutServerMessagesList) layoutEngine.layoutNext()).setDelegate(new LayoutServerMessagesList.LayoutServerMessagesListDelegate() {
            @Override
            public void delegateBack() {
                Debug.log(TAG, "LayoutServerMessagesListDelegate() -> delegateBack");
                selectedServerMessagePosition = -1;
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void showMessage(int position) {
                selectedServerMessagePosition = position;
                Debug.log(TAG, "LayoutServerMessagesListDelegate() -> showMessage() - position: " + selectedServerMessagePosition);
                gotoLayout(AppStatics.Layout.SERVER_MESSAGE_DETAILS, LayoutEngine.AnimationType.INSTANT);
            }
        });
    }

    private void addLayoutServerMessageDetails() {
        layoutEngine.addNextLayout(new LayoutServerMessageDetails(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutServerMessageDetails) layoutEngine.layoutNext()).setDelegate(new LayoutServerMessageDetails.LayoutServerMessageDetailsDelegate() {
            @Override
            public void back() {
                Debug.log(TAG, "addLayoutServerMessageDetails() -> back()");
                selectedServerMessagePosition = -1;
                gotoLayout(AppStatics.Layout.LIST_OF_SERVER_MESSAGES, LayoutEngine.AnimationType.INSTANT);

            }

            // Queues GET_SERVER_MESSAGES tied to the list layout, then deletes the message by its
            // uuid; no wait screen is shown.
            @Override
            public void dontShowMessageAgain(String uuid) {
                selectedServerMessagePosition = -1;
                Debug.log(TAG, "addLayoutServerMessageDetails() -> dontShowMessageAgain() : uuid: " + uuid);
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.GET_SERVER_MESSAGES);
                currentApiAction.setLayout(AppStatics.Layout.LIST_OF_SERVER_MESSAGES);
                appData.actionQueue.add(currentApiAction);

                appData.api.deleteInformationMessage(uuid);
            }
        });

        ((LayoutServerMessageDetails) layoutEngine.layoutNext()).setObject(selectedServerMessagePosition);

    }

    /**
     * The history delegates share one pattern for API work: clear actionQueue, queue a
     * CurrentApiAction naming the request and the layout tied to it, call the API, then show
     * PLEASE_WAIT.
     */
    private void addTransactionHistoryLayout() {
        layoutEngine.addNextLayout(new LayoutTransactionHistory(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionHistory) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionHistory.LayoutTransactionHistoryDelegate() {
            @Override
            public void backDelegate() {
                Debug.log(TAG, "LayoutTransactionHistoryDelegate() -> backdDelegate");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT);
            }

            // The record is handed over only if the navigation really landed on the details
            // screen, since gotoLayout can refuse while busy.
            @Override
            public void showTransactionDetails(TransactionHistory record) {
                Debug.log(TAG, "showTransactionDetails()");
                gotoLayout(AppStatics.Layout.TRANSACTION_DETAILS, LayoutEngine.AnimationType.INSTANT);
                if (layoutCurrentlyShown == AppStatics.Layout.TRANSACTION_DETAILS && layoutEngine.layoutCurrent() instanceof LayoutTransactionDetails) {
                    try {
                        ((LayoutTransactionDetails) layoutEngine.layoutCurrent()).setDetailsObject(record);
                    } catch (Exception e) {
                        Debug.log(TAG+":Execption", e.getMessage()==null?"Unknown":e.getMessage());
                    }
                }
            }

            @Override
            public void showSupervisors() {
                Debug.log(TAG, "showSupervisors()");

                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.VALIDATE_SUPERVISOR_FOR_HISTORY);
                appData.actionQueue.add(currentApiAction);
                appData.api.validateSupervisor();

                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);

            }

            // Passes the size of the history list held in AppData, so the first lookup from the
            // start screen passes 0 and a later one the count already held.
            @Override
            public void showMore() {
                Debug.log(TAG, "showMore()");
                final AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.TRANSACTION_HISTORY);
                currentApiAction.setLayout(AppStatics.Layout.TRANSACTION_HISTORY);
                appData.actionQueue.add(currentApiAction);

                appData.api.lookupTransactionHistory(new ApiTransactionHistoryListener(appData.transactionHistory.size()));

                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void search() {
                Debug.log(TAG, "search()");
            }
        });
    }

    /**
     * Same as the card history screen, but with the _AC actions, ApiTransactionHistoryACListener
     * and the _AC layouts.
     */
    private void addTransactionHistoryACLayout() {
        layoutEngine.addNextLayout(new LayoutTransactionHistoryAC(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionHistoryAC) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionHistoryAC.LayoutTransactionHistoryACDelegate() {
            @Override
            public void backDelegate() {
                Debug.log(TAG, "LayoutTransactionHistoryDelegate() -> backdDelegate");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void showTransactionDetails(TransactionHistory record) {
                Debug.log(TAG, "showTransactionDetails()");
                gotoLayout(AppStatics.Layout.TRANSACTION_DETAILS_AC, LayoutEngine.AnimationType.INSTANT);
                if (layoutCurrentlyShown == AppStatics.Layout.TRANSACTION_DETAILS_AC && layoutEngine.layoutCurrent() instanceof LayoutTransactionDetailsAC) {
                    try {
                        ((LayoutTransactionDetailsAC) layoutEngine.layoutCurrent()).setDetailsObject(record);
                    } catch (Exception e) {
                        Debug.log(TAG+":Execption", e.getMessage()==null?"Unknown":e.getMessage());
                    }
                }
            }

            @Override
            public void showSupervisors() {
                Debug.log(TAG, "showSupervisors()");

                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.VALIDATE_SUPERVISOR_FOR_HISTORY_AC);
                appData.actionQueue.add(currentApiAction);
                appData.api.validateSupervisor();

                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);

            }

            @Override
            public void showMore() {
                Debug.log(TAG, "showMore()");
                final AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.TRANSACTION_HISTORY_AC);
                currentApiAction.setLayout(AppStatics.Layout.TRANSACTION_HISTORY_AC);
                appData.actionQueue.add(currentApiAction);

                appData.api.lookupTransactionHistory(new ApiTransactionHistoryACListener(appData.transactionHistory.size()));

                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void search() {
                Debug.log(TAG, "search()");
            }
        });
    }

    /**
     * Queues GET_SERVER_MESSAGES tied to the message list and asks the API to look up the
     * merchant; the list screen is not opened here.
     */
    private void showServerMessages() {
        AppData appData = AppData.getInstance();
        appData.actionQueue.clear();

        CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.GET_SERVER_MESSAGES);
        currentApiAction.setLayout(AppStatics.Layout.LIST_OF_SERVER_MESSAGES);
        appData.actionQueue.add(currentApiAction);

        appData.api.lookupMerchant();
    }

    /**
     * Each of the three start screens resets the same per-transaction fields and both queues, so
     * returning to one discards any half-built transaction.
     */
    private void addStartTransactionLayout() {
        AppData appData = AppData.getInstance();
        appData.queueLayouts = false;
        layoutQueue.clear();
        appData.actionQueue.clear();
        appData.selectedTransactionType = null;
        appData.validatedUser = null;
        appData.transactionUUID = "";
        appData.refundAmount = 0;
        appData.transactionReferenceNumber = "";
        appData.signature = null;

        layoutEngine.addNextLayout(new LayoutStartTransaction(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutStartTransaction) layoutEngine.layoutNext()).setDelegate(new LayoutStartTransaction.LayoutStartTransactionDelegate() {

            @Override
            public void gotoStartCardTransactionDelegate() {
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.START_CARD_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void gotoStartACTransactionDelegate() {
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.START_AC_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void gotoStartCardAndACTransactionDelegate() {
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.START_TRANSACTION_HOME, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    /**
     * Records which start screen was picked in currentStartTransactionLayout before opening it;
     * the back delegates of those screens clear it.
     */
    private void addStartTransactionHomeLayout() {
        layoutEngine.addNextLayout(new LayoutStartTransactionHome(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutStartTransactionHome) layoutEngine.layoutNext()).setDelegate(new LayoutStartTransactionHome.LayoutStartTransactionHomeDelegate() {
            @Override
            public void startCardTransactionDelegate() {
                AppData appData = AppData.getInstance();
                appData.currentStartTransactionLayout = AppStatics.Layout.START_CARD_TRANSACTION;
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.START_CARD_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void startACTransactionDelegate() {
                AppData appData = AppData.getInstance();
                appData.currentStartTransactionLayout = AppStatics.Layout.START_AC_TRANSACTION;
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.START_AC_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    /**
     * Same reset as addStartTransactionLayout, then mandate creation, mandate search, history,
     * settings and message actions for authenticated collections.
     */
    private void addStartACTransactionLayout() {
        AppData appData = AppData.getInstance();
        appData.queueLayouts = false;
        layoutQueue.clear();
        appData.actionQueue.clear();
        appData.selectedTransactionType = null;
        appData.validatedUser = null;
        appData.transactionUUID = "";
        appData.refundAmount = 0;
        appData.transactionReferenceNumber = "";
        appData.signature = null;

        layoutEngine.addNextLayout(new LayoutStartACTransaction(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutStartACTransaction) layoutEngine.layoutNext()).setDelegate(new LayoutStartACTransaction.LayoutStartACTransactionDelegate() {
            @Override
            public void createMandateDelegate() {
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.CREATE_MANDATE, LayoutEngine.AnimationType.INSTANT);
            }

            // mandateObject is cleared first, so gotoLayout's mandate check sees only the result
            // of this lookup.
            @Override
            public void searchMandateDelegate() {
                Debug.log(TAG, "addStartACTransactionLayout() -> searchMandateDelegate()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();
                mandateObject = null;

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.SEARCH_MANDATE);
                currentApiAction.setLayout(AppStatics.Layout.CONFIRM_SEARCHED_MANDATE);
                appData.actionQueue.add(currentApiAction);

                appData.api.lookupMandate(new ApiLookupMandateListener());

                WorkflowActivity.this.gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            // Queues an action with a null request type tagged with SETTINGS; setting the layout
            // after add still works because the queue holds the same object.
            @Override
            public void settingsDelegate() {
                Debug.log(TAG, "addStartACTransactionLayout() -> settingsDelegate()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(null);
                appData.actionQueue.add(currentApiAction);
                currentApiAction.setLayout(AppStatics.Layout.SETTINGS);

                WorkflowActivity.this.gotoLayout(AppStatics.Layout.SETTINGS, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void acTransactionHistoryDelegate() {
                Debug.log(TAG, "addStartACTransactionLayout() -> acTransactionHistoryDelegate()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.TRANSACTION_HISTORY_AC);
                currentApiAction.setLayout(AppStatics.Layout.TRANSACTION_HISTORY_AC);
                appData.actionQueue.add(currentApiAction);

                appData.api.lookupTransactionHistory(new ApiTransactionHistoryACListener(0));

                WorkflowActivity.this.gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void showServerMessagesDelegate() {
                showServerMessages();
            }

            @Override
            public void backDelegate() {
                AppData appData = AppData.getInstance();
                appData.currentStartTransactionLayout = null;
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    private void addStartCardTransactionLayout() {
        AppData appData = AppData.getInstance();
        appData.queueLayouts = false;
        layoutQueue.clear();
        appData.actionQueue.clear();
        appData.selectedTransactionType = null;
        appData.validatedUser = null;
        appData.transactionUUID = "";
        appData.refundAmount = 0;
        appData.transactionReferenceNumber = "";
        appData.signature = null;

        layoutEngine.addNextLayout(new LayoutStartCardTransaction(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutStartCardTransaction) layoutEngine.layoutNext()).setDelegate(new LayoutStartCardTransaction.LayoutStartCardTransactionDelegate() {
            // A forced firmware update blocks the sale and asks about the update again; otherwise
            // the sale waits for a reference when one is required, or starts at once.
            @Override
            public void startTransactionDelegate() {
                Debug.log(TAG, "addStartCardTransactionLayout() -> startTransactionDelegate()");
                AppData appData = AppData.getInstance();

                if (!appData.isForceFirmwareUpdate.get()) {
                    if(AppData.getInstance().isTransactionReferenceRequired.get())
                        gotoLayout(AppStatics.Layout.TRANSACTION_REFERENCE, LayoutEngine.AnimationType.INSTANT, null, "TRANSACTION_TYPE_GOODS_SERVICES");
                    else
                        startSelectedTransaction(AppStatics.SelectedTransactionType.TRANSACTION_TYPE_GOODS_SERVICES);
                }else{
                    showConfirmFirmwareUpdate(appData.workflowActivity.getString(R.string.Cannot_Continue_Without_Firmware_Update));
                }
            }

            @Override
            public void transactionHistoryDelegate() {
                Debug.log(TAG, "addStartCardTransactionLayout() -> transactionHistoryDelegate()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.TRANSACTION_HISTORY);
                currentApiAction.setLayout(AppStatics.Layout.TRANSACTION_HISTORY);
                appData.actionQueue.add(currentApiAction);

                appData.api.lookupTransactionHistory(new ApiTransactionHistoryListener(0));

                WorkflowActivity.this.gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void settingsDelegate() {
                Debug.log(TAG, "addStartCardTransactionLayout() -> settingsDelegate()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(null);
                appData.actionQueue.add(currentApiAction);
                currentApiAction.setLayout(AppStatics.Layout.SETTINGS);


                WorkflowActivity.this.gotoLayout(AppStatics.Layout.SETTINGS, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            // Refunds first need a supervisor: the queued VALIDATE_SUPERVISOR_FOR_REFUND action
            // records what the validation is for, and no wait screen is shown here.
            @Override
            public void startRefundDelegate() {
                Debug.log(TAG, "addStartCardTransactionLayout() -> startRefundDelegate()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.VALIDATE_SUPERVISOR_FOR_REFUND);
                appData.actionQueue.add(currentApiAction);

                appData.api.validateSupervisor();
            }

            @Override
            public void showServerMessagesDelegate() {
                showServerMessages();
            }

            @Override
            public void backDelegate() {
                AppData appData = AppData.getInstance();
                appData.currentStartTransactionLayout = null;
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    /**
     * Index of the server message shown in details, -1 when none is selected.
     */
    private int selectedServerMessagePosition = -1;

    /**
     * PIN keypad bound to the scrambled-keypad controller; completion shows PLEASE_WAIT before
     * telling the controller, and too many digits only raise an info popup.
     */
    private void addPINKeypadLayout(final Controller controller) {
        layoutEngine.addNextLayout(new LayoutPINKeypad(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutPINKeypad) layoutEngine.layoutNext()).setController((ScrambledKeypadPinEntryController) controller);

        ((LayoutPINKeypad) layoutEngine.layoutNext()).setDelegate(new LayoutPINKeypad.LayoutPINKeypadDelegate() {
            @Override
            public void maxLimitReached() {

                Debug.log(TAG, "LayoutPINKeypadDelegate() -> maxLimitReached()");
                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, "Maxmimum PIN digits reached", "Ok", null, "", null);

            }

            @Override
            public void submitPINCompleted(ScrambledKeypadPinEntryController controller) {
                Debug.logInfo("LayoutPINKeypadDelegate", "submitPINCompleted");
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                controller.submitPinCompleted();
            }

            // Cancel asks first; only a Yes answer shows PLEASE_WAIT, cancels the controller,
            // clears the queue and records the abort for the intent result.
            @Override
            public void cancel(final ScrambledKeypadPinEntryController controller) {
                Generic.CallbackWithResult callback = new Generic.CallbackWithResult() {
                    @Override
                    public void callCallback(boolean result) {
                        Debug.log(TAG, "LayoutPINKeypadDelegate() -> CallbackWithResult() -> callCallback()");
                        if (result) {
                            Debug.log(TAG, "LayoutPebblePromptListDelegate() -> cancelTransaction");

                            AppData appData = AppData.getInstance();
                            gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                            controller.cancel();
                            appData.actionQueue.clear();
                            appData.isAborted = true;
                            IntentV2Helper.setUserCancelled("User cancelled on enter card pin");
                        }
                    }
                };

                showConfirmationPopup(WorkflowActivity.this.getString(R.string.Confirm_Cancel_Transaction), "No", "Yes", callback);
            }
        });
    }

    /**
     * Shows AppData.transactionResultSummary; done leaves queue mode, shows only the next queued
     * layout and then drops the rest of the queue.
     */
    private void addTransactionOutcomeLayout() {
        layoutEngine.addNextLayout(new LayoutTransactionOutcome(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutTransactionOutcome) layoutEngine.layoutNext()).setOutcome(AppData.getInstance().transactionResultSummary);
        Debug.log(TAG, "addTransactionOutcomeLayout() setDelegate");
        ((LayoutTransactionOutcome) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionOutcome.LayoutTransactionOutcomeDelegate() {
            @Override
            public void delegateDone() {
                Debug.log(TAG, "LayoutTransactionOutcomeDelegate() -> delegateDone()");
                AppData.getInstance().queueLayouts = false;
                gotoQueuedLayout();
                layoutQueue.clear();
            }
        });
        Debug.log(TAG, "addTransactionOutcomeLayout() end!!!!");
    }

    /**
     * Receipt screen tied to a ReceiptController: send, skip, or show an error and return here.
     */
    private void addReceiptDataLayout(final Controller controller) {
        layoutEngine.addNextLayout(new LayoutReceiptData(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutReceiptData) layoutEngine.layoutNext()).setDelegate(new LayoutReceiptData.LayoutReceiptDataDelegate() {

            @Override
            public void sendReceipt() {
                Debug.log(TAG, "LayoutReceiptDataDelegate() -> sendReceipt()");

                AppData appData = AppData.getInstance();

                // Only non-empty contacts are added, so a receipt can go to email, phone, both or
                // neither.
                if (!appData.emailAddressForReceipt.isEmpty()) {
                    ((ReceiptController) controller).addEmail(appData.emailAddressForReceipt);
                }

                if (!appData.mobileNumberForReceipt.isEmpty()) {
                    ((ReceiptController) controller).addMobileNumber(appData.mobileNumberForReceipt);
                }

                appData.queueLayouts = false;
                appData.workflowActivity.layoutQueue.clear();

                ((ReceiptController) controller).submit();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            // When the head action is a TRANSACTION_HISTORY request it is retargeted to the
            // history layout; otherwise queue mode ends and the next queued layout is shown. The
            // controller is cancelled in both cases.
            @Override
            public void noReceipt() {
                Debug.log(TAG, "LayoutReceiptDataDelegate() -> noReceipt()");

                CurrentApiAction currentApi = AppData.getInstance().actionQueue.peek();
                if (currentApi != null && currentApi.getAction() == ApiActions.TRANSACTION_HISTORY) {
                    currentApi.setLayout(AppStatics.Layout.TRANSACTION_HISTORY);
                } else {
                    AppData.getInstance().queueLayouts = false;
                    gotoQueuedLayout();
                }

                ((ReceiptController) controller).cancel();

            }

            @Override
            public void showErrorMessage(String errorMessage) {
                Debug.log(TAG, "LayoutReceiptDataDelegate() -> showErrorMessage()");

                Generic.Callback callback = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                        Debug.log(TAG, "LayoutReceiptDataDelegate() -> Callback() -> callCallback()");
                        gotoLayout(AppStatics.Layout.RECEIPT_DATA, LayoutEngine.AnimationType.INSTANT, controller, "");
                    }
                };

                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, errorMessage, "Ok", callback, "", null);

            }


        });
    }

    /**
     * Amount entry: PLEASE_WAIT goes up before the amount is submitted, and cancel only cancels
     * the controller.
     */
    private void addEnterAmountLayout(final Controller amountController) {
        layoutEngine.addNextLayout(new LayoutEnterAmount(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));


        ((LayoutEnterAmount) layoutEngine.layoutNext()).setDelegate(new LayoutEnterAmount.LayoutEnterAmountDelegate() {
            // Shows the refund-exceeds-original text and returns true; Ok rebuilds the amount
            // screen with the same controller.
            @Override
            public boolean showInvalidAmountPopup(Generic.CallbackWithResult callback) {
                Debug.log(TAG, "LayoutEnterAmountDelegate() -> showInvalidAmountPopup()");
                Generic.Callback callback1 = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                        gotoLayout(AppStatics.Layout.ENTER_AMOUNT, LayoutEngine.AnimationType.INSTANT, amountController, "");

                    }
                };
                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, languageEngine.getText(R.string.Refund_Amount_Bigger_Than_Original), "Ok", callback1, "", null);
                return true;
            }

            @Override
            public void enterAmount(Amount amount) {
                Debug.log(TAG, "LayoutEnterAmountDelegate() -> enterAmount()");
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                ((AmountController) amountController).submit(amount);
            }

            @Override
            public void cancelTransaction() {
                Debug.log(TAG, "LayoutEnterAmountDelegate() -> cancelTransaction()");
                ((AmountController) amountController).cancel();
            }

        });
    }

    /**
     * Card transaction details: back to history, map view, receipt resend, and a refund callback
     * that only logs.
     */
    private void addTransactionDetailsLayout() {

        layoutEngine.addNextLayout(new LayoutTransactionDetails(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionDetails) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionDetails.LayoutTransactionDetailsDelegate() {
            @Override
            public void goBack() {
                Debug.log(TAG, "LayoutTransactionDetailsDelegate() -> goBack()");
                gotoLayout(AppStatics.Layout.TRANSACTION_HISTORY, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void viewOnMap() {
                Debug.log(TAG, "LayoutTransactionDetailsDelegate() -> viewOnMap()");

                gotoLayout(AppStatics.Layout.TRANSACTION_LOCATION, LayoutEngine.AnimationType.INSTANT);

            }

            // The resend is tied to the TRANSACTION_HISTORY layout, and the record goes to the
            // listener that receives the reply.
            @Override
            public void resendReceipt(TransactionHistory transactionHistory) {
                Debug.log(TAG, "LayoutTransactionDetailsDelegate() -> resendReceipt()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.RESEND_RECEIPT);
                currentApiAction.setLayout(AppStatics.Layout.TRANSACTION_HISTORY);
                appData.actionQueue.add(currentApiAction);

                appData.api.resendReceipt(new ApiReceiptListener(transactionHistory));

                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);

            }

            @Override
            public void refund(TransactionHistory transactionHistory) {
                Debug.log(TAG, "LayoutTransactionDetailsDelegate() -> refund()");
            }
        });
    }

    private void addTransactionDetailsACLayout() {

        layoutEngine.addNextLayout(new LayoutTransactionDetailsAC(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionDetailsAC) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionDetailsAC.LayoutTransactionDetailsACDelegate() {
            @Override
            public void goBack() {
                Debug.log(TAG, "LayoutTransactionDetailsACDelegate() -> goBack()");
                gotoLayout(AppStatics.Layout.TRANSACTION_HISTORY_AC, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void viewOnMap() {
                Debug.log(TAG, "LayoutTransactionDetailsACDelegate() -> viewOnMap()");

                gotoLayout(AppStatics.Layout.TRANSACTION_LOCATION, LayoutEngine.AnimationType.INSTANT);

            }

            @Override
            public void resendReceipt(TransactionHistory transactionHistory) {
                Debug.log(TAG, "LayoutTransactionDetailsACDelegate() -> resendReceipt()");
                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.RESEND_RECEIPT);
                currentApiAction.setLayout(AppStatics.Layout.TRANSACTION_HISTORY_AC);
                appData.actionQueue.add(currentApiAction);

                appData.api.resendReceipt(new ApiReceiptListener(transactionHistory));

                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);

            }

            @Override
            public void refund(TransactionHistory transactionHistory) {
                Debug.log(TAG, "LayoutTransactionDetailsACDelegate() -> refund()");
            }
        });
    }

    /**
     * Blank screen shown for START; its delegate moves on to the real start layout.
     */
    private void addBlankLayout() {

        layoutEngine.addNextLayout(new LayoutBlank(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutBlank) layoutEngine.layoutNext()).setDelegate(new LayoutBlank.LayoutBlankDelegate() {
            @Override
            public void gotoStartLayout() {
                WorkflowActivity.this.gotoLayout(AppStatics.Layout.ACTUAL_START_LAYOUT, LayoutEngine.AnimationType.INSTANT);
            }
        });
    }

    /**
     * About screen; back returns to SETTINGS.
     */
    private void addAboutLayout() {

        layoutEngine.addNextLayout(new LayoutAbout(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutAbout) layoutEngine.layoutNext()).setDelegate(new LayoutAbout.LayoutAboutDelegate() {
            @Override
            public void delegateBack() {
                Debug.log(TAG, "LayoutAboutDelegate() -> delegateBack()");
                gotoLayout(AppStatics.Layout.SETTINGS, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    /**
     * Sets the head action's layout to PLEASE_WAIT before submitting the name, so the queued
     * action points at the wait screen; cancel clears the queue and cancels the API process before
     * returning to START_TRANSACTION.
     */
    private void addSelectSupervisorLayout(final UsernameController controller) {
        layoutEngine.addNextLayout(new LayoutSupervisor(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutSupervisor) layoutEngine.layoutNext()).setDelegate(new LayoutSupervisor.LayoutSupervisorDelegate() {
            @Override
            public void enterSupervisorName(String supervisorName) {
                Debug.log(TAG, "LayoutSupervisorDelegate() -> enterSupervisorName() ->" + supervisorName);
                AppData.getInstance().selectedSupervisorName = supervisorName;

                CurrentApiAction currentApiAction = AppData.getInstance().actionQueue.peek();
                if (currentApiAction != null) {
                    currentApiAction.setLayout(AppStatics.Layout.PLEASE_WAIT);
                }

                controller.submitUsername(supervisorName);
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void cancel() {
                Debug.log(TAG, "LayoutSupervisorDelegate() -> cancel()");
                AppData.getInstance().actionQueue.clear();
                AppData.getInstance().api.cancelCurrentProcess();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    /**
     * Supervisor PIN entry, mirroring the name screen: the head action is retargeted to
     * PLEASE_WAIT before the PIN is submitted, and cancel stops the API process and clears the
     * queue.
     */
    private void addEnterSupervisorPinLayout(final PinController controller) {
        Debug.log(TAG, "addEnterSupervisorPinLayout()");
        layoutEngine.addNextLayout(new LayoutEnterSupervisorPIN(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutEnterSupervisorPIN) layoutEngine.layoutNext()).setDelegate(new LayoutEnterSupervisorPIN.LayoutEnterSupervisorPINDelegate() {
            @Override
            public void enterSupervisorPin(String pin) {
                CurrentApiAction currentApiAction = AppData.getInstance().actionQueue.peek();
                if (currentApiAction != null) {
                    currentApiAction.setLayout(AppStatics.Layout.PLEASE_WAIT);
                }
                controller.submitPin(pin);
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void cancel() {
                Debug.log(TAG, "addEnterSupervisorPinLayout() -> cancel()");
                AppData.getInstance().api.cancelCurrentProcess();
                AppData.getInstance().actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");

            }
        });
    }

    /**
     * Choice of search by last card digits or by email; cancel clears the queue and returns to
     * START_TRANSACTION.
     */
    private void addTransactionSearchLayout() {
        Debug.log(TAG, "addTransactionSearchLayout()");

        layoutEngine.addNextLayout(new LayoutTransactionSearch(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionSearch) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionSearch.LayoutTransactionSearchDelegate() {
            @Override
            public void cancel() {
                Debug.log(TAG, "addTransactionSearchLayout() -> cancel()");
                AppData.getInstance().actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void captureSearchCriteriaLastFourDigits() {
                Debug.log(TAG, "addTransactionSearchLayout() -> captureSearchCriteriaLastFourDigits()");
                gotoLayout(AppStatics.Layout.TRANSACTION_SEARCH_CARD, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void captureSearchCriteriaEmail() {
                Debug.log(TAG, "addTransactionSearchLayout() -> captureSearchCriteriaEmail()");
                gotoLayout(AppStatics.Layout.TRANSACTION_SEARCH_EMAIL, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    /**
     * Email search screen, with cancel, search and an invalid-email popup that returns here.
     */
    private void addTransactionSearchEmailLayout() {
        Debug.log(TAG, "addTransactionSearchEmailLayout()");

        layoutEngine.addNextLayout(new LayoutTransactionSearchEmail(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionSearchEmail) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionSearchEmail.LayoutTransactionSearchEmailDelegate() {
            @Override
            public void cancel() {
                Debug.log(TAG, "addTransactionSearchEmailLayout() -> cancel()");
                AppData.getInstance().actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");

            }

            // Keeps the parameter and value in fields so showMore on the results screen can repeat
            // this search with the current list size.
            @Override
            public void search(String email) {
                searchParamterName = ABSATransactionSearchParameters.RECEIPT_RECIPIENT;
                searchParamValue = email;
                Debug.log(TAG, "addTransactionSearchEmailLayout() -> search() -> email : " + email);

                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.CARD_REFUND_TRANSACTION);
                appData.actionQueue.add(currentApiAction);

                AppData.getInstance().api.lookupTransactionHistory(new ApiTransactionSearchListener(ABSATransactionSearchParameters.RECEIPT_RECIPIENT, email));
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);

            }

            // After Ok the email search screen is rebuilt so the address can be typed again.
            @Override
            public void invalidEmail() {
                Generic.Callback callback = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                        gotoLayout(AppStatics.Layout.TRANSACTION_SEARCH_EMAIL, LayoutEngine.AnimationType.INSTANT, null, "");
                    }
                };

                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, languageEngine.getText(R.string.Enter_Valid_Email), "Ok", callback, "", null);

            }
        });
    }

    /**
     * Card-number search screen; like the email search it stores the parameter and value for
     * showMore.
     */
    private void addTransactionSearchCardNumberLayout() {
        Debug.log(TAG, "addTransactionSearchCardNumberLayout()");

        layoutEngine.addNextLayout(new LayoutTransactionSearchCardNumber(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionSearchCardNumber) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionSearchCardNumber.LayoutTransactionSearchCardNumberDelegate() {
            @Override
            public void cancel() {
                Debug.log(TAG, "addTransactionSearchCardNumberLayout() -> cancel()");
                AppData.getInstance().actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void search(String pan) {
                searchParamterName = ABSATransactionSearchParameters.CARD_NUMBER;
                searchParamValue = pan;
                Debug.log(TAG, "addTransactionSearchCardNumberLayout() -> search() -> card : " + pan);

                AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.CARD_REFUND_TRANSACTION);
                appData.actionQueue.add(currentApiAction);

                AppData.getInstance().api.lookupTransactionHistory(new ApiTransactionSearchListener(ABSATransactionSearchParameters.CARD_NUMBER, pan));
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);

            }
        });
    }

    /**
     * PAN entry where the reader asks for chosen digits only; submission maps typed characters to
     * required positions.
     */
    private void addLayoutEnterCardPAN(final Controller controller) {
        Debug.log(TAG, "addLayoutEnterCardPAN()");

        layoutEngine.addNextLayout(new LayoutEnterCardPAN(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutEnterCardPAN) layoutEngine.layoutNext()).setDelegate(new LayoutEnterCardPAN.LayoutEnterCardPANDelegate() {
            @Override
            public void cancel() {
                Debug.log(TAG, "addLayoutEnterCardPAN() -> cancel()");
                ((PanEntryController) controller).cancel();
            }

            @Override
            public void enterPAN(final String digits) {
                Debug.log(TAG, "addLayoutEnterCardPAN() -> enterPAN() -> card : " + digits);

                Map<Integer, Integer> digitToBeSubmitted = new HashMap<>();

                List<Integer> requiredPositions = ((PanEntryController) controller).getRequiredPositions();
                for (int i = 0; i < requiredPositions.size(); i++) {
                    // Digit i of the input goes to the i-th required position, e.g. positions [3,
                    // 7, 12] with input 528 give {3=5, 7=2, 12=8}; the input needs at least as
                    // many characters as positions, each 0 to 9, or charAt or parseInt throws.
                    digitToBeSubmitted.put(requiredPositions.get(i), Integer.parseInt(String.valueOf(digits.charAt(i))));
                }

                Debug.log(TAG, "addLayoutEnterCardPAN() -> Submitting:" + digitToBeSubmitted);
                ((PanEntryController) controller).submitDigits(digitToBeSubmitted);
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }
        });
    }

    private void addLayoutEnterCardPANRandom(final Controller controller) {
        Debug.log(TAG, "addLayoutEnterCardPANRandom()");

        // The layout is told the full PAN length and which positions to ask for before its
        // delegate is set.
        layoutEngine.addNextLayout(new LayoutEnterCardPANRandom(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutEnterCardPANRandom) layoutEngine.layoutNext()).setDigits(((PanEntryController) controller).getPanLength(), ((PanEntryController) controller).getRequiredPositions());
        ((LayoutEnterCardPANRandom) layoutEngine.layoutNext()).setDelegate(new LayoutEnterCardPANRandom.LayoutEnterCardPANRandomDelegate() {
            @Override
            public void cancel() {
                Debug.log(TAG, "addLayoutEnterCardPANRandom() -> cancel()");
                ((PanEntryController) controller).cancel();
            }

            @Override
            public void enterPAN(final String digits) {
                Debug.log(TAG, "addLayoutEnterCardPANRandom() -> enterPAN() -> card : " + digits);

                Map<Integer, Integer> digitToBeSubmitted = new HashMap<>();

                List<Integer> requiredPositions = ((PanEntryController) controller).getRequiredPositions();
                for (int i = 0; i < requiredPositions.size(); i++) {
                    digitToBeSubmitted.put(requiredPositions.get(i), Integer.parseInt(String.valueOf(digits.charAt(i))));
                }

                Debug.log(TAG, "addLayoutEnterCardPANRandom() -> Submitting:" + digitToBeSubmitted);
                ((PanEntryController) controller).submitDigits(digitToBeSubmitted);
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }

            // Shown as an error popup when not every requested digit was filled in.
            @Override
            public void cardNumberIsNotValid() {
                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_ERROR, getText(R.string.All_Card_Numbers_Needed).toString(), "OK", null, "", null);
            }
        });
    }

    /**
     * Search results: cancel, search again, more results and refund of a chosen record.
     */
    private void addTransactionSearchHistoryLayout() {
        Debug.log(TAG, "addTransactionSearchHistoryLayout()");

        layoutEngine.addNextLayout(new LayoutTransactionSearchHistory(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutTransactionSearchHistory) layoutEngine.layoutNext()).setDelegate(new LayoutTransactionSearchHistory.LayoutTransactionSearchHistoryDelegate() {
            @Override
            public void cancel() {
                Debug.log(TAG, "addTransactionSearchHistoryLayout() -> cancel()");
                AppData.getInstance().actionQueue.clear();
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");

            }

            @Override
            public void searchAgain() {
                Debug.log(TAG, "addTransactionSearchHistoryLayout() -> searchAgain()");
                gotoLayout(AppStatics.Layout.TRANSACTION_SEARCH, LayoutEngine.AnimationType.INSTANT, null, "");

            }

            @Override
            public void showMore() {
                Debug.log(TAG, "addTransactionSearchHistoryLayout() -> showMore()");
                final AppData appData = AppData.getInstance();
                appData.actionQueue.clear();

                CurrentApiAction currentApiAction = new CurrentApiAction(ApiActions.CARD_REFUND_TRANSACTION);
                appData.actionQueue.add(currentApiAction);

                AppData.getInstance().api.lookupTransactionHistory(new ApiTransactionSearchListener(searchParamterName, searchParamValue, appData.transactionHistory.size()));
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            // The chosen record's amount and uuid are stored as refundAmount and transactionUUID
            // before the refund starts, directly or after the reference screen.
            @Override
            public void refund(TransactionHistory transactionHistory) {
                Debug.log(TAG, "addTransactionSearchHistoryLayout() -> refund() -> transaction amount : " + transactionHistory.getAmount());
                AppData appData = AppData.getInstance();
                appData.refundAmount = transactionHistory.getAmount();
                appData.transactionUUID = transactionHistory.getUuid();

                if(appData.isTransactionReferenceRequired.get())
                    gotoLayout(AppStatics.Layout.TRANSACTION_REFERENCE, LayoutEngine.AnimationType.INSTANT, null, "TRANSACTION_TYPE_REFUND");

                else
                    startSelectedTransaction(AppStatics.SelectedTransactionType.TRANSACTION_TYPE_REFUND);

            }
        });

    }

    /**
     * Firmware progress screen with no callbacks; updatePebbleFirmwareUpdateProgress and
     * restartingPebble push into it.
     */
    private void addUpdateFirmwareLayout() {
        layoutEngine.addNextLayout(new LayoutFirmwareUpdate(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutFirmwareUpdate) layoutEngine.layoutNext()).setDelegate(new LayoutFirmwareUpdate.LayoutFirmwareUpdateDelegate() {

        });
    }


    /**
     * Reboot-required screen, shown with no delegate.
     */
    private void addFirmwareRequiredReboot() {
        layoutEngine.addNextLayout(new LayoutFirmwareRequireReboot(context, percentDefaultLayoutWidth,percentDefaultLayoutHeight));
    }

    /**
     * Cancel asks for reversal confirmation: yes shows PLEASE_WAIT and cancels the controller, no
     * rebuilds this signature screen with the same controller.
     */
    private void addSignatureLayout(final SignatureController controller) {
        layoutEngine.addNextLayout(new LayoutSignature(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutSignature) layoutEngine.layoutNext()).setController(controller);

        ((LayoutSignature) layoutEngine.layoutNext()).setDelegate(new LayoutSignature.LayoutSignatureDelegate() {
            @Override
            public void cancelTransaction() {
                Debug.logInfo("LayoutSignatureDelegate", "cancelTransaction");
                Generic.Callback callback = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                        gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
                        controller.cancel();
                    }
                };
                Generic.Callback cancelCallback = new Generic.Callback() {
                    @Override
                    public void callCallback() {
                        gotoLayout(AppStatics.Layout.SIGNATURE, LayoutEngine.AnimationType.INSTANT, controller, "");
                    }
                };


                showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO_CONFIRM,
                        languageEngine.getText(R.string.reverse_transaction_confirmation),
                        languageEngine.getText(R.string.yes), callback,languageEngine.getText(R.string.no)
                        , cancelCallback);
            }

            @Override
            public boolean confirmSignature() {
                Debug.logInfo("LayoutSignatureDelegate", "confirmSignature");
                return gotoLayout(AppStatics.Layout.SIGNATURE_CONFIRMATION, LayoutEngine.AnimationType.INSTANT, controller, "");
            }
        });
    }

    /**
     * Confirmation of the drawn signature; redraw returns to SIGNATURE with the same controller,
     * submit sends the signature bytes and shows PLEASE_WAIT.
     */
    private void addSignatureConfirmationLayout(final SignatureController controller) {
        layoutEngine.addNextLayout(new LayoutSignatureConfirmation(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutSignatureConfirmation) layoutEngine.layoutNext()).setController(controller);

        ((LayoutSignatureConfirmation) layoutEngine.layoutNext()).setDelegate(new LayoutSignatureConfirmation.LayoutSignatureConfirmationDelegate() {
            @Override
            public boolean drawSignatureAgain() {
                Debug.logInfo("LayoutSignatureDelegate", "drawSignatureAgain");
                return gotoLayout(AppStatics.Layout.SIGNATURE, LayoutEngine.AnimationType.INSTANT, controller, "");
            }

            @Override
            public void submit(SignatureController controller, byte[] signature) {
                Debug.logInfo("LayoutSignatureDelegate", "submit controller with signature data");
                controller.submit(signature);
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
            }
        });
    }

    /**
     * Mandate creation; the filled object is handed to the confirm screen only if the navigation
     * really reached it.
     */
    private void addLayoutCreateMandate() {
        layoutEngine.addNextLayout(new LayoutCreateMandate(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutCreateMandate) layoutEngine.layoutNext()).setDelegate(new LayoutCreateMandate.LayoutCreateMandateDelegate() {
            @Override
            public void goBack() {
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void confirmMandate(ACObject ACObject) {
                Debug.logDebug(TAG, "AC Object: " + ACObject.toString());
                gotoLayout(AppStatics.Layout.CONFIRM_MANDATE, LayoutEngine.AnimationType.INSTANT);
                if (layoutCurrentlyShown == AppStatics.Layout.CONFIRM_MANDATE && layoutEngine.layoutCurrent() instanceof LayoutConfirmMandate) {
                    try {
                        ((LayoutConfirmMandate) layoutEngine.layoutCurrent()).setObject(ACObject);
                    } catch (Exception e) {
                    }
                }
            }

            // Shown through DialogStatics, not showMessagePopup, so isShowingError is not set and
            // navigation stays open.
            @Override
            public void showError(String error) {
                DialogStatics.showDialogMessage(-1, "Validation Error|" + error, Gravity.TOP | Gravity.LEFT, "OK", null, false);
            }
        });
    }

    /**
     * Mandate search entry; the number typed is submitted to the StringController after
     * PLEASE_WAIT goes up.
     */
    private void addLayoutSearchMandate(final Controller controller) {
        layoutEngine.addNextLayout(new LayoutSearchMandate(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutSearchMandate) layoutEngine.layoutNext()).setDelegate(new LayoutSearchMandate.LayoutSearchMandateDelegate() {
            @Override
            public void goBack() {
                gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void searchMandate(String mandateNumber) {
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                ((StringController) controller).submit(mandateNumber);
            }

            @Override
            public void showError(String error) {
                DialogStatics.showDialogMessage(-1, "Validation Error|" + error, Gravity.TOP | Gravity.LEFT, "OK", null, false);
            }
        });
    }

    /**
     * Confirm screen after creation: back returns to the create screen refilled with the object,
     * process marks the type as authenticated collections and starts an inquiry with it.
     */
    private void addLayoutConfirmMandate() {
        layoutEngine.addNextLayout(new LayoutConfirmMandate(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutConfirmMandate) layoutEngine.layoutNext()).setDelegate(new LayoutConfirmMandate.LayoutConfirmMandateDelegate() {
            @Override
            public void goBack(ACObject ACObject) {
                gotoLayout(AppStatics.Layout.CREATE_MANDATE, LayoutEngine.AnimationType.INSTANT);
                if (layoutCurrentlyShown == AppStatics.Layout.CREATE_MANDATE && layoutEngine.layoutCurrent() instanceof LayoutCreateMandate) {
                    try {
                        ((LayoutCreateMandate) layoutEngine.layoutCurrent()).setObject(ACObject);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void processMandate(ACObject ACObject) {
                AppData appData = AppData.getInstance();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                appData.selectedTransactionType = AppStatics.SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS;
                appData.api.startInquiry(new ApiCardInquiryListener(ACObject));
            }
        });
    }

    /**
     * Same confirm screen for a mandate found by search, filled from mandateObject; back returns
     * to the search screen.
     */
    private void addLayoutConfirmSearchedMandate() {
        layoutEngine.addNextLayout(new LayoutConfirmMandate(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutConfirmMandate) layoutEngine.layoutNext()).setDelegate(new LayoutConfirmMandate.LayoutConfirmMandateDelegate() {
            @Override
            public void goBack(ACObject ACObject) {
                gotoLayout(AppStatics.Layout.SEARCH_MANDATE, LayoutEngine.AnimationType.INSTANT);
            }

            @Override
            public void processMandate(ACObject ACObject) {
                AppData appData = AppData.getInstance();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                appData.selectedTransactionType = AppStatics.SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS;
                appData.api.startInquiry(new ApiCardInquiryListener(ACObject));
            }
        });
        // gotoLayout only builds this screen when mandateObject is non-null.
        com.lormevo.pebble.api.comms.bean.Mandate mandate = (com.lormevo.pebble.api.comms.bean.Mandate) mandateObject;
        // The debtor id type maps to PASSPORT only on an exact, case-sensitive match; any other
        // value, null included, becomes RSA_ID, and both amounts are passed as their
        // String.valueOf text.
        ACObject ACObject = new ACObject(mandate.getContractNo(), mandate.getAccountNo(), "PASSPORT".equals(mandate.getDebtorIDType()) ? za.co.evbetix.paymentpebble.api.objects.ACObject.IDDocumentType.PASSPORT : za.co.evbetix.paymentpebble.api.objects.ACObject.IDDocumentType.RSA_ID, mandate.getDebtorID(), String.valueOf(mandate.getCollectionAmount()), String.valueOf(mandate.getMaxCollectionAmount()));
        ((LayoutConfirmMandate) layoutEngine.layoutNext()).setObject(ACObject);
    }

    /**
     * Confirmation of collection details sent by an intent caller; proceed starts the inquiry,
     * cancel ends the activity.
     */
    private void addLayoutACConfirmDetails() {
        layoutEngine.addNextLayout(new LayoutACConfirmDetails(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));

        ((LayoutACConfirmDetails) layoutEngine.layoutNext()).setDelegate(new LayoutACConfirmDetails.LayoutACConfirmDetailsDelegate() {
            @Override
            public void proceedWithACTransaction() {
                AppData appData = AppData.getInstance();
                // Intent launches for authenticated collections hold an AcRequest and AcResponse
                // in AppData; the amount comes from the request and the response is marked
                // IN_PROGRESS once the inquiry has been started.
                AcResponse acResponse = (AcResponse) appData.intentResponse;
                    appData.transactionAmount = new Amount(((AcRequest) appData.intentRequest).getCollectionAmount());
                    appData.api.startInquiry(new ApiCardInquiryIntentListener());
                    acResponse.setTransactionStatus(TransactionStatus.IN_PROGRESS);
            }

            // Records the abort, marks the response user-cancelled and returns it to the intent
            // caller, which ends the activity.
            @Override
            public void cancelACTransaction() {
                Debug.log(TAG, "LayoutACConfirmDetails() -> cancelTransaction");

                AppData appData = AppData.getInstance();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                appData.isAborted = true;
                IntentV2Helper.setUserCancelled("User cancelled on Confirm AC Details Screen " );
                IntentV2Helper.addIntentBundleAndSetResultAndFinish(false);
            }
        });
    }

    /**
     * Ok action of the audio-permission popup built in onActivityResult.
     */
    Generic.Callback callbackForAudioPermission;

    /**
     * Shows a one- or two-button message over the current screen, first dismissing any
     * confirmation popup with a false answer; either button clears isShowingError and then runs
     * its callback when one was given.
     */
    public void showMessagePopup(AppStatics.MessagePopupPurpose purpose, String message, String leftButtonText, final Generic.Callback callbackLeftButton, String rightButtonText, final Generic.Callback callbackRightButton) {
        if (layoutEngine.isCurrentlyShowingPopup()) {
            layoutEngine.removeViewBehindPopup();
            Generic.CallbackWithResult callback = popupDoneCallBack;
            popupDoneCallBack = null;
            if (callback != null) {
                Debug.logInfo("WorkflowActivity", "Removing callback");
                callback.callCallback(false);
            }
        }

        // Set before the popup is built so gotoLayout stays blocked until a button clears it.
        isShowingError = true;


        layoutEngine.addNextLayout(new LayoutMessagePopup(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutMessagePopup) layoutEngine.layoutNext()).setPurposeAndMessage(purpose, leftButtonText, rightButtonText, message);

        ((LayoutMessagePopup) layoutEngine.layoutNext()).setDelegate(new LayoutMessagePopup.LayoutMessagePopupDelegate() {
            @Override
            public void leftButtonCallback() {
                // Cleared before the callback runs, since a callback that navigates would
                // otherwise be refused by gotoLayout.
                isShowingError = false;
                if (callbackLeftButton != null) {
                    callbackLeftButton.callCallback();
                }
            }

            @Override
            public void rightButtonCallback() {
                isShowingError = false;
                if (callbackRightButton != null) {
                    callbackRightButton.callCallback();
                }
            }
        });

        // Shown without gotoLayout, so no busy check or onDestroy runs; layoutCurrentlyShown
        // becomes MESSAGE_BOX so a later return to the screen underneath is not skipped as a
        // same-layout move.
        layoutEngine.performTransition(LayoutEngine.AnimationType.INSTANT);
        layoutCurrentlyShown = AppStatics.Layout.MESSAGE_BOX;
    }


    /**
     * Shows the confirmation box over the current screen and sets its texts; returns false without
     * showing anything when gotoLayout refuses, and the callback then stays stored in
     * popupDoneCallBack.
     */
    public boolean showConfirmationPopup(String message, String noButtonText, String yesButtonText, Generic.CallbackWithResult callbackWithResult) {

        boolean isPopupSuccessful = showPopupIfPossible(AppStatics.Layout.CONFIRMATION_BOX, callbackWithResult);
        if (isPopupSuccessful) {
            // The texts are set after the transition, on the popup read back from the engine's
            // next slot, guarded by the type check.
            if (layoutEngine.layoutNext() instanceof LayoutPopupConfirmationBox) {
                try {
                    ((LayoutPopupConfirmationBox) layoutEngine.layoutNext()).setMessage(message);
                    ((LayoutPopupConfirmationBox) layoutEngine.layoutNext()).setLeftButtonText(noButtonText);
                    ((LayoutPopupConfirmationBox) layoutEngine.layoutNext()).setRightButtonText(yesButtonText);
                    ((LayoutPopupConfirmationBox) layoutEngine.layoutNext()).setImageType(AppStatics.PopupTypes.CONFIRM);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
        return isPopupSuccessful;

    }

    /**
     * Short 50 ms vibration as haptic feedback.
     */
    public void vibratePhone() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 50 milliseconds
        v.vibrate(50);
    }

    /**
     * Stores the answer callback, then asks gotoLayout to show the layout as a popup.
     */
    private boolean showPopupIfPossible(AppStatics.Layout layout, Generic.CallbackWithResult callbackWithResult) {
        popupDoneCallBack = callbackWithResult;

        boolean isPopupSuccessful = gotoLayout(layout, LayoutEngine.AnimationType.SHOW_POPUP);
        Debug.log("LAYOUT", (isPopupSuccessful) ? "Show Popup SUCCESSFUL" : "Show Popup FAILED");

        return isPopupSuccessful;

    }



    /**
     * Normal hide, which waits for the same busy flags as gotoLayout.
     */
    private boolean hidePopupIfPossible(boolean result) {
        return hidePopupIfPossible(result, false);
    }

    /**
     * force skips the busy check and hides the popup without animation. The callback is cleared
     * and then run before the transition, so each popup answers at most once.
     */
    private boolean hidePopupIfPossible(boolean result, boolean force) {
        // A forced hide skips the busy check and uses an instant transition instead of HIDE_POPUP.
        if (force || (!layoutEngine.animationInProgress() && !addLayoutInProgress)) {

            Generic.CallbackWithResult callback = popupDoneCallBack;
            popupDoneCallBack = null;
            if (callback != null) {
                callback.callCallback(result);
            }
            if (force) {
                layoutEngine.performTransition(LayoutEngine.AnimationType.INSTANT);
            } else {
                layoutEngine.performTransition(LayoutEngine.AnimationType.HIDE_POPUP);
            }
            Debug.log("LAYOUT", "Hide Popup SUCCESSFUL");

            return true;
        }
        Debug.log("LAYOUT", "Hide Popup FAILED");
        return false;
    }

    /**
     * Forwards progress only while the audio screen is current; otherwise the value is dropped.
     */
    public void updateAudioProgress(int progress) {
        if (layoutCurrentlyShown == AppStatics.Layout.AUDIO_OPTIMIZATION && layoutEngine.layoutCurrent() instanceof LayoutAudioOptimization) {
            try {
                ((LayoutAudioOptimization) layoutEngine.layoutCurrent()).progressUpdate(progress);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores each new fix in AppData, where transactions read the coordinates.
     */
    @Override
    public void onLocationChanged(Location location) {

        AppData appData = AppData.getInstance();

        appData.latitude = location.getLatitude();
        appData.longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Waits 100 ms on the calling thread, then shows the cancel button with the retry wait on the
     * PLEASE_WAIT screen; nothing happens on any other screen, and errors are ignored.
     */
    public void showCancelButtonOnPeaseWaitScreen(Information<Long> retryWait) {

        if (layoutCurrentlyShown == AppStatics.Layout.PLEASE_WAIT && layoutEngine.layoutCurrent() instanceof LayoutPleaseWait) {
            try {
                Thread.sleep(100);
                ((LayoutPleaseWait) layoutEngine.layoutCurrent()).showCancelButton(retryWait);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Counterpart of showCancelButtonOnPeaseWaitScreen, with the same 100 ms wait and screen
     * check.
     */
    public void hideCancelButtonOnPeaseWaitScreen() {

        if (layoutCurrentlyShown == AppStatics.Layout.PLEASE_WAIT && layoutEngine.layoutCurrent() instanceof LayoutPleaseWait) {
            try {
                Thread.sleep(100);
                ((LayoutPleaseWait) layoutEngine.layoutCurrent()).hideCancelButton();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Outside the firmware screen it navigates there instead, so that call's progress is not drawn
     * and the next update lands on the new screen.
     */
    public void updatePebbleFirmwareUpdateProgress(int progress, int totalProgress) {
        if(layoutCurrentlyShown == AppStatics.Layout.FIRMWARE_UPDATE && layoutEngine.layoutCurrent() instanceof LayoutFirmwareUpdate) {
            try {
                ((LayoutFirmwareUpdate) layoutEngine.layoutCurrent()).updateFirmwareUpdateProgress(progress, totalProgress);
            } catch (Exception e) {
            }
        } else {
            //We need to get to the correct layout for firmware update and then update the progress
            gotoLayout(AppStatics.Layout.FIRMWARE_UPDATE, LayoutEngine.AnimationType.INSTANT);
        }
    }

    /**
     * Stores the mandate found by a search; gotoLayout reroutes CONFIRM_SEARCHED_MANDATE to a
     * fresh lookup while this is null.
     */
    public void saveMandateObject(Mandate mandateObject){
        this.mandateObject = mandateObject;
    }

    /**
     * Tells the firmware screen the reader is restarting; ignored on any other screen.
     */
    public void restartingPebble() {
        if(layoutCurrentlyShown == AppStatics.Layout.FIRMWARE_UPDATE && layoutEngine.layoutCurrent() instanceof LayoutFirmwareUpdate) {
            try {
                ((LayoutFirmwareUpdate) layoutEngine.layoutCurrent()).restartingPebble();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tells the user the orientation changed and restarts the app when Ok is pressed.
     */
    public void restartApplicationMessage() {

        Generic.Callback callback = new Generic.Callback() {
            @Override
            public void callCallback() {
                restartApplication();
            }
        };

        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO, languageEngine.getText(R.string.Orientation_Changed), "Ok", callback, "", null);
    }

    /**
     * Schedules a new launch of this activity one second ahead through AlarmManager and finishes
     * now, so the relaunch comes after this instance is gone; FLAG_CANCEL_CURRENT replaces an
     * earlier pending relaunch with the same request code.
     */
    private void restartApplication() {
        Intent mStartActivity = new Intent(this, WorkflowActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        finish();
    }

    /**
     * Stores the type, starts the matching API flow (sale, refund or inquiry), then clears both
     * queues and shows PLEASE_WAIT; a type outside those three is stored but starts nothing.
     */
    private void startSelectedTransaction(AppStatics.SelectedTransactionType selectedTransactionType){
        Debug.logInfo(TAG, "startSelectedTransaction() -> " + selectedTransactionType);

        AppData appData = AppData.getInstance();
        appData.selectedTransactionType = selectedTransactionType;
        if(selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_GOODS_SERVICES) {
            appData.api.startTransaction(new ApiCardTransactionListener(), ABSATransactionTypes.GOODS_OR_SERVICES, null, null);
        }else if(selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_REFUND){
            appData.api.startRefund(new ApiCardTransactionListener());
        }else if (selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS){
            appData.api.startInquiry(new ApiCardInquiryIntentListener());
        }
        appData.actionQueue.clear();
        appData.queueLayouts = false;
        appData.workflowActivity.layoutQueue.clear();
        gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
    }

    /**
     * Search kind and value from the last email or card search, reused by showMore on the results
     * screen.
     */
    private TransactionSearchParameter searchParamterName;
    String searchParamValue = "";
    /**
     * Mandate from the last search, set by saveMandateObject and cleared when a new search starts.
     */
    private Mandate mandateObject = null;

    /**
     * Lets the user pick audio or USB. With a live connection the API switches transport itself
     * under PLEASE_WAIT; without one the normal connect path runs with the new type.
     */
    private void askCardReaderType() {
        Debug.logInfo(TAG, "askCardReaderType " );
        if(headsetBroadcastReceiver != null) {
            Debug.logInfo(TAG, "askCardReaderType headsetBroadcastReceiver = " + headsetBroadcastReceiver.isConnected());
        }

        if(usbBroadcastReceiver != null) {
            Debug.logInfo(TAG, "askCardReaderType usbBroadcastReceiver = " + usbBroadcastReceiver.isConnected());
        }

        Generic.Callback callbackUSB = new Generic.Callback() {
            @Override
            public void callCallback() {
                AppData.getInstance().cardReaderType = CardReaderType.USB;
                // The choice is written to preferences as well as AppData, so it persists beyond
                // this AppData instance.
                AppData.getInstance().preferences.put("CardReaderTypeKey", "usb");

                if (AppData.getInstance().api != null && AppData.getInstance().api.isPebbleConnected()) {
                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                    AppData.getInstance().api.changePebbleCommunication(PebbleComms.Type.USB);
                } else {
                    proceedConnectingWithKnownCardReaderType(false, false);
                }
            }
        };

        Generic.Callback callbackAudio = new Generic.Callback() {
            @Override
            public void callCallback() {

                AppData.getInstance().preferences.put("CardReaderTypeKey", "audio");
                AppData.getInstance().cardReaderType = CardReaderType.AUDIO;
                if (AppData.getInstance().api != null && AppData.getInstance().api.isPebbleConnected()) {
                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT);
                    AppData.getInstance().api.changePebbleCommunication(PebbleComms.Type.AUDIO);
                } else {
                    proceedConnectingWithKnownCardReaderType(false, false); // shouldn't show permission error
                }
            }
        };

        // Labels mark the type in use; with AUDIO saved the options read USB and Audio (Current).
        String usbText = "USB";
        String audioText = "Audio";
        switch (AppData.getInstance().cardReaderType) {

            case AUDIO:
                audioText += " (Current)";
                break;
            case USB:
                usbText += " (Current)";
                break;
            default:
                break;
        }


        DialogStatics.showOptionDialog("Connection Mode", usbText, callbackUSB, audioText, callbackAudio);
    }



    /**
     * Registers both the headset and the USB receiver, whatever type is selected, each with a
     * delegate that acts only for its own type.
     */
    private void registerBroadcastReceivers() {

        Debug.logInfo(TAG, "registerBroadcastReceivers()");

        // The receivers are static, so a non-null one means a registration is still active and a
        // second would duplicate it.
        if (headsetBroadcastReceiver != null || usbBroadcastReceiver != null) {//Something went wrong, we have one defined already
            Debug.logWTF("MainActivity", "Blackscreen???? or changed comms...");
            return;
        }

        Debug.logInfo(TAG, "registerBroadcastReceivers() - AUDIO");
        headsetBroadcastReceiver = new HeadsetBroadcastReceiver();

        // Each delegate checks the saved cardReaderType on every event, so switching type needs no
        // new registration.
        headsetBroadcastReceiver.setDelegate(new CardReaderEventInterface() {

            @Override
            public void pebbleHasBeenInserted() {

                if (AppData.getInstance().cardReaderType == CardReaderType.AUDIO) {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - pebble inserted audio");
                    handlePebbleConnectedEvent();
                } else {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - pebble inserted audio ignored");
                }
            }

            @Override
            public void pebbleHasBeenRemoved() {
                if (AppData.getInstance().cardReaderType == CardReaderType.AUDIO) {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - pebble removed - audio");
                    handlePebbleRemovedEvent();
                } else {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - pebble removed - audio ignored");
                }
            }
        });

        registerReceiver(headsetBroadcastReceiver, HeadsetBroadcastReceiver.getIntentFilter());


        Debug.logInfo(TAG, "registerBroadcastReceivers() - USB");
        usbBroadcastReceiver = new UsbBroadcastReceiver();

        usbBroadcastReceiver.setDelegate(new CardReaderEventInterface() {

            @Override
            public void pebbleHasBeenInserted() {

                if (AppData.getInstance().cardReaderType == CardReaderType.USB) {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - usb pebble inserted");
                    if (UsbHelper.hasPermission(AppData.getInstance().workflowActivity)) {
                        handlePebbleConnectedEvent();
                    } else {//Wait to get permission, request if an intent launch
                        // The permission dialog pauses the activity, so dontFinish keeps that
                        // pause from ending it; a normal launch sets the flag but does not ask
                        // here.
                        AppData.getInstance().dontFinish = true;
                        if (AppData.getInstance().launchType != LaunchType.NORMAL) {
                            UsbHelper.requestPermission(AppData.getInstance().workflowActivity, false);
                        }
                    }

                } else {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - usb pebble inserted ignored");
                }
            }

            @Override
            public void pebbleHasBeenRemoved() {
                if (AppData.getInstance().cardReaderType == CardReaderType.USB) {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - usb pebble removed");
                    handlePebbleRemovedEvent();
                } else {
                    Debug.logInfo(TAG, "registerBroadcastReceivers() - usb pebble removed ignored");
                }
            }
        });

        registerReceiver(usbBroadcastReceiver, UsbBroadcastReceiver.getIntentFilter());
    }

    /**
     * Unregisters whichever receivers exist and nulls both, so registerBroadcastReceivers can
     * register afresh after a pause.
     */
    private void unregisterBroadcastReceivers() {

        if (usbBroadcastReceiver != null) {
            unregisterReceiver(usbBroadcastReceiver);
        }

        usbBroadcastReceiver = null;

        if (headsetBroadcastReceiver != null) {
            unregisterReceiver(headsetBroadcastReceiver);
        }
        headsetBroadcastReceiver = null;
    }

    /**
     * Brings a newly connected reader online: shows PLEASE_WAIT, creates the API, then reports the
     * connection or resumes a flow, and keeps the screen on.
     */
    private void handlePebbleConnectedEvent() {

        final AppData appData = AppData.getInstance();
        gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
        appData.isPebbleCurrentlyConnected = true;

        ApiHelper.createAPI(appData);
        appData.isPebbleCurrentlyConnected = true;

        Debug.logInfo(TAG, "pebbleHasBeenInserted - isServiceRunning = " + appData.isServiceRunning);
        Debug.logInfo(TAG, "pebbleHasBeenInserted - isLaunchedByPebbleService = " + appData.isLaunchedByPebbleService);
        Debug.logInfo(TAG, "pebbleHasBeenInserted - api.getCurrentStatus() = " + appData.api.getCurrentStatus());
        Debug.logInfo(TAG, "pebbleHasBeenInserted - api.getCurrentProcessName() = " + appData.api.getCurrentProcessName());
        Debug.logInfo(TAG, "pebbleHasBeenInserted - currentAction = " + appData.currentAction);
        Debug.logInfo(TAG, "pebbleHasBeenInserted... - appData.displayOrientation = " + appData.pebbleScreenOrientation);

        // When the activity was not launched by the reader service, the API is simply told a
        // reader is connected with the stored orientation.
        if (!appData.isLaunchedByPebbleService) {
            appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
        } else {
            appData.isLaunchedByPebbleService = false;

            // Launched by the service, the API may be mid-flow: READY hands over to
            // handleApiReadyForIntent, NOT_READY reports the connection, and any other status
            // re-shows the layout of appData.currentAction with its controller and message.
            if (appData.api.getCurrentStatus() == Status.READY) {
                appData.apiNotificationListener.handleApiReadyForIntent();
            } else if (appData.api.getCurrentStatus() == Status.NOT_READY) {
                appData.api.notifyPebbleConnected(DisplayOrientation.find(appData.pebbleScreenOrientation.shortValue()));
            } else if (appData.currentAction != null) {
                if (!gotoLayout(appData.currentAction.getLayout(), LayoutEngine.AnimationType.INSTANT, appData.currentAction.getController(), appData.currentAction.getMessage())) {
                    Debug.logError(TAG, "pebbleHasBeenInserted - goto failed!!!!!");
                }
            } else {
                Debug.logError(TAG, "pebbleHasBeenInserted - goto failed!!!!!");
            }
        }

        // The screen stays on while a reader is connected; handlePebbleRemovedEvent clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns early unless a reader is marked connected, so repeated removal events are handled
     * once.
     */
    private void handlePebbleRemovedEvent() {
        AppData appData = AppData.getInstance();

        if (!appData.isPebbleCurrentlyConnected) {
            return;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appData.isPebbleCurrentlyConnected = false;
        // Screen and firmware data from the removed reader are dropped along with the queues
        // before START is shown.
        appData.showScreen = null;
        appData.firmware = null;

        appData.actionQueue.clear();

        appData.queueLayouts = false;
        appData.workflowActivity.layoutQueue.clear();

        // START goes up before the shutdown; killAPI only navigates itself when there is no API.
        gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT, null, "");


        killAPI();
    }

    /**
     * Shuts the API down through ApiHelper when one exists; otherwise just returns to START.
     */
    private void killAPI() {
        if (AppData.getInstance().api != null) {
            new ApiHelper().shutdownAPI();
        } else {
            gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT);
        }
    }

    /**
     * Registers the card reader receivers and connects to the Pebble using the selected card reader type.
     */
    private void proceedConnectingWithKnownCardReaderType(boolean showPermissionError, boolean fromBroadcast) {

        // A toast names the type in use, and the receivers are registered before the checks below
        // so a plug or unplug during them is still caught.
        Toast.makeText(this, "Using " + AppData.getInstance().cardReaderType, Toast.LENGTH_SHORT).show();
        registerBroadcastReceivers();

        if (AppData.getInstance().cardReaderType == CardReaderType.USB) {

            if (UsbHelper.isPebblePresent(this)) {
                if (UsbHelper.hasPermission(this)) {
                    Debug.logInfo(TAG, "USB - reader is present and we have permission so calling connected event");
                    handlePebbleConnectedEvent();
                } else {
                    Debug.logInfo(TAG, "USB - reader is present and we don't have permission - permission count = " + UsbHelper.getPermissionRequestCount());

                    // Intent launches ask for USB permission at most twice: count 0 asks now,
                    // count 1 waits 1000 ms and re-checks before asking again, count 2 or more
                    // resets the count and stops asking; dontFinish covers the pause the system
                    // dialog causes.
                    if (AppData.getInstance().launchType != LaunchType.NORMAL) {
                        AppData.getInstance().dontFinish = true;
                        if (UsbHelper.getPermissionRequestCount() >= 2) {
                            UsbHelper.resetPermissionRequestCount();
                            Debug.logInfo(TAG, "USB Intent - reader is present and we don't have permission and user hasn't granted permission so returning error");

                        } else {
                            Debug.logInfo(TAG, "USB Intent - reader is present and we don't have permission asking permission");
                            if (UsbHelper.getPermissionRequestCount() == 1) {

                                Debug.logInfo(TAG, "USB Intent - delaying - reader is present and no permission but have asked so waiting a bit to check again before asking");
                                int delay = 1000; //milliseconds

                                Handler handler = new Handler();

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Debug.logInfo(TAG, "USB Intent - delaying - reader is present and no permission but have asked and waited so checking again");
                                        if (UsbHelper.hasPermission(AppData.getInstance().workflowActivity)) {
                                            Debug.logInfo(TAG, "USB Intent - delayed - reader is present and we have permission so calling connected event");
                                            handlePebbleConnectedEvent();
                                        } else {
                                            Debug.logInfo(TAG, "USB Intent - delayed - reader is present and we don't have permission so requesting again");
                                            UsbHelper.requestPermission(AppData.getInstance().workflowActivity, false);
                                        }
                                    }
                                }, delay);

                            } else {
                                UsbHelper.requestPermission(AppData.getInstance().workflowActivity, false);
                            }

                        }

                    }

                    // The explanatory dialog needs showPermissionError, a call not coming from a
                    // broadcast, and the static hasShownUSBPermissionError still false; its OK
                    // sets dontFinish and requests permission again.
                    if(showPermissionError) {

                        if(fromBroadcast) {
                            //just ignore it
                        } else {
                            if(!hasShownUSBPermissionError) {
                                hasShownUSBPermissionError = true;

                                    Generic.Callback callback = new Generic.Callback() {
                                        @Override
                                        public void callCallback() {
                                            DialogStatics.killDialog();
                                            AppData.getInstance().dontFinish = true;
                                            UsbHelper.requestPermission(AppData.getInstance().workflowActivity, true);//requestPermission in proceedConnectingWithKnownCardReaderType
                                        }
                                    };

                                    DialogStatics.showDialogMessage(-1, languageEngine.getText(R.string.please_allow_app_usb), Gravity.TOP | Gravity.LEFT, "OK", callback, true);
                            }
                        }
                    }
                }
            } else {//No usb device present
                // With no USB reader, an intent launch is moved to START and a normal launch keeps
                // its current screen.
                if (AppData.getInstance().launchType != LaunchType.NORMAL) {
                    gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT);
                }
            }
        } else {//Using Audio

            // Audio: the headset receiver registered above tells whether a reader is plugged in;
            // if so the connection starts, otherwise START is shown.
            if (headsetBroadcastReceiver != null) {
                if (headsetBroadcastReceiver.isConnected()) {
                    handlePebbleConnectedEvent();
                } else {

                    gotoLayout(AppStatics.Layout.START, LayoutEngine.AnimationType.INSTANT);
                }
            }

        }
    }

    /**
     * Delegate set on PebbleBroadCastReceiver in registerPebbleReceiver.
     */
    public interface MiniJackEventInterface {
        void pebbleHasBeenInserted();

        void pebbleHasBeenRemoved();
    }

    /**
     * Delegate set on the headset and USB receivers; each implementation filters its calls by the
     * saved reader type.
     */
    public interface CardReaderEventInterface {
        void pebbleHasBeenInserted();

        void pebbleHasBeenRemoved();
    }


    /**
     * Assigns the final user-guide address field; the delegates build their intents from a literal
     * with the same text.
     */
    public WorkflowActivity() {
        USER_GUIDE_URL = "https://www.merchant-bank.example/user-guide/";
    }

    /**
     * Static, so the alternation in onResume survives the activity being recreated while the
     * permission activity is in front.
     */
    private static boolean goingToPermissionActivity;
    private final String USER_GUIDE_URL;
    /**
     * Starts true and is set false just before the permission activity is launched, then replaced
     * by that activity's answer in onActivityResult.
     */
    private static boolean hasAudioPermission = true;
    /**
     * Static, so a later instance's onCreate can read grants reported in onActivityResult of an
     * earlier one.
     */
    public static boolean hasGPSPermission, hasPhoneStatePermission;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private final int PERMISSION_ACTIVITY_REQUEST_CODE = 1000;

}
