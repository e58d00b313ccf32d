/*
 * Answers each prompt of the card-transaction flow from the shared AppData singleton rather than
 * from screen input. Each action method first stores its controller in
 * appData.apiCurrentController, then submits a value read from appData.intentRequest, cast to the
 * request type that prompt needs; some methods also copy request values into
 * appData.intentResponse. Approved and declined results go to processTransactionSummary, and the
 * outcome layout is shown only when the request asks for it. Error alerts set queueLayouts and
 * show a popup or dialog whose OK callback ends the flow with an API_ALERT error intent response.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.intent.data.cashback.CashbackRequest;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;
import com.lormevo.intent.data.refund.RefundRequest;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;
import com.lormevo.pebble.api.ABSATransactionTypes;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.CoordinatesController;
import com.lormevo.pebble.api.controller.ListController;
import com.lormevo.pebble.api.controller.ReceiptController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.TransactionType;

import java.util.Map;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.intentV2.IntentV2Helper;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiCardTransactionIntentListener extends ApiCardTransactionListener {

    private static final String TAG = "ApiCardTransactionIntentListener";
    /**
     * Singleton fetched once when the listener is built; most methods read and write shared
     * transaction state through this field, while a few fetch AppData.getInstance() again into a
     * local of the same name.
     */
    private AppData appData = AppData.getInstance();

    /**
     * Precondition: intentRequest must be a RefundRequest, or the cast throws ClassCastException
     * before anything is submitted.
     */
    @Override
    public void actionOriginalTransactionUuid(StringController apiCurrentController) {
        AppData appData = AppData.getInstance();
        appData.apiCurrentController = apiCurrentController;
        Debug.logInfo(TAG , "actionOriginalTransactionUuid - using intent request = " + ((RefundRequest)appData.intentRequest).getOriginalTxUuid());
        apiCurrentController.submit(((RefundRequest)appData.intentRequest).getOriginalTxUuid());
    }


    /**
     * isAborted is cleared before the summary is processed, so processing sees a completed
     * transaction. The outcome layout opens only when the request's
     * isAlwaysShowTransactionStatusScreen() is true, and queueLayouts is raised after that
     * gotoLayout call.
     */
    @Override
    public void alertTransactionApproved(TransactionSummary transactionSummary) {
        Debug.logInfo(TAG , "alertTransactionApproved : " + transactionSummary);

        appData.isAborted = false;
        processTransactionSummary(transactionSummary);

        if (((TransactionCommon)appData.intentRequest).isAlwaysShowTransactionStatusScreen()) {
            gotoLayout(AppStatics.Layout.TRANSACTION_OUTCOME, LayoutEngine.AnimationType.INSTANT, null, "");
            appData.queueLayouts = true;
        }
    }


    /**
     * Follows the same steps as an approval; the two differ only in which alert the flow raised.
     */
    @Override
    public void alertTransactionDeclined(TransactionSummary transactionSummary) {
        Debug.logInfo(TAG , "alertTransactionDeclined : " + transactionSummary);

        appData.isAborted = false;
        processTransactionSummary(transactionSummary);

        if (((TransactionCommon)appData.intentRequest).isAlwaysShowTransactionStatusScreen()) {
            gotoLayout(AppStatics.Layout.TRANSACTION_OUTCOME, LayoutEngine.AnimationType.INSTANT, null, "");
            appData.queueLayouts = true;
        }
    }


    /**
     * errorMessage must not be null, because equalsIgnoreCase and contains are called on it
     * directly. mainPresenter is cleared before the popup is built.
     */
    @Override
    public void alertTransactionError(String errorMessage) {
        Debug.logInfo(TAG , "alertTransactionError getMessage " + errorMessage);

        appData.mainPresenter = null;

        // Maps the raw error to user text. Any of the four codes, matched ignoring case, gives the
        // card-blocked text, so "emv_process_abort" and "CARD_BLOCKED" both qualify. Otherwise a
        // message containing "IIN not accepted", matched case-sensitively, gives the not-accepted
        // text, and anything else gives the generic error text.
        String message;
        if(errorMessage.equalsIgnoreCase("EMV_PROCESS_ERROR") ||
                errorMessage.equalsIgnoreCase("EMV_PROCESS_ABORT") ||
                errorMessage.equalsIgnoreCase("NOT_ACCEPTED") ||
                errorMessage.equalsIgnoreCase("CARD_BLOCKED")) {
            message = appData.workflowActivity.languageEngine.getText(R.string.card_transaction_card_blocked);
        } else if (errorMessage.contains("IIN not accepted")) {
            message = appData.workflowActivity.languageEngine.getText(R.string.card_not_accepted);
        } else {
            message = appData.workflowActivity.languageEngine.getText(R.string.card_transaction_error);
        }

        appData.queueLayouts = true;
        // Final copies for the anonymous callback to capture; the error response carries both the
        // localised text and the raw error string.
        final String finalMessage = message;
        final String finalErrorMessage = errorMessage;

        Generic.Callback callback = new Generic.Callback() {
            @Override
            public void callCallback() {
                // Unlike the other alert callbacks, this one passes null as the controller to the
                // cancelling helper rather than a live controller.
                IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.API_ALERT, null,
                        "alertTransactionError", finalMessage, finalErrorMessage);
            }
        };

        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_ERROR, finalMessage,
                appData.workflowActivity.languageEngine.getText(R.string.ok), callback, "", null);

    }

    /**
     * Only logs; no layout or intent response is produced for a reversal here.
     */
    @Override
    public void alertTransactionReversed(TransactionSummary transactionSummary) {
        Debug.logInfo(TAG , "alertTransactionReversed : " + transactionSummary);
    }


    /**
     * Submits appData.transactionAmount, the amount already held in shared state, rather than
     * reading an amount from the intent request again.
     */
    @Override
    public void actionConfirmTotal(AmountController apiCurrentController) {
        Debug.logInfo(TAG , "actionConfirmTotal");

        appData.apiCurrentController = apiCurrentController;
        Debug.logInfo(TAG , "actionConfirmTotal "+appData.transactionAmount);
        apiCurrentController.submit(appData.transactionAmount);
    }

    /**
     * Precondition: intentRequest must be a TransactionCommon; the customer name is submitted
     * exactly as the request holds it.
     */
    @Override
    public void actionCustomerName(StringController apiCurrentController) {
        AppData appData = AppData.getInstance();
        appData.apiCurrentController = apiCurrentController;
        Debug.logInfo(TAG , "actionCustomerName()");
        Debug.logInfo(TAG , "actionCustomerName - using intent request = " + ((TransactionCommon)appData.intentRequest).getCustomerName());

        apiCurrentController.submit(((TransactionCommon)appData.intentRequest).getCustomerName());
    }

    /**
     * Submits the request's invoice number unchanged, after logging it.
     */
    @Override
    public void actionInvoiceNumber(StringController apiCurrentController) {
        AppData appData = AppData.getInstance();
        appData.apiCurrentController = apiCurrentController;
        Debug.logInfo(TAG , "actionInvoiceNumber()");
        Debug.logInfo(TAG , "actionInvoiceNumber - using intent request = " + ((TransactionCommon)appData.intentRequest).getInvoiceNumber());

        apiCurrentController.submit(((TransactionCommon)appData.intentRequest).getInvoiceNumber());
    }

    /**
     * Copies the request's coordinates into the response before submitting them, so the response
     * carries the same latitude and longitude that were given to the controller.
     */
    @Override
    public void actionLocation(CoordinatesController apiCurrentController) {

        Debug.logInfo(TAG , "actionLocation");

        appData.apiCurrentController = apiCurrentController;
        TransactionCommon intentRequest = (TransactionCommon)appData.intentRequest;
        TransactionCommon intentResponse = (TransactionCommon)appData.intentResponse;
        intentResponse.setLatitude(intentRequest.getLatitude());
        intentResponse.setLongitude(intentRequest.getLongitude());

        Debug.logInfo(TAG , "actionLocation - using intent request lat = " + intentRequest.getLatitude() + " : long = "+ intentRequest.getLongitude());
        apiCurrentController.submit(intentRequest.getLatitude(), intentRequest.getLongitude());
    }

    /**
     * Submits the request's transaction reference number unchanged.
     */
    @Override
    public void actionTransactionReferenceNumber(StringController apiCurrentController) {
        appData.apiCurrentController = apiCurrentController;
        Debug.logInfo(TAG , "actionTransactionReferenceNumber");
        Debug.logInfo(TAG , "actionTransactionReferenceNumber - using intent request = " + ((TransactionCommon) appData.intentRequest).getTransactionReferenceNo());
        apiCurrentController.submit(((TransactionCommon) appData.intentRequest).getTransactionReferenceNo());
    }

    /**
     * Keeps the receipt fields the flow reports by storing the map as the response's receipt tags;
     * nothing is submitted because this is a notification, not a prompt.
     */
    @Override
    public void notifyReceiptData(Map<String, String> map) {
        Debug.logInfo(TAG, "notifyReceiptData ");
        Debug.logInfo(TAG, "notifyReceiptData() saving receipt map to intent response");
        ((TransactionCommon) appData.intentResponse).setReceiptTags(map);

    }

    /**
     * The answer to whether a receipt is sent is the request's isReceiptRequired() flag.
     */
    @Override
    public void actionSendReceipt(BooleanController apiCurrentController){
        Debug.logInfo(TAG, "actionSendReceipt...");
        appData.apiCurrentController = apiCurrentController;
        AppData appData = AppData.getInstance();
        Debug.logInfo(TAG, "actionSendReceipt - using intent request = " + ((TransactionCommon)appData.intentRequest).isReceiptRequired());
        apiCurrentController.submit(((TransactionCommon)appData.intentRequest).isReceiptRequired());
    }

    /**
     * Wraps the request amount in a new Amount, because the controller accepts an Amount rather
     * than the request's raw value.
     */
    @Override
    public void actionTransactionAmount(AmountController apiCurrentController) {
        Debug.logInfo(TAG , "actionTransactionAmount");

        appData.apiCurrentController = apiCurrentController;
        Debug.logInfo(TAG , "actionTransactionAmount - using intent request = " + ((TransactionCommon)appData.intentRequest).getAmount());
        apiCurrentController.submit(new Amount(((TransactionCommon)appData.intentRequest).getAmount()));
    }

    /**
     * Precondition: intentRequest must be a CashbackRequest; its other amount, the cashback part,
     * is wrapped in an Amount and submitted.
     */
    @Override
    public void actionTransactionOtherAmount(AmountController apiCurrentController) {
        Debug.logInfo(TAG , "actionTransactionOtherAmount");

        appData.apiCurrentController = apiCurrentController;
        Amount amount = new Amount(((CashbackRequest)appData.intentRequest).getOtherAmount());
        Debug.logInfo(TAG , "actionTransactionOtherAmount - using intent request = " + ((CashbackRequest)appData.intentRequest).getOtherAmount());
        apiCurrentController.submit(amount);
    }

    /**
     * The transaction type comes from the launch type rather than from the request. REFUND submits
     * REFUND, SALE submits GOODS_OR_SERVICES and CASHBACK submits CASHBACK. Every other launch
     * type cancels the controller and returns an UNSUPPORTED error with the invalid-launch-type
     * text.
     */
    @Override
    public void actionTransactionType(ListController<TransactionType> apiCurrentController) {

        Debug.logInfo(TAG , "actionTransactionType");

        appData.apiCurrentController = apiCurrentController;
        Debug.logInfo(TAG , "actionTransactionType - intent launchtype - " + appData.launchType.toString());

        switch (appData.launchType){

            case REFUND:
                Debug.logInfo(TAG , appData.launchType.toString()+" - using intent actionTransactionType - submitting REFUND");
                apiCurrentController.submit(ABSATransactionTypes.REFUND);
                break;

            case SALE:
                Debug.logInfo(TAG , appData.launchType.toString()+" - using intent actionTransactionType - submitting GOODS_OR_SERVICES");
                apiCurrentController.submit(ABSATransactionTypes.GOODS_OR_SERVICES);
                break;

            case CASHBACK:
                Debug.logInfo(TAG , appData.launchType.toString()+" - using intent actionTransactionType - submitting CASHBACK");
                apiCurrentController.submit(ABSATransactionTypes.CASHBACK);
                break;

            case NORMAL:
            case AUTH:
            case LOGIN:
            case AUTHDATA:
            case LASTTRANSACTION:
            case INFO:
            case UNKNOWN:
                // The controller is passed in here so the helper can cancel the pending prompt
                // instead of leaving it unanswered.
                IntentV2Helper.cancelControllerAndReturnErrorIntentResponse(IntentErrorTypeEnum.UNSUPPORTED, apiCurrentController,
                        "actionTransactionType", "",
                        appData.workflowActivity.languageEngine.getText(R.string.intent_error_invalid_launch_type));
                break;

        }
    }

    /**
     * Shows the card-blocked text in an error popup; pressing OK returns an API_ALERT error
     * response with that same text. No controller is cancelled on this path.
     */
    @Override
    public void alertCardBlocked() {
        Debug.logInfo(TAG, "actionCardBlocked");
        appData.queueLayouts = true;
        Generic.Callback callback = new Generic.Callback() {
            @Override
            public void callCallback() {
                IntentV2Helper.returnErrorIntentResponse(IntentErrorTypeEnum.API_ALERT, "actionCardBlocked",
                        AppData.getInstance().workflowActivity.languageEngine.getText(R.string.card_transaction_card_blocked), "");
            }
        };

        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_ERROR, AppData.getInstance().workflowActivity.languageEngine.getText(R.string.card_transaction_card_blocked),
                appData.workflowActivity.languageEngine.getText(R.string.ok), callback, "", null);
    }

    /**
     * The reason argument is only logged; both the popup and the error response use the fixed
     * not-accepted text.
     */
    @Override
    public void alertCardNotAccepted(String reason) {
        Debug.logInfo(TAG, "actionCardNotAccepted : "+reason);
        appData.queueLayouts = true;

        Generic.Callback callback = new Generic.Callback() {
            @Override
            public void callCallback() {
                IntentV2Helper.returnErrorIntentResponse(IntentErrorTypeEnum.API_ALERT, "actionCardNotAccepted",
                        AppData.getInstance().workflowActivity.languageEngine.getText(R.string.card_transaction_card_not_accepted), "");
            }
        };

        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_ERROR, AppData.getInstance().workflowActivity.languageEngine.getText(R.string.card_transaction_card_not_accepted),
                appData.workflowActivity.languageEngine.getText(R.string.ok), callback, "", null);
    }

    /**
     * Uses a GUI-thread dialog rather than the message popup used by the other alerts; OK returns
     * an API_ALERT error response carrying the PIN-entry-limit text.
     */
    @Override
    public void alertPinEntryLimit() {
        Debug.logInfo(TAG, "alertPinEntryLimit");
        appData.queueLayouts = true;

        Generic.Callback callback = new Generic.Callback() {
            @Override
            public void callCallback() {
                IntentV2Helper.returnErrorIntentResponse(IntentErrorTypeEnum.API_ALERT, "alertPinEntryLimit",
                        AppData.getInstance().workflowActivity.languageEngine.getText(R.string.pin_entry_limit), "");
            }
        };

        showDialogMessageOnGUIThread(AppData.getInstance().workflowActivity.languageEngine.getText(R.string.pin_entry_limit),
                AppData.getInstance().workflowActivity.languageEngine.getText(R.string.ok), callback, false);
    }

    /**
     * Only logs the recipient; the response keeps the receipt details copied earlier in
     * actionReceiptDetails.
     */
    @Override
    public void notifyReceiptSend(String receiptRecipient) {
        Debug.logInfo(TAG, "notifyReceiptSend + "+receiptRecipient);
    }

    /**
     * Mirrors the request's receipt flag, email address and cell number into the response, so the
     * caller gets back the details that were used.
     */
    @Override
    public void actionReceiptDetails(ReceiptController apiCurrentController) {
        Debug.logInfo (TAG, "actionReceiptDetails");
        appData.apiCurrentController = apiCurrentController;

        TransactionCommon intentRequest = (TransactionCommon)appData.intentRequest;
        TransactionCommon intentResponse = (TransactionCommon)appData.intentResponse;
        intentResponse.setReceiptRequired(intentRequest.isReceiptRequired());
        intentResponse.setEmailAddressToSendReceipt(intentRequest.getEmailAddressToSendReceipt());
        intentResponse.setCellNumberToSMSReceipt(intentRequest.getCellNumberToSMSReceipt());

        Debug.logInfo(TAG , "actionReceiptDetails - intentRequest.getEmailAddressToSendReceipt() = " + intentRequest.getEmailAddressToSendReceipt());
        Debug.logInfo(TAG , "actionReceiptDetails - intentRequest.getCellNumberToSMSReceipt() = " + intentRequest.getCellNumberToSMSReceipt());

        // Email and mobile number are added before the no-argument submit, which hands the
        // controller whatever details it has collected by then.
        apiCurrentController.addEmail(intentRequest.getEmailAddressToSendReceipt());
        apiCurrentController.addMobileNumber(intentRequest.getCellNumberToSMSReceipt());
        apiCurrentController.submit();
    }

}
