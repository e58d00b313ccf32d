/*
 * Thin wrappers over the Android runtime-permission calls, with constants naming the four
 * permissions this app checks. Callers use shouldAskPermission to decide what to request and
 * requestPermission to show the system dialog.
 */
package za.co.evbetix.paymentpebble.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    public static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
    public static final String ACCESS_COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String ACCESS_FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String READ_PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;

    private static final String TAG = "PermissionUtil";

    /**
     * True only above Lollipop MR1, that is from API 23, where runtime permissions exist.
     */
    private static boolean shouldAskPermission() {
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static boolean shouldAskPermission(Context context, String permission){
        // The version check runs first, so checkSelfPermission, an API 23 method, is never called
        // on older devices; there the result is false.
        return shouldAskPermission() && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode){
        // The system reports the outcome to the activity's onRequestPermissionsResult with this
        // same requestCode.
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission){
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            return true;
        }
        return false;
    }
}
