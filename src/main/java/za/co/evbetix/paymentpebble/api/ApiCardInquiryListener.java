/*
 * Answers the same card-inquiry prompts as the intent-based listener, but takes every value from
 * one ACObject given to the constructor. Each action logs the value and then submits it to the
 * controller passed in. Amounts go through Long.valueOf before being wrapped in Amount.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.controller.Amount;
import com.lormevo.pebble.api.controller.AmountController;
import com.lormevo.pebble.api.controller.IdPassportController;
import com.lormevo.pebble.api.controller.StringController;

import za.co.evbetix.paymentpebble.api.objects.ACObject;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiCardInquiryListener extends ApiCardTransactionListener implements CardInquiryListener {

    private static final String TAG = "ApiCardInquiryListener";
    ACObject acObject;

    /**
     * Stores the reference only. A null ACObject is accepted here and only fails, with
     * NullPointerException, at the first prompt.
     */
    public ApiCardInquiryListener(ACObject ac) {
        this.acObject = ac;
    }

    @Override
    public void actionContractNumber(StringController ctrl) {
        Debug.logInfo(TAG, "actionContractNumber() - " + acObject.getContractNumber());
        ctrl.submit(acObject.getContractNumber());
    }

    @Override
    public void actionAccountNumber(StringController ctrl) {
        Debug.logInfo(TAG, "actionAccountNumber() - " + acObject.getAccountNumber());
        ctrl.submit(acObject.getAccountNumber());
    }

    @Override
    public void actionClientIdentificationNumber(IdPassportController ctrl) {
        Debug.logInfo(TAG, "actionClientIdentificationNumber() - " + acObject.getIdDocumentType() + " - " + acObject.getClientIdentificationNumber());
        // Only PASSPORT is mapped to a passport. Every other document type, including null, is
        // submitted as an ID, so unlike the intent listener the controller always gets an answer.
        if (acObject.getIdDocumentType() == ACObject.IDDocumentType.PASSPORT) {
            ctrl.submit(IdPassportController.Type.PASSPORT, acObject.getClientIdentificationNumber());
        } else {
            ctrl.submit(IdPassportController.Type.ID, acObject.getClientIdentificationNumber());
        }
    }

    @Override
    public void actionCollectionAmount(AmountController ctrl) {
        Debug.logInfo(TAG, "actionCollectionAmount() - " + acObject.getCollectionAmount());
        // The value passes through Long.valueOf before Amount is built, and the maximum amount
        // below is handled the same way.
        ctrl.submit(new Amount(Long.valueOf(acObject.getCollectionAmount())));
    }

    @Override
    public void actionMaximumCollectionAmount(AmountController ctrl) {
        Debug.logInfo(TAG, "actionMaximumCollectionAmount() - " + acObject.getMaximumCollectionAmount());
        ctrl.submit(new Amount(Long.valueOf(acObject.getMaximumCollectionAmount())));
    }
}
