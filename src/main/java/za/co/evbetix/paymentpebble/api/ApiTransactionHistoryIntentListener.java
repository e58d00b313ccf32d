/*
 * Serves a last-transaction intent request by asking for a single transaction, at offset 0 with
 * receipt tags, and turning it into the pending intent response. The request and response are read
 * from AppData.intentRequest and intentResponse, and the casts require these to be a
 * LastTransactionRequest and a LastTransactionResponse before either callback runs. When the
 * request asks for matching, the item must agree on both amount and reference number. If matching
 * fails, or no transaction comes back, the response is marked ERROR and an error intent response
 * is returned through IntentV2Helper with the localized not-found text.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.intent.data.error.IntentErrorTypeEnum;
import com.lormevo.intent.data.lasttransaction.LastTransactionRequest;
import com.lormevo.intent.data.lasttransaction.LastTransactionResponse;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.api.ABSATransactionSearchParameters;
import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.controller.TransactionSearchCriteria;
import com.lormevo.pebble.api.controller.TransactionSearchCriteriaController;

import java.util.List;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.intentV2.IntentV2Helper;
import za.co.evbetix.paymentpebble.intentV2.mapper.LastTransactionResponseMapper;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiTransactionHistoryIntentListener implements TransactionHistoryListener {

    private static final String TAG = "ApiTransactionHistoryIntentListener";
    private AppData appData = AppData.getInstance();

    @Override
    public void actionTransactionSearchCriteria(TransactionSearchCriteriaController criteria) {
        Debug.logInfo(TAG, "actionTransactionSearchCriteria");
        appData.apiCurrentController = criteria;

        LastTransactionRequest transactionRequest = (LastTransactionRequest) appData.intentRequest;
        LastTransactionResponse transactionResponse = (LastTransactionResponse) appData.intentResponse;

        TransactionSearchCriteria searchCriteria = new TransactionSearchCriteria();
        // One row from offset 0 means only the first transaction the search returns is ever
        // examined.
        searchCriteria.setLimit(1);
        searchCriteria.setOffset(0);
        searchCriteria.addSearchParameter(ABSATransactionSearchParameters.INCL_RECEIPT_TAGS, true);
        Debug.logInfo(TAG, "actionTransactionSearchCriteria submitting = " + searchCriteria.toString());
        criteria.submit(searchCriteria);

    }

    @Override
    public void notifyTransactionHistory(List<TransactionHistory> totalTransactions, int totalNumberOfTransactions) {
        Debug.logInfo(TAG, "notifyTransactionHistory");
        LastTransactionRequest transactionRequest = (LastTransactionRequest) appData.intentRequest;
        LastTransactionResponse transactionResponse = (LastTransactionResponse) appData.intentResponse;

        // An empty result skips all matching and goes straight to the error branch at the end.
        if (totalTransactions.size()>0) {
            TransactionHistory historyItem = totalTransactions.get(0);
            Debug.logInfo(TAG, "notifyTransactionHistory transactionHistory = "+historyItem);

            if (transactionRequest.matchTransaction()) {
                Debug.logInfo(TAG, "notifyTransactionHistory must do matching");
                boolean match = false;
                boolean amountMatch = false;
                boolean descriptionMatch = false;

                // If the request carries no amount, amountMatch stays false. Because both checks
                // must pass, matching then fails.
                if (transactionRequest.getAmount() != null) {
                    if (historyItem.getAmount() == transactionRequest.getAmount()) {
                        Debug.logInfo(TAG, "notifyTransactionHistory must do matching Amount matched");
                        amountMatch = true;
                    } else {
                        Debug.logInfo(TAG, "notifyTransactionHistory must do matching Amount not matched");
                    }
                }

                // The reference comparison ignores case, so ABC12 matches abc12. If either
                // reference is null, descriptionMatch stays false and the match fails.
                if (transactionRequest.getTransactionReferenceNo() != null && historyItem.getTransactionRefNo() != null) {
                    if (transactionRequest.getTransactionReferenceNo().equalsIgnoreCase(historyItem.getTransactionRefNo())) {
                        Debug.logInfo(TAG, "notifyTransactionHistory must do matching description matched");
                        descriptionMatch = true;
                    } else {
                        Debug.logInfo(TAG, String.format("notifyTransactionHistory must do matching description not matched Request = [%s] - history = [%s]",transactionRequest.getTransactionDescription(), historyItem.getTransactionRefNo()));
                    }
                }
                // Both conditions are required, so one matching field on its own is handled as not
                // found.
                match = amountMatch && descriptionMatch;
                if (match) {
                    // Copies the history item's data into the intent response held in AppData.
                    LastTransactionResponseMapper.mapTransactionHistoryToIntentResponse(transactionResponse, historyItem);
                } else {
                    transactionResponse.setTransactionStatus(TransactionStatus.ERROR);
                    // The response is marked ERROR first, then the not-found text is reported to
                    // the caller with "not matched" as the detail.
                    IntentV2Helper.returnErrorIntentResponse(IntentErrorTypeEnum.TRANSACTION, "notifyTransactionHistory", appData.workflowActivity.languageEngine.getText(R.string.history_intent_last_transaction_not_found), "not matched");
                }
            } else {
                // No matching required, return this response
                Debug.logInfo(TAG, "notifyTransactionHistory no matching, returning response");
                // When the request does not ask for matching, whichever transaction came back is
                // returned as is.
                LastTransactionResponseMapper.mapTransactionHistoryToIntentResponse(transactionResponse, historyItem);
            }
        } else {
            Debug.logInfo(TAG, "notifyTransactionHistory no matching, but no response");
            // Uses the same error path as a failed match, but with the detail "no transactions
            // returned", so the two cases can be told apart.
            transactionResponse.setTransactionStatus(TransactionStatus.ERROR);
            IntentV2Helper.returnErrorIntentResponse(IntentErrorTypeEnum.TRANSACTION, "notifyTransactionHistory", appData.workflowActivity.languageEngine.getText(R.string.history_intent_last_transaction_not_found), "no transactions returned");
        }
    }
}
