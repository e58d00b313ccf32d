package za.co.evbetix.paymentpebble.deviceinfolocal;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.base.AppDataHelper;

/**
 * Facts about the handset the app runs on.
 */
public class MobileDevice {

    /**
     * Landscape is allowed unless the "disablelandscape" preference holds "true", the same rule
     * AppDataHelper applies to the other flags.
     */
    public static boolean isLandscapeModeAllowed() {
        AppData appData = AppData.getInstance();
        if (appData.preferences == null) {
            return true;
        }
        String disabled = appData.preferences.getString(AppDataHelper.DISABLELANDSCAPE__PREF_KEY);
        return disabled == null || !disabled.contains("true");
    }
}
