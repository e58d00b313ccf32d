/*
 * Shows the activity_usb layout and logs its launch intent's action and whether AppData holds a
 * workflowActivity. It then finishes itself in onResume, so it never stays on screen.
 */
package za.co.evbetix.paymentpebble;

import android.app.Activity;
import android.os.Bundle;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

public class UsbActivity extends Activity {

    private static final String TAG="UsbActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb);
        Debug.logInfo(TAG, "onCreate");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Debug.logInfo(TAG, "onResume");
        Debug.logInfo(TAG, "onResume intentAction = " + this.getIntent().getAction());

        AppData appData = AppData.getInstance();
        if (appData.workflowActivity == null) {
            Debug.logInfo(TAG, "onResume - workflowActivity is null");
        } else {
            Debug.logInfo(TAG, "onResume - workflowActivity is there");
        }

        finish();
    }
}
