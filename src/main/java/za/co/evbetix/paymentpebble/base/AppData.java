/*
 * Holds the app's shared run-time state in one process-wide object reached through getInstance.
 * This covers the workflow activity, the current API status and controller, and the queue of
 * pending API actions. It also holds transaction details, firmware update flags, and device and
 * phone details. Most fields are public and other classes read and write them directly;
 * AppDataHelper fills many of them at start-up and from stored preferences. Fields marked volatile
 * or held in atomic wrappers can be set on one thread and read on another. Location checks need
 * workflowActivity set first, and intent traces build up until cleared.
 */
package za.co.evbetix.paymentpebble.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;

import com.lormevo.deviceinfo.BladeVersion;
import com.lormevo.deviceinfo.CardReaderType;
import com.lormevo.intent.LaunchType;
import com.lormevo.intent.ThirdPartyAppDetail;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.trace.IntentTrace;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.bean.HandsetInformation;
import com.lormevo.pebble.api.bean.InformationMessage;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.bean.ValidatedUser;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.Controller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import za.co.evbetix.paymentpebble.WorkflowActivity;
import za.co.evbetix.paymentpebble.api.ApiNotificationListener;
import za.co.evbetix.paymentpebble.api.actions.CurrentApiAction;
import za.co.evbetix.paymentpebble.preferences.SecurePreferences;
import za.co.evbetix.paymentpebble.presenter.MainPresenter;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;
import za.co.evbetix.paymentpebble.stats.IntentTimer;

