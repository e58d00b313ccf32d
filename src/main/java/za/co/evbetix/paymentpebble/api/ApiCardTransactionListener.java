/*
 * Drives the app's screens from the card-transaction API's callbacks during a card payment or
 * refund. Most action callbacks either answer their controller at once (PIN source, receipt
 * choice, reference number, location, extra strings) or pass it to gotoLayout so a layout can
 * collect the input, often first storing it in AppData.apiCurrentController. Alert callbacks show
 * popups whose buttons retry the last prompt, cancel through appData.api, or release a layout held
 * behind the popup. The shared appData.queueLayouts flag is raised after those popups and the
 * outcome screen are requested, and the pin-limit and receipt popups clear it again before calling
 * workflowActivity.gotoQueuedLayout. A TransactionHistory given to the constructor supplies an
 * earlier transaction's amount and UUID; without it the UUID comes from AppData.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.TransactionMetadataListener;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.AutoMessageListener;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.CoordinatesController;
import com.lormevo.pebble.api.controller.InsertCardController;
import com.lormevo.pebble.api.controller.KeyValuePair;
import com.lormevo.pebble.api.controller.ListController;
import com.lormevo.pebble.api.controller.PanEntryController;
import com.lormevo.pebble.api.controller.PinEntrySourceController;
import com.lormevo.pebble.api.controller.PinOnGlassPinEntryController;
import com.lormevo.pebble.api.controller.ReceiptController;
import com.lormevo.pebble.api.controller.RemoveCardController;
import com.lormevo.pebble.api.controller.ScrambledKeypadPinEntryController;
import com.lormevo.pebble.api.controller.SignatureController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.TransactionType;
import com.lormevo.pebble.tcr2.api.PinEntrySource;

import java.util.List;
import java.util.Map;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.layout.dialog.DialogStatics;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Inherits gotoLayout, showMessagePopup, showDialogMessageOnGUIThread and
 * processTransactionSummary from ApiCommonListener, and most screen changes here go through them.
 */
public class ApiCardTransactionListener extends ApiCommonListener implements CardTransactionListener {
    private static final String TAG="ApiCardTransactionListener";

    /**
     * Most methods read and write shared transaction state through this reference, while some call
     * AppData.getInstance() directly.
     */
    private AppData appData = AppData.getInstance();

    /**
     * The earlier transaction this flow refers to, or null when the no-argument constructor was
     * used; actionTransactionAmount and actionOriginalTransactionUuid branch on it.
     */
    private TransactionHistory transactionDetails=null;

    public ApiCardTransactionListener(){

    }

    /**
     * Use when the flow refers back to an earlier transaction: its amount becomes refundAmount
     * when the amount is requested, and its UUID answers actionOriginalTransactionUuid.
     */
    public ApiCardTransactionListener(TransactionHistory transactionDetails){
        this.transactionDetails=transactionDetails;
    }

    //Transaction Accounts
    @Override
    public void actionTransactionType(ListController<TransactionType> listController) {
        // Only logs; the controller is not answered here.
        Debug.logInfo("ApiCardTransactionListener->","actionTransactionType()");
    }

    @Override
    public void actionAccountType(ListController<KeyValuePair> listController) {
        Debug.logInfo("ApiCardTransactionListener->","actionAccountType()");
        // Records the list controller so the prompt list layout and later popups can reach it
        // through apiCurrentController. The last argument names the calling prompt and is the only
        // thing that differs from actionCardApplication and actionCreditType, which open the same
        // layout.
        AppData.getInstance().apiCurrentController = listController;
        // Call prompt list

        gotoLayout(AppStatics.Layout.PEBBLE_PROMPT_LIST, LayoutEngine.AnimationType.INSTANT, listController, "actionAccountType");
    }


