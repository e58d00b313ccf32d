/*
 * Works out which of record-audio, coarse and fine location and, when BladeDetect.isBlade() is
 * true, read-phone-state permissions are still missing, and asks the user only for those. It
 * returns an Intent to the caller whose boolean extras, keyed by permission name, say which are
 * granted. Permissions already held are written as true in onCreate. The rest are filled in from
 * the grant results in onRequestPermissionsResult, after which it sets RESULT_OK and finishes.
 * showMessagePopup is a separate path that pushes a message popup onto the LayoutEngine built over
 * the container view.
 */
package za.co.evbetix.paymentpebble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lormevo.deviceinfo.BladeDetect;
import com.lormevo.gui.engine.LanguageEngine;
import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;

import java.util.ArrayList;
import java.util.List;

import za.co.evbetix.paymentpebble.Utility.PermissionUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.layout.LayoutMessagePopup;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class RequestPermissionActivity extends Activity {

    private static final String TAG = "RequestPermissionActivity";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only reads the grant
     * results when this code comes back.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 777;
    /**
     * Result Intent returned by setResult; it collects one boolean extra for each permission,
     * first in onCreate and then from the grant results.
     */
    Intent permissionsData;
    Context context;
    Activity thisActivity;

    AppData appData;

    LayoutEngine layoutEngine;
    public LanguageEngine languageEngine;

    public AppStatics.Layout layoutCurrentlyShown;

    /**
     * Set true when a popup is shown, set false when either popup button is pressed, and can also
     * be set by callers through setShowingError.
     */
    private boolean isShowingError = false;

    /**
     * Width and height values passed to each LayoutMessagePopup created in showMessagePopup.
     */
    private int percentDefaultLayoutWidth = 100;
    private int percentDefaultLayoutHeight = 100;

    private Generic.CallbackWithResult popupDoneCallBack;

    public LayoutEngine getLayoutEngine() {
        return layoutEngine;
    }

    public void setShowingError(boolean showingError) {
        isShowingError = showingError;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_permission);
        Debug.logError(TAG, "onCreate()");

        appData = AppData.getInstance();
        thisActivity = this;
        context = this;
        permissionsData = new Intent();

        // The LayoutEngine draws into container_view, so it can only be built after setContentView
        // has inflated that view.
        layoutEngine = new LayoutEngine(context, (RelativeLayout)findViewById(R.id.container_view));
        languageEngine = new LanguageEngine(context);

        List<String> permissionsNeeded = new ArrayList<>();

        // shouldAskPermission is false below API 23 and when the permission is already held; in
        // both cases the extra is set to true here and the permission is not requested.
        if (PermissionUtil.shouldAskPermission(getApplicationContext(), PermissionUtil.RECORD_AUDIO_PERMISSION)) {
            permissionsNeeded.add(PermissionUtil.RECORD_AUDIO_PERMISSION);
        } else {
            permissionsData.putExtra(PermissionUtil.RECORD_AUDIO_PERMISSION, true);
        }
        if (PermissionUtil.shouldAskPermission(getApplicationContext(), PermissionUtil.ACCESS_COARSE_LOCATION_PERMISSION)) {
            permissionsNeeded.add(PermissionUtil.ACCESS_COARSE_LOCATION_PERMISSION);
        } else {
            permissionsData.putExtra(PermissionUtil.ACCESS_COARSE_LOCATION_PERMISSION, true);
        }
        if (PermissionUtil.shouldAskPermission(getApplicationContext(), PermissionUtil.ACCESS_FINE_LOCATION_PERMISSION)) {
            permissionsNeeded.add(PermissionUtil.ACCESS_FINE_LOCATION_PERMISSION);
        } else {
            permissionsData.putExtra(PermissionUtil.ACCESS_FINE_LOCATION_PERMISSION, true);
        }

        // The phone-state permission is only checked on Blade devices, so on other devices its
        // extra is never set.
        if (BladeDetect.isBlade()) {
            if (PermissionUtil.shouldAskPermission(getApplicationContext(), PermissionUtil.READ_PHONE_STATE_PERMISSION)) {
                permissionsNeeded.add(PermissionUtil.READ_PHONE_STATE_PERMISSION);
            } else {
                permissionsData.putExtra(PermissionUtil.READ_PHONE_STATE_PERMISSION, true);
            }
        }

        // Example: audio held, both location permissions missing, not a Blade device. The audio
        // extra is already true, and a two-element array is requested. The answer arrives
        // asynchronously in onRequestPermissionsResult.
        if (permissionsNeeded.size() > 0) {
            PermissionUtil.requestPermission(thisActivity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSIONS_REQUEST_CODE);
        } else {
            setResult(Activity.RESULT_OK, permissionsData);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Debug.logError(TAG, "onBackPressed()");
    }

    private void closePermissionsActivity() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        Debug.logError(TAG, "onRequestPermissionsResult() : Request Code: " + requestCode +
                " Permission: " + permission +
                " Grant Results: " + grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // permission[i] and grantResults[i] describe the same permission. Each matching
                // branch writes that permission's extra, replacing any earlier value. If the
                // arrays come back empty, the requested permissions are left with no extra at all.
                for (int i = 0; i < permission.length; i++) {
                    String nextPermission = permission[i];
                    int nextGranted = grantResults[i];
                    Debug.logError(TAG, "onRequestPermissionsResult() : Permission: " + nextPermission);
                    if (nextPermission.equals(PermissionUtil.RECORD_AUDIO_PERMISSION)) {
                        if (nextGranted != PackageManager.PERMISSION_GRANTED) {
                            permissionsData.putExtra(PermissionUtil.RECORD_AUDIO_PERMISSION, false);
                        } else {
                            permissionsData.putExtra(PermissionUtil.RECORD_AUDIO_PERMISSION, true);
                        }
                    }
                    if (nextPermission.equals(PermissionUtil.ACCESS_COARSE_LOCATION_PERMISSION)) {
                        if (nextGranted != PackageManager.PERMISSION_GRANTED) {
                            permissionsData.putExtra(PermissionUtil.ACCESS_COARSE_LOCATION_PERMISSION, false);
                        } else {
                            permissionsData.putExtra(PermissionUtil.ACCESS_COARSE_LOCATION_PERMISSION, true);
                        }
                    }
                    if (nextPermission.equals(PermissionUtil.ACCESS_FINE_LOCATION_PERMISSION)) {
                        if (nextGranted != PackageManager.PERMISSION_GRANTED) {
                            permissionsData.putExtra(PermissionUtil.ACCESS_FINE_LOCATION_PERMISSION, false);
                        } else {
                            permissionsData.putExtra(PermissionUtil.ACCESS_FINE_LOCATION_PERMISSION, true);
                        }
                    }
                    if (nextPermission.equals(PermissionUtil.READ_PHONE_STATE_PERMISSION)) {
                        permissionsData.putExtra(PermissionUtil.READ_PHONE_STATE_PERMISSION, nextGranted == PackageManager.PERMISSION_GRANTED);
                    }
                }
                break;
            default:
                break;
        }
        // The result is RESULT_OK on every path. Denials are reported only through false extras,
        // never through the result code.
        setResult(Activity.RESULT_OK, permissionsData);
        finish();
    }

    /**
     * If a popup is already showing, it is removed and any pending popupDoneCallBack is called
     * with false and cleared. Then a new LayoutMessagePopup is added, given its text and a
     * delegate, and shown with an instant transition.
     */
    public void showMessagePopup(final AppStatics.MessagePopupPurpose purpose, final String message, final String leftButtonText,
                                 final Generic.Callback leftButtonCallback, final String rightButtonText, final Generic.Callback rightButtonCallback) {
        if (layoutEngine.isCurrentlyShowingPopup()) {
            layoutEngine.removeViewBehindPopup();

            if(popupDoneCallBack != null) {
                Debug.logInfo("WorkflowActivity","Removing callback");
                popupDoneCallBack.callCallback(false);
            }
            popupDoneCallBack = null;
        }
        isShowingError = true;

        layoutEngine.addNextLayout(new LayoutMessagePopup(context, percentDefaultLayoutWidth, percentDefaultLayoutHeight));
        ((LayoutMessagePopup)layoutEngine.layoutNext()).setPurposeAndMessage(purpose, leftButtonText, rightButtonText, message);
        ((LayoutMessagePopup)layoutEngine.layoutNext()).setDelegate(new LayoutMessagePopup.LayoutMessagePopupDelegate() {
            // Each button first clears isShowingError and then runs its own callback, which may be
            // null.
            @Override
            public void leftButtonCallback() {
                isShowingError = false;
                if (leftButtonCallback != null) {
                    leftButtonCallback.callCallback();
                }
            }

            @Override
            public void rightButtonCallback() {
                isShowingError = false;
                if (rightButtonCallback != null) {
                    rightButtonCallback.callCallback();
                }
            }
        });
        layoutEngine.performTransition(LayoutEngine.AnimationType.INSTANT);
        layoutCurrentlyShown = AppStatics.Layout.MESSAGE_BOX;
    }
}
