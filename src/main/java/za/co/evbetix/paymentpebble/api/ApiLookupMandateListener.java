/*
 * Handles the two mandate lookup callbacks. When asked for a mandate reference, it stores the
 * controller in AppData and opens the SEARCH_MANDATE layout with that controller. When a mandate
 * result arrives, it logs the mandate's fields and hands the Mandate to the workflow activity to
 * save.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.pebble.api.MandateLookupListener;
import com.lormevo.pebble.api.bean.Mandate;
import com.lormevo.pebble.api.controller.StringController;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiLookupMandateListener extends ApiCommonListener implements MandateLookupListener {

    private final String TAG = "ApiLookupMandateListener";

    /**
     * The singleton is fetched once, when the listener is constructed, and both callbacks share
     * this reference.
     */
    private AppData appData = AppData.getInstance();

    @Override
    public void actionMandateReferenceNumber(final StringController apiCurrentController) {
        Debug.logInfo(TAG, "actionMandateReferenceNumber()");

        // The controller is stored before the layout switch, so shared state already holds it by
        // the time SEARCH_MANDATE is shown.
        appData.apiCurrentController = apiCurrentController;
        gotoLayout(AppStatics.Layout.SEARCH_MANDATE, LayoutEngine.AnimationType.INSTANT, apiCurrentController, "");
    }

    @Override
    public void notifyMandate(Mandate mandate) {

        // Every mandate field is joined into one log line, built up in groups. This part only logs
        // and changes no state.
        String notifyMandate = "Collection Amount: " + mandate.getCollectionAmount() + " - " +
                "Max Collection Amount : " + mandate.getMaxCollectionAmount() + " - " +
                "Contract Number : " + mandate.getContractNo();
        notifyMandate += " - AC Mac Data: " + mandate.getAcMacData() + " - " +
                "Creditor Name: " + mandate.getCreditorName() + " - " +
                "Ac Response Code: " + mandate.getAcResponseCode();
        notifyMandate += " - First Collection Data: " + mandate.getFirstCollectionDate() + " - " +
                "Frequency: " + mandate.getFrequency() + " - " +
                "Monthly Collection Date: " + mandate.getMonthlyCollectionDate();
        notifyMandate += " - TK Number: " + mandate.getTkNum() + " - " +
                "TX Response Code: " + mandate.getTxResponseCode();
        Debug.logInfo(TAG, "notifyMandate() - " + notifyMandate);

        // Saving through the workflow activity is the only effect of this callback besides
        // logging.
        appData.workflowActivity.saveMandateObject(mandate);
    }


}