    //Transaction Amounts
    @Override
    public void actionTransactionAmount(AmountController amountController) {
        Debug.logInfo("ApiCardTransactionListener->","actionTransactionAmount(): ");
        // With an earlier transaction, its amount is stored as refundAmount before the amount
        // screen opens; without one, refundAmount keeps whatever value it already had. The
        // controller goes straight to ENTER_AMOUNT and is not recorded in apiCurrentController.
        if(transactionDetails!=null) {AppData.getInstance().refundAmount = transactionDetails.getAmount();}

        gotoLayout(AppStatics.Layout.ENTER_AMOUNT, LayoutEngine.AnimationType.INSTANT, amountController, "");

    }

    @Override
    public void actionTransactionOtherAmount(AmountController amountController) {
        // Only logs; no other-amount screen is opened.
        Debug.logInfo("ApiCardTransactionListener->","actionTransactionOtherAmount()");
    }

    //Card Applications

    @Override
    public void actionCardApplication(ListController<KeyValuePair> cardApplicationListController) {
        Debug.logInfo("ApiCardTransactionListener->","actionCardApplication()");
        // Same pattern as actionAccountType: record the controller, then show the shared prompt
        // list tagged with this callback's name.
        AppData.getInstance().apiCurrentController = cardApplicationListController;
        gotoLayout(AppStatics.Layout.PEBBLE_PROMPT_LIST, LayoutEngine.AnimationType.INSTANT, cardApplicationListController, "actionCardApplication");
    }

    @Override
    public void actionCreditType(ListController<KeyValuePair> cardApplicationListController) {
        Debug.logInfo("ApiCardTransactionListener->","actionCreditType()");
        // The parameter name aside, this is the credit-type list; it is tagged "actionCreditType"
        // so it can be told apart on the shared layout.
        AppData.getInstance().apiCurrentController = cardApplicationListController;
        gotoLayout(AppStatics.Layout.PEBBLE_PROMPT_LIST, LayoutEngine.AnimationType.INSTANT, cardApplicationListController, "actionCreditType");
    }

    //Card Entry

    @Override
    public void actionPanEntry(PanEntryController panEntryController) {
        Debug.logInfo("ApiCardTransactionListener->","actionPanEntry()");
        // The controller is recorded before the screen is chosen so alertPanEntryInvalid can later
        // reopen the same entry screen with it.
        appData.apiCurrentController = panEntryController;

        // A prompt for exactly the final four digits gets ENTER_CARD_PAN, and any other set of
        // positions gets ENTER_CARD_PAN_RANDOM; the test is in isLastFourDigitsRequired.
        if (isLastFourDigitsRequired(panEntryController)) {
            gotoLayout(AppStatics.Layout.ENTER_CARD_PAN, LayoutEngine.AnimationType.INSTANT, panEntryController, "");
        } else {
            gotoLayout(AppStatics.Layout.ENTER_CARD_PAN_RANDOM, LayoutEngine.AnimationType.INSTANT, panEntryController, "");
        }

    }

