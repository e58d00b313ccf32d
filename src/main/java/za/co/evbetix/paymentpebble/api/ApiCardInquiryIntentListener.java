/*
 * Answers the library's card-inquiry prompts from the request stored in AppData.intentRequest,
 * passing each value to the controller it is given. Most values are read through an AcCommon cast.
 * The client ID is read through an AcRequest cast, so a request must be both types to answer every
 * prompt. The request is read when each prompt arrives, so it must be stored before the inquiry
 * starts.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.intent.data.AcCommon.AcCommon;
import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.IdPassportController;
import com.lormevo.pebble.api.controller.StringController;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiCardInquiryIntentListener extends ApiCardTransactionIntentListener implements CardInquiryListener {

    private static final String TAG = "ApiCardInquiryIntentListener";
    private AppData appData = AppData.getInstance();

    @Override
    public void actionContractNumber(StringController ctrl) {
        // A request that is not an AcCommon makes this cast throw ClassCastException; the same
        // holds for every AcCommon cast below.
        Debug.logInfo(TAG, "actionContractNumber() - " + ((AcCommon) appData.intentRequest).getContractNumber());
        ctrl.submit(((AcCommon) appData.intentRequest).getContractNumber());
    }

    @Override
    public void actionAccountNumber(StringController ctrl) {
        Debug.logInfo(TAG, "actionAccountNumber() - " + ((AcCommon) appData.intentRequest).getAccountNumber());
        ctrl.submit(((AcCommon) appData.intentRequest).getAccountNumber());
    }

    @Override
    public void actionClientIdentificationNumber(IdPassportController ctrl) {
        Debug.logInfo(TAG, "actionClientIdentificationNumber() - " + ((AcRequest) appData.intentRequest).getDebtorIDType() + " - " + ((AcRequest) appData.intentRequest).getDebtorID());
        // The type is matched ignoring case, so "passport" and "Rsa_Id" are accepted. For any
        // other type the controller gets no submit call. A null type throws NullPointerException
        // here.
        if (((AcRequest) appData.intentRequest).getDebtorIDType().equalsIgnoreCase("PASSPORT")) {
            ctrl.submit(IdPassportController.Type.PASSPORT, ((AcRequest) appData.intentRequest).getDebtorID());
        } else if (((AcRequest) appData.intentRequest).getDebtorIDType().equalsIgnoreCase("RSA_ID")) {
            ctrl.submit(IdPassportController.Type.ID, ((AcRequest) appData.intentRequest).getDebtorID());
        }
    }

    @Override
    public void actionCollectionAmount(AmountController ctrl) {
        Debug.logInfo(TAG, "actionCollectionAmount() - " + ((AcCommon) appData.intentRequest).getCollectionAmount());
        // The collection amount is passed to Amount just as the request returns it, with no
        // conversion.
        ctrl.submit(new Amount(((AcCommon) appData.intentRequest).getCollectionAmount()));
    }

    @Override
    public void actionMaximumCollectionAmount(AmountController ctrl) {
        Debug.logInfo(TAG, "actionMaximumCollectionAmount() - " + ((AcCommon) appData.intentRequest).getCollectionAmountMax());
        ctrl.submit(new Amount(((AcCommon) appData.intentRequest).getCollectionAmountMax()));
    }
}
