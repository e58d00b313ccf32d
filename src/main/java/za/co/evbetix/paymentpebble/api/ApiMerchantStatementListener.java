/*
 * Reacts to the statement-sent notification by showing a success popup with a single Ok button and
 * then turning layout queuing on. Pressing Ok turns queuing off, moves to whatever layout was
 * queued in the meantime, and empties the queue.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.objects.Generic;
import com.lormevo.pebble.api.MerchantStatementListener;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiMerchantStatementListener extends ApiCommonListener implements MerchantStatementListener {

    private final String TAG = "ApiMerchantStatementListener";

    @Override
    public void notifyMerchantStatementSent() {
        Debug.logInfo(TAG, "notifyMerchantStatementSent()");

        Generic.Callback callbackSuccess = new Generic.Callback() {
            @Override
            public void callCallback() {

                AppData appData = AppData.getInstance();
                appData.queueLayouts = false;
                appData.workflowActivity.gotoQueuedLayout();
                appData.workflowActivity.layoutQueue.clear();
            }
        };

        AppData appData = AppData.getInstance();
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_SUCCESS, "Your merchant account interim statement has been sent to your registered email address." , "Ok", callbackSuccess, "", null);
        // Queuing is turned on after the popup appears, and the Ok callback turns it back off
        // before opening the queued layout. The two steps must stay paired.
        appData.queueLayouts = true;
    }
}