    /**
     * Called each time the pan validation has failed during the transaction processing
     */
    @Override
    public void alertPanEntryInvalid() {
        Debug.logInfo("ApiCardTransactionListener->","alertPanEntryInvalid()");
        // Yes path: with no API object the user is sent to INSERT_PEBBLE. If the API reports
        // NOT_READY it is told the device is connected. Otherwise, when the stored controller is
        // still a PanEntryController, the same screen choice as actionPanEntry is made again, and
        // any other stored controller leaves the screen as it is.
        Generic.Callback yesCallback = new Generic.Callback() {
            @Override
            public void callCallback() {

                    if(appData.api != null) {
                        if(appData.api.getCurrentStatus() == Status.NOT_READY){
                            appData.api.notifyPebbleConnected();
                        }else if(appData.apiCurrentController instanceof PanEntryController){
                            if(isLastFourDigitsRequired((PanEntryController)appData.apiCurrentController)){
                                gotoLayout(AppStatics.Layout.ENTER_CARD_PAN, LayoutEngine.AnimationType.INSTANT, appData.apiCurrentController, "");
                            }else{
                                gotoLayout(AppStatics.Layout.ENTER_CARD_PAN_RANDOM, LayoutEngine.AnimationType.INSTANT, appData.apiCurrentController, "");
                            }
                        }
                    }else{
                        gotoLayout(AppStatics.Layout.INSERT_PEBBLE, LayoutEngine.AnimationType.INSTANT,null, "");
                    }


            }
        };
        // No path cancels the running process and empties the pending action queue.
        Generic.Callback noCallback = new Generic.Callback() {
            @Override
            public void callCallback() {
                appData.api.cancelCurrentProcess();
                appData.actionQueue.clear();
            }
        };
        String message = appData.workflowActivity.languageEngine.getText(R.string.incorrect_pan);
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO_CONFIRM,
                message,
                "No",
                noCallback,
                "Yes",
                yesCallback);

    }

    //Card PIN

    @Override
    public void actionPinEntrySource(PinEntrySourceController pinEntrySourceController) {
        Debug.logInfo("ApiCardTransactionListener", "actionPinEntrySource");
        // Answers at once with SCRAMBLED_KEYPAD, so the user is never asked where to enter the
        // PIN.
        pinEntrySourceController.submit(PinEntrySource.SCRAMBLED_KEYPAD);
    }

    @Override
    public void actionScrambledKeypadPinEntry(ScrambledKeypadPinEntryController scrambledKeypadPinEntryController) {
        Debug.logInfo("ApiCardTransactionListener->","actionKeypadPinEntry()");
        // Stored so that the retry in alertPinInvalid can reopen CARD_PIN_KEYPAD with this
        // controller.
        AppData.getInstance().apiCurrentController = scrambledKeypadPinEntryController;
        gotoLayout(AppStatics.Layout.CARD_PIN_KEYPAD, LayoutEngine.AnimationType.INSTANT, scrambledKeypadPinEntryController, "");
    }


    @Override
    public void actionPinOnGlassPinEntry(PinOnGlassPinEntryController pinOnGlassPinEntryController) {
        Debug.logInfo("ApiCardTransactionListener->","actionKeypadPinEntry()");
        // Only records the controller; no layout is opened for this entry mode.
        AppData.getInstance().apiCurrentController = pinOnGlassPinEntryController;
    }

    @Override
    public void alertPinEntryLimit() {
        Debug.logInfo("ApiCardTransactionListener->","alertPinEntryLimit()");
        // Ok handler: clears the queuing flag, shows the layout held behind the popup, then
        // empties layoutQueue so nothing held while the popup was up is shown later.
        Generic.Callback showOther = new Generic.Callback() {
            @Override
            public void callCallback() {
                appData.queueLayouts = false;
                appData.workflowActivity.gotoQueuedLayout();
                appData.workflowActivity.layoutQueue.clear();

            }
        };
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_INFO,
                appData.workflowActivity.languageEngine.getText(R.string.pin_entry_limit),
                "Ok",
                showOther,
                "",
                null);
        // Set after the popup is requested; only the Ok handler above clears it, and it then shows
        // the queued layout.
        appData.queueLayouts = true;

    }


    @Override
    public void alertPinInvalid() {
        Debug.logInfo("ApiCardTransactionListener->","alertPinInvalid()");

        // Retry reopens CARD_PIN_KEYPAD with whatever apiCurrentController holds when the button
        // is tapped, which is the controller stored by actionScrambledKeypadPinEntry unless
        // another callback has replaced it since.
        Generic.Callback yesCallback = new Generic.Callback() {
            @Override
            public void callCallback() {
                gotoLayout(AppStatics.Layout.CARD_PIN_KEYPAD, LayoutEngine.AnimationType.INSTANT, appData.apiCurrentController, "");
            }
        };
        // Declining cancels the process through the API.
        Generic.Callback noCallback = new Generic.Callback() {
            @Override
            public void callCallback() {
                appData.api.cancelCurrentProcess();
            }
        };
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_QUESTION_CONFIRM,
                appData.workflowActivity.languageEngine.getText(R.string.incorrect_card_pin),
                appData.workflowActivity.languageEngine.getText(R.string.no),
                noCallback,
                appData.workflowActivity.languageEngine.getText(R.string.yes),
                yesCallback);

    }

    @Override
    public void actionInsertCard(final InsertCardController insertCardController) {
        Debug.logInfo("ApiCardTransactionListener", "actionInsertCard - doing submitAutoCardInserted");
        // The controller is stored and INSERT_CARD is requested before automatic card detection is
        // submitted below.
        appData.apiCurrentController = insertCardController;
        gotoLayout(AppStatics.Layout.INSERT_CARD, LayoutEngine.AnimationType.INSTANT, insertCardController, "");

        insertCardController.submitAutoCardInsert(new AutoMessageListener() {
            @Override
            public void notifyMessage(String message) {

                Debug.logInfo("ApiCardTransactionListener", "actionInsertCard - AutoMessageListener - notifyMessage " + message);

                // Only a message containing this exact phrase, matched case-sensitively, opens a
                // dialog, and its OK button closes it. Every other message closes any open dialog
                // instead. For example, "Card read failed. Insert, swipe or try another card"
                // opens the dialog, while "Processing" dismisses it.
                if (message.contains("Insert, swipe or try another card")) {
                    String messageWithTitle;
                    Generic.Callback callYes;

                    callYes = new Generic.Callback() {
                        @Override
                        public void callCallback() {
                            DialogStatics.killDialog();
                        }
                    };
                    messageWithTitle = "Card Error|" + message;

                    showDialogMessageOnGUIThread(messageWithTitle, "OK", callYes, false);
                }
                else {
                    DialogStatics.killDialog();
                }
            }

            @Override
            public void notifyInterfacesActive(boolean mag, boolean contact, boolean contactless) {
                Debug.logInfo("ApiCardTransactionListener", String.format("actionInsertCard - AutoMessageListener - notifyInterfacesActive mag=%s contact=%s contactless=%s", mag, contact, contactless));
            }

            @Override
            public void notifyInsertCard() {
                Debug.logInfo("ApiCardTransactionListener", "actionInsertCard - AutoMessageListener - notifyInsertCard");
            }

            @Override
            public void notifyRemoveCard() {
                Debug.logInfo("ApiCardTransactionListener", "actionInsertCard - AutoMessageListener - notifyRemoveCard");
            }

            @Override
            public void notifyCardInserted() {
                Debug.logInfo("ApiCardTransactionListener", "actionInsertCard - AutoMessageListener - notifyCardInserted");
                // Insertion and removal both close any card-error dialog and move to PLEASE_WAIT.
                DialogStatics.killDialog();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void notifyCardRemoved() {
                Debug.logInfo("ApiCardTransactionListener", "actionInsertCard - AutoMessageListener - notifyCardRemoved");
                DialogStatics.killDialog();
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    @Override
    public void actionRemoveCard(final RemoveCardController removeCardController) {
        Debug.logInfo("ApiCardTransactionListener", "actionRemoveCard");
        appData.apiCurrentController = removeCardController;
        // The controller is stored and REMOVE_CARD is requested, tagged with this callback's name,
        // before automatic removal detection is submitted.
        gotoLayout(AppStatics.Layout.REMOVE_CARD, LayoutEngine.AnimationType.INSTANT, removeCardController, "actionRemoveCard");

        removeCardController.submitAutoCardRemove(new AutoMessageListener() {
            @Override
            public void notifyMessage(String message) {
                // Unlike in actionInsertCard, messages here are only logged, so no dialog is
                // opened or closed while waiting for removal.
                Debug.logInfo("ApiCardTransactionListener", "actionRemoveCard - AutoMessageListener - notifyMessage " + message);
            }

            @Override
            public void notifyInterfacesActive(boolean mag, boolean contact, boolean contactless) {
                Debug.logInfo("ApiCardTransactionListener", String.format("actionRemoveCard - AutoMessageListener - notifyInterfacesActive mag=%s contact=%s contactless=%s", mag, contact, contactless));
            }

            @Override
            public void notifyInsertCard() {
                Debug.logInfo("ApiCardTransactionListener", "actionRemoveCard - AutoMessageListener - notifyInsertCard");
            }

            @Override
            public void notifyRemoveCard() {
                Debug.logInfo("ApiCardTransactionListener", "actionRemoveCard - AutoMessageListener - notifyRemoveCard");
            }

            @Override
            public void notifyCardInserted() {
                Debug.logInfo("ApiCardTransactionListener", "actionRemoveCard - AutoMessageListener - notifyCardInserted");
                // Either card event leads to PLEASE_WAIT; no dialog is closed here.
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
            }

            @Override
            public void notifyCardRemoved() {
                Debug.logInfo("ApiCardTransactionListener", "actionRemoveCard - AutoMessageListener - notifyCardRemoved");
                gotoLayout(AppStatics.Layout.PLEASE_WAIT, LayoutEngine.AnimationType.INSTANT, null, "");
            }
        });
    }

    //Signature
    @Override
    public void actionSignatureData(SignatureController signatureController) {
        Debug.logInfo("ApiCardTransactionListener->","actionSignatureData()");
        // Stored so that later steps can reach the signature controller through
        // apiCurrentController.
        AppData.getInstance().apiCurrentController = signatureController;
        Debug.logInfo("ApiCardTransactionListener", "getSignatureData()");
        gotoLayout(AppStatics.Layout.SIGNATURE, LayoutEngine.AnimationType.INSTANT, signatureController, "");
    }

    // Amount confirmation step
    @Override
    public void actionConfirmTotal(AmountController controller) {
        Debug.logInfo("ApiCardTransactionListener->","actionConfirmTotal()");
        // The controller is passed straight to the layout and not stored in apiCurrentController.
        gotoLayout(AppStatics.Layout.CONFIRM_TOTAL_AMOUNT, LayoutEngine.AnimationType.INSTANT, controller, "");

    }

    //General card errors
    @Override
    public void alertCardBlocked() {
        // Only logged; no popup is shown for this alert.
        Debug.logInfo("ApiCardTransactionListener->","alertCardBlocked()");
    }

    @Override
    public void alertCardNotAccepted(String cardType) {
        // Only logged, together with the card type.
        Debug.logInfo("ApiCardTransactionListener->","alertCardNotAccepted() : String is : " + cardType);
    }


    @Override
    public void alertTransactionApproved(TransactionSummary transactionSummary) {
        Debug.logInfo("ApiCardTransactionListener","alertTransactionApproved : "+transactionSummary);
        // The summary is processed before the presenter is cleared and the outcome screen is
        // requested.
        processTransactionSummary(transactionSummary);

        // set presenter to null to prevent layout listeners from firing
        appData.mainPresenter = null;
        gotoLayout(AppStatics.Layout.TRANSACTION_OUTCOME, LayoutEngine.AnimationType.INSTANT, null, "");
        // Raised only after the outcome layout is requested; nothing in this method clears it
        // again.
        appData.queueLayouts = true;
    }

    @Override
    public void alertTransactionDeclined(TransactionSummary transactionSummary) {
        Debug.logInfo("ApiCardTransactionListener","alertTransactionDeclined : "+transactionSummary);
        processTransactionSummary(transactionSummary);

        // set presenter to null to prevent layout listeners from firing
        appData.mainPresenter = null;
        gotoLayout(AppStatics.Layout.TRANSACTION_OUTCOME, LayoutEngine.AnimationType.INSTANT, null, "");
        // Same order as alertTransactionApproved: process the summary, clear the presenter,
        // request the outcome layout, then raise the queuing flag.
        appData.queueLayouts = true;
    }

    @Override
    public void alertTransactionReversed(TransactionSummary transactionSummary) {
        // Only logged; transactionSummary must not be null because toString is called on it.
        Debug.logInfo("ApiCardTransactionListener->","alertTransactionReversed()" + transactionSummary.toString());

    }

    @Override
    public void alertTransactionError(String errorMessage) {
        Debug.logInfo("ApiCardTransactionListener", "alertTransactionError getMessage " + errorMessage);

        // set presenter to null to prevent layout listeners from firing
        appData.mainPresenter = null;
        String message;

		// The four status codes are compared whole and ignoring case, and all of them show the
		// card blocked text. The IIN check is a case-sensitive substring match. errorMessage must
		// not be null.
		if (errorMessage.equalsIgnoreCase("EMV_PROCESS_ERROR") || errorMessage.equalsIgnoreCase("EMV_PROCESS_ABORT") || errorMessage.equalsIgnoreCase("NOT_ACCEPTED") || errorMessage.equalsIgnoreCase("CARD_BLOCKED") ) {
			message = appData.workflowActivity.languageEngine.getText(R.string.card_transaction_card_blocked);
		}
		else if (errorMessage.contains("IIN not accepted")) {
			// Example: "Declined: IIN not accepted" lands here, while "iin not accepted" does not
			// and gets the generic error text.
			message = appData.workflowActivity.languageEngine.getText(R.string.card_not_accepted);
		}
		else
        {
            message = appData.workflowActivity.languageEngine.getText(R.string.card_transaction_error);
        }
        // Raised before the popup. The Ok handler shows the queued layout, but unlike the
        // pin-limit and receipt popups it neither clears this flag nor empties layoutQueue.
        appData.queueLayouts = true;
        Generic.Callback showOther = new Generic.Callback() {
            @Override
            public void callCallback() {
               appData.workflowActivity.gotoQueuedLayout();
            }
        };
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_ERROR,
                message,
                appData.workflowActivity.languageEngine.getText(R.string.ok),
                showOther,
                "",
                null);

    }

    @Override
    public void notifyCompleted() {
        // Only logged; nothing is reset when the transaction completes.
        Debug.logInfo("ApiCardTransactionListener->","notifyCompleted()");
    }

    @Override
    public void notifyReceiptData(Map<String, String> map) {
        Debug.logInfo("ApiCardTransactionListener", "notifyReceiptData ");
        // The map must not be null; its contents are only logged, not kept.
        Debug.logInfo("ApiCardTransactionListener","notifyReceiptData " + map.toString());
    }

    // Receipts

    @Override
    public void actionSendReceipt(BooleanController controller) {
        Debug.logInfo("ApiCardTransactionListener->","actionSendReceipt(): Submitting true for now so that pebble always asks for the receipt data and we can cancel this later");
        // Always answers yes, so the customer is never asked whether a receipt is wanted.
        controller.submitTrue();
    }

    @Override
    public void actionReceiptDetails(ReceiptController controller) {
        Debug.logInfo("ApiCardTransactionListener->","actionReceiptDetails()");
        // The controller is passed straight to RECEIPT_DATA and not stored in
        // apiCurrentController.
        gotoLayout(AppStatics.Layout.RECEIPT_DATA, LayoutEngine.AnimationType.INSTANT, controller, "");

    }

    @Override
    public void notifyReceiptSend(String receiptRecipient) {
        Debug.logInfo("ApiCardTransactionListener->","notifyReceiptSend() : String is: " + receiptRecipient);

        // Same Ok handling as alertPinEntryLimit: stop queuing, show the held layout, then empty
        // layoutQueue.
        Generic.Callback showOther = new Generic.Callback() {
            @Override
            public void callCallback() {
                appData.queueLayouts = false;
                appData.workflowActivity.gotoQueuedLayout();
                appData.workflowActivity.layoutQueue.clear();

            }
        };
        showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_SUCCESS,
                appData.workflowActivity.languageEngine.getText(R.string.Receipt_Sent),
                "Ok",
                showOther,
                "",
                null);
        // Set after the success popup is requested; the Ok handler above clears it.
        appData.queueLayouts = true;
    }

    //Additional Data
    @Override
    public void actionOriginalTransactionUuid(StringController controller) {
        Debug.logInfo("ApiCardTransactionListener->", "actionOriginalTransactionUuid()");
        // Without an earlier transaction, the UUID kept in AppData is submitted; with one, that
        // transaction's UUID is used.
        if(transactionDetails==null) {
            controller.submit(AppData.getInstance().transactionUUID);
        }else{
            controller.submit(transactionDetails.getUuid());
        }
    }

    @Override
    public void actionTransactionReferenceNumber(StringController controller) {
        Debug.logInfo("ApiCardTransactionListener->", "actionTransactionReferenceNumber() : enabled : " + AppData.getInstance().isTransactionReferenceRequired.get() + " : " + appData.transactionReferenceNumber);

        // Submits the stored reference only when references are required and it is non-empty;
        // otherwise it submits an empty string. When the setting is on,
        // appData.transactionReferenceNumber must not be null, because isEmpty is called on it.
        // Example: required with "INV42" submits "INV42", while required with "" or not required
        // submits "".
        boolean transReferenceNumbersEnabled = AppData.getInstance().isTransactionReferenceRequired.get();
        String tempTransReferenceNumber = "";

        if(transReferenceNumbersEnabled){
            if(!appData.transactionReferenceNumber.isEmpty()){
                tempTransReferenceNumber = appData.transactionReferenceNumber;
            }
            controller.submit(tempTransReferenceNumber);
        }else{
            controller.submit("");

        }
    }

    @Override
    public void actionCustomerName(StringController controller) {
        Debug.logInfo("ApiCardTransactionListener->","actionCustomerName(): submitting a blank number for now");
        // Always submits an empty name.
        controller.submit("");
    }

    @Override
    public void actionInvoiceNumber(StringController controller) {
        Debug.logInfo("ApiCardTransactionListener->","actionInvoiceNumber(): submitting a blank number for now");
        // Always submits an empty invoice number.
        controller.submit("");
    }

    @Override
    public void actionLocation(CoordinatesController controller) {
        Debug.logInfo("ApiCardTransactionListener->","actionLocation()");

        AppData appData1 = AppData.getInstance();
        // Real coordinates are sent only when both isLocationServiceAllowed and
        // isLocationServiceEnabled() hold; if either check fails, 0.0, 0.0 is submitted.
        if(appData1.isLocationServiceAllowed.get() && appData1.isLocationServiceEnabled()){
            Debug.logInfo("ApiCardTransactionListener->","actionLocation() : location : " +appData1.latitude + ", " + appData1.longitude);
            controller.submit(appData1.latitude, appData1.longitude);
        }else{
            Debug.logInfo("ApiCardTransactionListener->","actionLocation() : location : 0.0, 0.0");
            controller.submit(0.0, 0.0);
        }
    }

    /**
     * True only when the required positions are exactly the last four of the PAN, in order;
     * positions are treated as 1-based, hence the -1. Example: length 16 with positions 13, 14,
     * 15, 16 gives 12, 13, 14, 15, which matches 12 to 15, so the result is true; positions 1, 2,
     * 3, 4 give false. The list needs at least four entries because the log line reads indices 0
     * to 3, and any extra entries are ignored.
     */
    private boolean isLastFourDigitsRequired(PanEntryController controller){
        int noOfTotalDigits = controller.getPanLength();
        List<Integer> digitsNumbers = controller.getRequiredPositions();

        Debug.log("DEVLOG","Total Card digits: "+noOfTotalDigits+" Digit numbers: "+digitsNumbers.get(0)+" : "+digitsNumbers.get(1)+" : "+digitsNumbers.get(2)+" : "+digitsNumbers.get(3));
        if(noOfTotalDigits >= 4                 &&
           digitsNumbers.get(0) -1 == noOfTotalDigits - 4 &&
           digitsNumbers.get(1) -1 == noOfTotalDigits - 3 &&
           digitsNumbers.get(2) -1 == noOfTotalDigits - 2 &&
           digitsNumbers.get(3) -1 == noOfTotalDigits - 1){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public TransactionMetadataListener.ExternalListener getExternalListener() {
        // No external metadata listener is provided, so callers get null.
        return null;
    }
}
