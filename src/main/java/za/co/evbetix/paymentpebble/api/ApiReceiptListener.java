/*
 * Handles the receipt flow. It logs incoming receipt data, agrees to send a receipt without
 * prompting, and opens the RECEIPT_DATA layout with the receipt controller. Once a receipt is sent
 * it shows a localized success popup. When the original transaction is requested, it submits the
 * UUID of the transaction given at construction. The popup follows a queue-then-release pattern:
 * queueLayouts is set after showing it, and its Ok callback clears the flag, opens the queued
 * layout and empties the queue.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.ReceiptController;
import com.lormevo.pebble.api.controller.StringController;

import java.util.Map;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiReceiptListener extends ApiCommonListener implements ReceiptListener {

    /**
     * Stays null unless the one-argument constructor was used. actionOriginalTransactionUuid
     * dereferences it, so that callback needs a listener built with a TransactionHistory.
     */
    TransactionHistory transactionDetails = null;

    public ApiReceiptListener() {
    }

    public ApiReceiptListener(TransactionHistory transactionss) {
        this.transactionDetails = transactionss;
    }

    @Override
    public void notifyReceiptData(Map<String, String> receiptData) {
        Debug.logInfo("ApiReceiptListener->", "notifyReceiptData()");
        // Logs one line per key with its value. The map itself is not stored.
        for (String s : receiptData.keySet()) {
            Debug.logInfo("ApiReceiptListener->", "notifyReceiptData():" + s + " Value: " + receiptData.get(s));
        }
    }

    @Override
    public void actionSendReceipt(BooleanController controller) {
        Debug.logInfo("ApiReceiptListener->", "actionSendReceipt()");
        // Answers true immediately, with no popup or layout in between.
        controller.submitTrue();
    }

    @Override
    public void actionReceiptDetails(ReceiptController receiptController) {
        Debug.logInfo("ApiReceiptListener->", "actionReceiptDetails()");
        gotoLayout(AppStatics.Layout.RECEIPT_DATA, LayoutEngine.AnimationType.INSTANT, receiptController, "");
    }

    @Override
    public void notifyReceiptSend(final String receiptRecipient) {

        Debug.logInfo("ApiReceiptListener->", "notifyReceiptSend() : " + receiptRecipient);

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
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_SUCCESS, appData.workflowActivity.languageEngine.getText(R.string.Receipt_Sent) , "Ok", callbackSuccess, "", null);
        // This must happen after the popup is shown. The Ok callback resets the flag before it
        // opens the queued layout.
        appData.queueLayouts = true;
    }

    @Override
    public void actionOriginalTransactionUuid(StringController stringController) {
        Debug.logInfo("ApiReceiptListener->", "actionOriginalTransactionUuid()");
        Debug.logInfo("ApiReceiptListener->", "UUID: " + transactionDetails.getUuid());

        stringController.submit(transactionDetails.getUuid());
    }
}
