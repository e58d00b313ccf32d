/*
 * Sets up AppData at start-up and restores its user settings from the SecurePreferences store.
 * initAppData creates that store, resets per-transaction state and clears the pending action and
 * layout queues. It then reads phone and Blade device details through initDeviceInfo.
 * restoreDataFromPreferencesFile turns stored strings into flags, screen orientations, the TCR
 * version and the card reader type, and writes back a default reader type when none was stored.
 * That method reads the preferences and Blade version held on the shared AppData, so initAppData
 * must run on that same instance first.
 */
package za.co.evbetix.paymentpebble.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lormevo.deviceinfo.BladeDetect;
import com.lormevo.deviceinfo.BladeVersion;
import com.lormevo.deviceinfo.CardReaderType;
import com.lormevo.deviceinfo.RootDetect;
import com.lormevo.intent.LaunchType;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.TcrVersion;

import org.apache.log4j.Level;

import za.co.evbetix.paymentpebble.WorkflowActivity;
import za.co.evbetix.paymentpebble.preferences.SecurePreferences;
import za.co.evbetix.paymentpebble.statics.Debug;
import za.co.evbetix.paymentpebble.usb.UsbHelper;

public class AppDataHelper {
    public static final String DISPLAY_ORIENTATION__PREF_KEY = "displayorientation";
    public static final String TCR_VERSION_KEY = "tcrVersion";
    /**
     * Preference key for the card reader type, which this class stores as "usb" or "audio".
     */
    public static final String COMMS_TYPE_KEY = "CardReaderTypeKey";
    public static final String DISABLELANDSCAPE__PREF_KEY = "disablelandscape";

    public static void initAppData(AppData appData, Context context) {
        // The preferences object is created here, so calling restoreDataFromPreferencesFile before
        // this fails on a null reference.
        appData.preferences = new SecurePreferences(context, "LormeVoApp-preferences", "SECURE_PREFERENCES_KEY", true);
        appData.launchType = LaunchType.NORMAL;
        appData.isPebbleBatteryLow = false;
        appData.validatedUser = null;
        appData.selectedTransactionType = null;
        appData.refundAmount = 0;
        appData.noOfInformationMessages = 0;
        appData.queueLayouts = false;
        // Drops any API actions and layouts still queued from an earlier run; each queue is
        // skipped when it does not exist.
        if (appData.actionQueue != null)
            appData.actionQueue.clear();
        if (appData.workflowActivity != null && appData.workflowActivity.layoutQueue != null)
            appData.workflowActivity.layoutQueue.clear();
        initDeviceInfo(appData);

    }