public class AppData {
  /**
   * Created lazily by getInstance and dropped by destroyInstance; the next getInstance after that
   * builds a fresh object with every field back at its initial value.
   */
  private static AppData instance;
  public WorkflowActivity workflowActivity;
  public MainPresenter mainPresenter;
  /**
   * Volatile, so a status or controller set on an API callback thread is seen by other threads
   * that read it afterwards.
   */
  public volatile Status apiCurrentStatus;
  public volatile Controller apiCurrentController;
  public LaunchType launchType;
  public boolean isPebbleBatteryLow;
  public ValidatedUser validatedUser;
  public AppStatics.SelectedTransactionType selectedTransactionType;
  /**
   * Refund amount held as a long; AppDataHelper.initAppData resets it to zero.
   */
  public long refundAmount = 0;
  public TransactionSummary transactionResultSummary;
  public int noOfInformationMessages;
  public boolean queueLayouts;
  public Queue<CurrentApiAction> actionQueue;
  public volatile byte[] firmware;
  public volatile Date firmwareUpdateDate;
  public volatile String firmwareVersionAvailable;
  public volatile boolean firmwareUpdateInProgress;
  public String mobileNumberForReceipt = "";
  public String emailAddressForReceipt = "";
  public AppStatics.Layout showScreen;
  public AppStatics.Layout currentStartTransactionLayout;
  public int scrollPositionTop = -1;
  public volatile List<TransactionHistory> transactionHistory = new ArrayList<>();
  /**
   * Final, so the counter object itself is never replaced; callers change its value through the
   * atomic methods.
   */
  public final AtomicInteger totalNoOfTransactionHistoryItems = new AtomicInteger(0);
  public TransactionHistory transactionDetails = null;
  public volatile String selectedSupervisorName = "";
  public volatile String merchantNumber = "";
  public Amount transactionAmount;
  public byte[] signature;
  public Bitmap bmpSignature;
  public volatile String errorMessage = null;
  public boolean isZapperTransaction;
  public ThirdPartyAppDetail thirdPartyAppDetail;
  public AtomicBoolean isLocationServiceAllowed = new AtomicBoolean(false);
  public AtomicBoolean isTransactionReferenceRequired = new AtomicBoolean(false);
  public AtomicBoolean isRootedPhoneAllowed = new AtomicBoolean(false);
  public String transactionUUID;
  public String transactionReferenceNumber;
  public double latitude;
  public double longitude;
  public boolean dontFinish;
  public boolean didntFinish;
  /**
   * Starts with the Pebble display at the TOP orientation and the handset in portrait;
   * AppDataHelper.restoreDataFromPreferencesFile overwrites both from stored values.
   */
  public AtomicInteger pebbleScreenOrientation = new AtomicInteger(DisplayOrientation.TOP.getOrientation());
  public AtomicInteger deviceScreenOrientation = new AtomicInteger(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  public TcrVersion tcrVersion;
  public CardReaderType cardReaderType;
  public CurrentApiAction currentAction;
  public BladeVersion bladeVersion;
  public Common intentRequest;
  public Common intentResponse;
  public boolean isItentResultSet;
  public boolean isServiceRunning;
  public boolean isLaunchedByPebbleService;
  public boolean isAborted;
  public int zapperTransactionListOffset;
  public int zapperTransactionListLimit;
  public int zapperTransactionListTotalCount;
  public JSONObject zapperResponseJson;
  public Merchant merchantInfo;
  public HandsetInformation handsetInformation;
  public static final String THUMBZUPLOOKANDFEEL = "LORMEVO";
  public List<? extends InformationMessage> listOfInformationMessages;
  public String bladeIMEI = "";
  public String bladeSIM = "";
  public Context mainContext;
  public PebbleApi api;
  public ApiNotificationListener apiNotificationListener;
  public SecurePreferences preferences;
  public int screenWidth;
  public int screenHeight;
  public float screenWidthDiv100;
  public float screenHeightDiv100;
  public Typeface typeface;
  public volatile boolean isPebbleCurrentlyConnected;
  public volatile String phoneManufacturer;
  public volatile String phoneModel;
  public volatile String phoneOSNumber;
  public volatile boolean isRootedPhone;
  public AtomicBoolean isForceFirmwareUpdate = new AtomicBoolean(false);
  public AtomicBoolean confirmFirmwareUpdate = new AtomicBoolean(false);
  public AtomicBoolean isNewFirmwareAvailable = new AtomicBoolean(false);
  public volatile String pin = null;
  public volatile String confirmPin = null;
  public boolean resetUsb;
  public boolean lockDialog;
  public volatile boolean ignoreNextReady;
  public volatile boolean ignoreNextNotReady;
  public volatile boolean ignoreNextProcessing;
  /**
   * Looked up by isLocationServiceEnabled on its first call and reused on later calls.
   */
  private LocationManager lm = null;
  public double historicalLatitude;
  public double historicalLongitude;
  public IntentTimer intentTimer;
  /**
   * Stays null until the first addTrace call.
   */
  private List<IntentTrace> intentTraces;
  public boolean isZapperBundleAvailable = false;
  public final String zapperSinglarURL	= "https://zapapi.zapzap.mobi/zapperpointofsale";
  public String zapperSiteId = "";
  public String zapperMerchantId = "";
  public String zapperPosKey = "";
  public String zapperPosSecret = "";
  public String zapperPosToken = "";
  public boolean hasUserValidatedForZapperTransactionHistory = false;

  public AppData() {
    // A concurrent queue lets actions be added and polled from different threads without outside
    // locking.
    actionQueue = new ConcurrentLinkedQueue<>();
  }

  public static AppData getInstance() {
    // Checks and assigns without synchronisation; the first call builds the instance and later
    // calls return that same one.
    if (instance == null) {
      instance = new AppData();
    }
    return instance;
  }

  public static void destroyInstance() {
    instance = null;
  }

  public boolean isLocationServiceEnabled() {
    // The first call needs workflowActivity to be set, because the location service is looked up
    // through it.
    if (lm == null) {
      lm = (LocationManager) workflowActivity.getSystemService(Context.LOCATION_SERVICE);
    }
    boolean gps_enabled = false;
    boolean network_enabled = false;
    // Each provider is queried in its own try, so a failure on one still lets the other be
    // checked; a query that throws counts as disabled.
    try {
      gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch(Exception e) {e.printStackTrace();}
    try {
      network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch(Exception e) {e.printStackTrace();}

    // True when either GPS or network location is on; for example GPS off and network on gives
    // true.
    gps_enabled = (gps_enabled || network_enabled);
    Debug.logInfo("AppData", "isLocationServiceEnabled: " + gps_enabled);
    return gps_enabled;
  }

  /**
   * Returns null if addTrace has never run, and otherwise the live list itself rather than a copy.
   */
  public List<IntentTrace> getIntentTraces() {
    return intentTraces;
  }

  public void addTrace(String message) {
    // Builds the list on first use, so traces are kept in the order they were added.
    if (intentTraces == null)
      intentTraces = new ArrayList<>();
    intentTraces.add(new IntentTrace(message));
  }

  public void clearTraces() {
    // Empties the list but keeps the same object, so later traces go into the list that
    // getIntentTraces already handed out.
    if (intentTraces != null)
      intentTraces.clear();
  }

  public static void resetInstance() {
  }
}
