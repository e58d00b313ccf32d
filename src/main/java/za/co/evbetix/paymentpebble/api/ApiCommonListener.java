/*
 * Base class for the API listeners: it turns device-API callbacks, which may arrive off the UI
 * thread, into screen changes on the shared workflow activity held in the AppData singleton. Each
 * UI method posts work with runOnUiThread and checks the activity again inside the Runnable,
 * because it can become null between posting and running; when it is null the request is only
 * logged. gotoLayout either switches screens or, while AppData.queueLayouts is set, stores a
 * PendingView in the activity's layoutQueue. processTransactionSummary copies a finished
 * transaction into the intent response for the current launch type. gotoAppropriateLayoutDirectly
 * turns queuing off, drops pending views and picks a screen from the API status and the action
 * queue.
 */
package za.co.evbetix.paymentpebble.api;

import android.view.Gravity;

import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.ac.AcResponse;
import com.lormevo.intent.data.cashback.CashbackResponse;
import com.lormevo.intent.data.refund.RefundResponse;
import com.lormevo.intent.data.sale.SaleResponse;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.controller.Controller;

import za.co.evbetix.paymentpebble.api.actions.CurrentApiAction;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.intentV2.mapper.ACResponseMapper;
import za.co.evbetix.paymentpebble.intentV2.mapper.CashbackResponseMapper;
import za.co.evbetix.paymentpebble.intentV2.mapper.RefundResponseMapper;
import za.co.evbetix.paymentpebble.intentV2.mapper.SaleResponseMapper;
import za.co.evbetix.paymentpebble.layout.dialog.DialogStatics;
import za.co.evbetix.paymentpebble.layout.queue.PendingView;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiCommonListener {


    private final static String TAG = "ApiCommonListener";

    /**
     * This method makes the current view go to another view that we pass in to the method
     */
    protected void gotoLayoutWithAction(final AppStatics.Layout layout, final LayoutEngine.AnimationType animation,final CurrentApiAction apiAction, final String message) {

        // apiAction must be non-null because getAction is read for the log. The action becomes
        // AppData.currentAction and records its target layout and message before any switch, so
        // the record is kept even when the activity is null and nothing is shown.
        Debug.logInfo(TAG, String.format("gotoLayout - want to %s for %s", layout.name(),apiAction.getAction()));
        final AppData appData = AppData.getInstance();
        appData.currentAction = apiAction;
        appData.currentAction.setLayout(layout);
        appData.currentAction.setMessage(message);

        // Unlike gotoLayout, this path ignores queueLayouts and always tries to switch
        // immediately.
        if (appData.workflowActivity != null){
            appData.workflowActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppData appData = AppData.getInstance();
                    if (appData.workflowActivity != null){
                        // The controller handed to the screen comes from the action itself, not
                        // from a separate parameter.
                        appData.workflowActivity.gotoLayout(layout, animation, apiAction.getController(),message);
                    } else {
                        Debug.log(TAG, String.format("gotoLayoutWithAction - want to go to %s but mainActivity is NULL! ui", layout.name()));
                    }
                }
            });

        } else {
            Debug.log(TAG, String.format("gotoLayoutWithAction - want to go to %s but mainActivity is NULL!", layout.name()));
        }
    }
    protected void gotoLayout(final AppStatics.Layout layout, final LayoutEngine.AnimationType animation, final Controller controller, final String message) {


        Debug.logInfo(TAG, String.format("gotoLayout - want to %s", layout.name()));

        AppData appData = AppData.getInstance();


        // While queuing is on, a PLEASE_WAIT request is dropped completely: it is neither shown
        // now nor stored for later. Any other layout is stored only if the activity exists;
        // otherwise it is lost without a log line.
        if (appData.queueLayouts) {

            if(layout == AppStatics.Layout.PLEASE_WAIT){
                Debug.logInfo(TAG, "gotoLayout - please wait not added to queue");
            } else if (appData.workflowActivity != null) {
                // The PendingView keeps the layout, controller and message, but the animation
                // argument is not stored.
                appData.workflowActivity.layoutQueue.add(new PendingView(layout, controller, message));
                Debug.logInfo(TAG, "gotoLayout - added to queue "+appData.workflowActivity.layoutQueue);
            }
        } else {
            if (appData.workflowActivity != null) {
                appData.workflowActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppData appData = AppData.getInstance();
                        if (appData.workflowActivity != null) {
                            appData.workflowActivity.gotoLayout(layout, animation, controller, message);
                        } else {
                            Debug.logInfo(TAG, String.format("gotoLayout - want to go to %s but mainActivity is NULL! ui", layout.name()));
                        }
                    }
                });

            } else {
                Debug.logInfo(TAG, String.format("gotoLayout - want to go to %s but mainActivity is NULL!", layout.name()));
            }
        }
    }
    /**
     * Same post-then-recheck pattern as gotoLayout; callers in this document pass an empty right
     * button text and a null right callback for a single-button popup.
     */
    protected void showMessagePopup(final AppStatics.MessagePopupPurpose purpose, final String message, final String leftButtonText,final Generic.Callback leftButtonCallback,
                                    final String rightButtonText,final Generic.Callback rightButtonCallback)
    {
        AppData appData = AppData.getInstance();
        if (appData.workflowActivity != null){
            appData.workflowActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppData appData = AppData.getInstance();
                    if (appData.workflowActivity != null) {
                        appData.workflowActivity.showMessagePopup(purpose, message, leftButtonText, leftButtonCallback, rightButtonText,  rightButtonCallback);
                    } else {
                        Debug.logInfo(TAG, String.format("showMessagePopupOnGUIThread - want to show message popup %s but mainActivity is NULL! ui", purpose));
                    }
                }
            });

        } else {
            Debug.logInfo(TAG, String.format("showMessagePopupOnGUIThread - want to show message popup  %s but mainActivity is NULL! ui", purpose));
        }
    }

    /**
     * The inner null check repeats the outer one. The dialog itself is shown through the static
     * DialogStatics helper anchored top-left, so the Runnable does not read the activity again.
     */
    protected void showDialogMessageOnGUIThread(final String message, final String buttonText,final Generic.Callback messageCallBack, final boolean _isDialogAllowedToClose) {

        AppData appData = AppData.getInstance();
        if (appData.workflowActivity != null){
            if (appData.workflowActivity != null) {
                appData.workflowActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogStatics.showDialogMessage(-1f, message, Gravity.TOP | Gravity.LEFT, buttonText, messageCallBack,_isDialogAllowedToClose);
                    }
                });

            } else {
                Debug.logInfo(TAG, String.format("showDialogMessageOnGUIThread - want to show dialog popup %s but mainActivity is NULL! ui", message));
            }
        } else {
            Debug.logInfo(TAG, String.format("showDialogMessageOnGUIThread - want to show dialog popup %s but mainActivity is NULL! ui", message));
        }
    }

    /**
     * This method processes the transaction summary depending on the launch type.
     * @param transactionResultSummary
     */
    protected void processTransactionSummary(TransactionSummary transactionResultSummary){
        AppData appData = AppData.getInstance();

        // transactionResultSummary must be non-null because toString is called on it.
        Debug.logInfo(TAG, "processTransactionSummary(): "+transactionResultSummary.toString());
        // The summary is stored in AppData for every launch type; mapping into an intent response
        // happens only for non-NORMAL launches.
        appData.transactionResultSummary = transactionResultSummary;

        Debug.logInfo("DEVTAG","Launch Type: "+appData.launchType);
        if(appData.launchType!= LaunchType.NORMAL){
            // Each case casts appData.intentResponse to the response class for that launch type,
            // so intentResponse must already hold the matching type (for example a SaleResponse
            // when launchType is SALE) or the cast throws ClassCastException. Launch types without
            // a case leave the response untouched.
            switch (appData.launchType) {
                case SALE:
                    SaleResponseMapper.mapTransactionSummaryToIntentResponse(transactionResultSummary, (SaleResponse)appData.intentResponse);
                    break;
                case AC:
                    ACResponseMapper.mapTransactionSummaryToIntentResponse(transactionResultSummary, (AcResponse)appData.intentResponse);
                    break;
                case REFUND:
                    RefundResponseMapper.mapTransactionSummaryToIntentResponse(transactionResultSummary, (RefundResponse)appData.intentResponse);
                    break;
                case CASHBACK:
                    CashbackResponseMapper.mapTransactionSummaryToIntentResponse(transactionResultSummary, (CashbackResponse)appData.intentResponse);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This method gets called after payment or login flows to finish at the correct view
     */
    protected void gotoAppropriateLayoutDirectly(){

        AppData appData = AppData.getInstance();

        Debug.logInfo(TAG, "gotoAppropriateLayoutDirectly()");
        // With no API object the device is treated as absent and INSERT_PEBBLE is shown.
        if(appData.api != null){
            // Queuing is switched off and stale pending views are discarded first, so the
            // gotoLayout calls below switch the screen directly instead of being queued, and
            // PLEASE_WAIT is not dropped.
            appData.queueLayouts = false;
            if (appData.workflowActivity != null) { appData.workflowActivity.layoutQueue.clear(); }
            switch (appData.api.getCurrentStatus()){

                case NOT_READY:
                    // The API is told the device is connected before the wait screen appears.
                    appData.api.notifyPebbleConnected();
                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT,null,"");
                    break;
                case READY:
                    // peek leaves the action in the queue; its saved layout, controller and
                    // message are shown again. With an empty queue the app returns to
                    // START_TRANSACTION.
                    CurrentApiAction currentApiAction = appData.actionQueue.peek();
                    if(currentApiAction != null)
                    {
                        gotoLayout(currentApiAction.getLayout(), LayoutEngine.AnimationType.INSTANT,currentApiAction.getController(),currentApiAction.getMessage());
                    }else
                    {
                        gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT,null,"");

                    }
                    break;
                // Any status other than NOT_READY and READY shows the wait screen.
                default:
                    gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT,null,"");
                    break;
            }
        } else {
            appData.queueLayouts = false;
            if (appData.workflowActivity != null) { appData.workflowActivity.layoutQueue.clear(); }
            gotoLayout(AppStatics.Layout.INSERT_PEBBLE, LayoutEngine.AnimationType.INSTANT,null,"");
        }
    }
}