    /**
     * Initialize phone information and, on a Blade device, its IMEI and SIM serial number.
     */
    public static void initDeviceInfo(AppData appData) {
        Debug.logInfo("AppDataHelper", "initDeviceInfo");
        // Sets placeholders first, so each field keeps "<unknown>" if reading its Build value
        // throws.
        appData.phoneManufacturer = "<unknown>";
        appData.phoneModel = "<unknown>";
        appData.phoneOSNumber = "<unknown>";
        try {
            appData.phoneManufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            appData.phoneManufacturer = "<unknown>";
        }
        try {
            appData.phoneModel = Build.MODEL;
        } catch (Exception e) {
            appData.phoneModel = "<unknown>";
        }
        try {
            appData.phoneOSNumber = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            appData.phoneOSNumber = "<unknown>";
        }
        // Root detection and the Blade version are read on every device; the Blade check below
        // only decides the IMEI and SIM values.
        appData.isRootedPhone = RootDetect.isDeviceRooted();
        appData.bladeVersion = BladeDetect.detectBlade();
        if (BladeDetect.isBlade()) {
            TelephonyManager tm = null;
            // Prefers the workflow activity as the context and falls back to mainContext; with
            // neither set, no telephony manager is obtained.
            if (appData.workflowActivity != null) {
                tm = (TelephonyManager) appData.workflowActivity
                        .getSystemService(Context.TELEPHONY_SERVICE);
            } else if (appData.mainContext != null) {
                tm = (TelephonyManager) appData.mainContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (tm != null) {
                // Reads the IMEI and SIM serial only when the phone-state permission flag is set.
                // A null IMEI becomes "unknown" and a null SIM serial becomes "NO SIM", and then
                // the method returns.
                if (WorkflowActivity.hasPhoneStatePermission) {
                    appData.bladeIMEI = tm.getDeviceId();
                    if (appData.bladeIMEI == null)
                        appData.bladeIMEI = "unknown";
                    appData.bladeSIM = tm.getSimSerialNumber();
                    if (appData.bladeSIM == null)
                        appData.bladeSIM = "NO SIM";
                    return;
                }
            }
            // Reached on a Blade that has no telephony manager or lacks the permission.
            appData.bladeIMEI = "unknown";
            appData.bladeSIM = "unknown";
        } else {
            // Non-Blade devices get "unknown" for both values, and an error is logged.
            appData.bladeIMEI = "unknown";
            appData.bladeSIM = "unknown";
            Debug.logError("AppDataHelper", "TM is NULL");
        }
    }

    /**
     * Read the contents of the preferences file, and store in AppData.
     */
    public static void restoreDataFromPreferencesFile(Context context) {
        AppData appData = AppData.getInstance();
        // Retrieve the prefs for GPS not being required and set in AppData:
        final String gpsNotRequired = appData.preferences.getString("gps");
        // Any stored value containing "true" turns the flag on; for example "true" gives true,
        // while a missing key or any other text gives false. The next two flags follow the same
        // rule.
        if (gpsNotRequired != null && gpsNotRequired.contains("true")) {
            appData.isLocationServiceAllowed.set(true);
        } else {
            appData.isLocationServiceAllowed.set(false);
        }
        // Retrieve the prefs for a transaction reference being required and store in AppData:
        final String transactionReferenceNumberRequired = appData.preferences.getString("description");
        if (transactionReferenceNumberRequired != null && transactionReferenceNumberRequired.contains("true")) {
            appData.isTransactionReferenceRequired.set(true);
        } else {
            appData.isTransactionReferenceRequired.set(false);
        }
        final String rootedPhoneRequired = appData.preferences.getString("root");
        if (rootedPhoneRequired != null && rootedPhoneRequired.contains("true")) {
            appData.isRootedPhoneAllowed.set(true);
        } else { appData.isRootedPhoneAllowed.set(false); } // Not allowed by default!
        // Retrieve the screen orientation of the Pebble:
        final String pebbleOrientation = appData.preferences.getString("pebbleScreenOrientation");
        // Stored as an integer string; a missing key falls back to TOP, and a non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        if (pebbleOrientation != null) {
            appData.pebbleScreenOrientation.set(Integer.parseInt(pebbleOrientation));
        } else {
            appData.pebbleScreenOrientation.set(DisplayOrientation.TOP.getOrientation());
        }
        // Retrieve the screen orientation of the Handset:
        final String deviceOrientation = appData.preferences.getString("deviceScreenOrientation");
        // The handset orientation follows the same rule, falling back to portrait.
        if (deviceOrientation != null) {
            appData.deviceScreenOrientation.set(Integer.parseInt(deviceOrientation));
        } else {
            appData.deviceScreenOrientation.set(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Retrieve the TCR version:
        final String tcrVersionRequired = appData.preferences.getString(TCR_VERSION_KEY);
        if (tcrVersionRequired != null) {
            // Matching ignores case, so "TCR2" also selects V2; any other stored text selects V1.
            if(tcrVersionRequired.equalsIgnoreCase("tcr2")) {
                appData.tcrVersion = TcrVersion.V2;
            } else {
                appData.tcrVersion = TcrVersion.V1;
            }
        } else {
            appData.tcrVersion = null;  //indicates not specified.
        }
        // Store the card reader type i.e. via USB or 3.5mm headset socket:
        final String readerType = appData.preferences.getString(COMMS_TYPE_KEY);
        // A stored "usb" in any letter case selects USB, and any other stored text selects AUDIO.
        if (readerType != null) {
            if (readerType.equalsIgnoreCase("usb")) {
                appData.cardReaderType = CardReaderType.USB;
            } else {
                appData.cardReaderType = CardReaderType.AUDIO;
            }
        } else if (appData.bladeVersion == BladeVersion.BLADE_V2 && UsbHelper.isPebblePresent(context)) {
            // if no pref for reader type, and blade v2 and USB Pebble connected, then USB
            appData.preferences.put(COMMS_TYPE_KEY, "usb");
            // Saving "usb" just above means later calls take the stored-value branch and skip the
            // USB presence check.
            appData.cardReaderType = CardReaderType.USB;
        } else {
            // else for all other, Audio
            appData.preferences.put(COMMS_TYPE_KEY, "audio");
            // Saved as "audio" as well, so every later call finds a stored type.
            appData.cardReaderType = CardReaderType.AUDIO;
        }
    }

    public static void configureLog4J(Level level) {
    }

}
