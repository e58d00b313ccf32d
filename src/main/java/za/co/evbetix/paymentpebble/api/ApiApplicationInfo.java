/*
 * Supplies the application and device details that the pebble library asks for through
 * ApplicationInformation, reading most of them from the shared AppData singleton. The application
 * version and OS name are fixed literals. The Android ID and the application context come from the
 * workflow activity when one is set, or from the main context otherwise. Blade detection uses two
 * sources: the cached bladeVersion for isBlade, and a fresh BladeDetect call for the ROM version.
 */
package za.co.evbetix.paymentpebble.api;

import android.os.Build;
import android.provider.Settings;

import com.lormevo.deviceinfo.BladeDetect;
import com.lormevo.deviceinfo.BladeVersion;
import com.lormevo.pebble.api.ApplicationInformation;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiApplicationInfo implements ApplicationInformation {

    private static final String TAG = "ApiApplicationInfo";
    /**
     * Holds the singleton itself, so each getter reads whatever AppData holds at call time, not a
     * copy taken at construction.
     */
    private AppData appData = AppData.getInstance();

    /**
     * Calls getApplicationUuid, so printing this object also writes that method's log line and
     * needs a context. The version literal here must be changed together with
     * getApplicationVersion.
     */
    @Override
    public String toString() {
        return "ApiApplicationInfo{" +
                "appVersion='3.0.308'" +
                ", phoneManufacturer='" + appData.phoneManufacturer + '\'' +
                ", phoneModel='" + appData.phoneModel + '\'' +
                ", deviceOS='Android'" +
                ", phoneOSNumber='" + appData.phoneOSNumber + '\'' +
                ", applicationUUid='" + getApplicationUuid() + '\'' +
                '}';
    }

    @Override
    public String getApplicationUuid() {
        Debug.logInfo(TAG, "getApplicationUuid");
        // The workflow activity wins when both are set. If neither is set there is no content
        // resolver to query, so an empty string is returned rather than null.
        if (appData.workflowActivity != null) {
            return Settings.Secure.getString(appData.workflowActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (appData.mainContext != null) {
            return Settings.Secure.getString(appData.mainContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    @Override
    public String getApplicationVersion() {
        Debug.logInfo(TAG, "getApplicationVersion : 3.0.308");
        return "3.0.308";
    }

    @Override
    public String getDeviceManufacturer() {
        Debug.logInfo(TAG, "getDeviceManufacturer()");
        return appData.phoneManufacturer;
    }

    @Override
    public String getDeviceModel() {
        Debug.logInfo(TAG, "getDeviceModel()");
        return appData.phoneModel;
    }

    @Override
    public String getDeviceOS() {
        Debug.logInfo(TAG, "getDeviceOS()");
        return "Android";
    }

    @Override
    public String getDeviceOSVersion() {
        Debug.logInfo(TAG, "getDeviceOSVersion()");
        return appData.phoneOSNumber;
    }

    @Override
    public String getDeviceImei() {
        Debug.logInfo(TAG, "getDeviceImei() : " + appData.bladeIMEI);
        return appData.bladeIMEI;
    }

    @Override
    public String getDeviceSimCardNumber() {
        Debug.logInfo(TAG, "getDeviceSimCardNumber() : " + appData.bladeSIM);
        return appData.bladeSIM;
    }

    /**
     * Returns null when no workflow activity is set and mainContext is also null.
     */
    @Override
    public Object getApplicationContext() {
        Debug.logInfo(TAG, "getApplicationContext()");
        AppData appData = AppData.getInstance();
        if (appData.workflowActivity != null) {
            return appData.workflowActivity.getApplicationContext();
        } else {
            return appData.mainContext;

        }
    }

    @Override
    public boolean isBlade() {
        // Reads the value cached in AppData rather than detecting again, so it can differ from
        // what getBladeRomVersion sees if that value was never filled in.
        if (appData.bladeVersion == BladeVersion.NOT_BLADE) {
            Debug.logInfo(TAG, "isBlade() -> Returning : false");
            return false;
        } else {
            Debug.logInfo(TAG, "isBlade() -> Returning : true");
            return true;
        }
    }

    @Override
    public String getBladeRomVersion() {
        Debug.logInfo(TAG, "getBladeRomVersion(): " + BladeDetect.detectBlade());
        Debug.logInfo(TAG, "getBladeRomVersion(): " + Build.DISPLAY);
        // Detection runs again here, a second time after the log line above. NOT_BLADE and any
        // unlisted BladeVersion value both give null, so callers must handle null.
        switch (BladeDetect.detectBlade()) {
            case NOT_BLADE:
                return null;
            case BLADE_V1:
            case BLADE_V2:
            case BLADE_V2_1:
            case BLADE_V2_2:
                // the full display build id is reported as the ROM version
                return Build.DISPLAY;
            default:
                return null;
        }
    }
}
