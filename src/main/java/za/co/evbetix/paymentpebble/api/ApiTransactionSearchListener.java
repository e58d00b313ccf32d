/*
 * Runs a user search for transactions by one chosen parameter and value, five results per request.
 * It adds fixed filters for DEBIT type and TRANSACTION_OUTCOME true. Results are appended to
 * AppData.transactionHistory, and the total is overwritten with the reported count. An empty page
 * instead shows a yes/no popup with the no-transactions-found text and turns layout queuing on.
 * Either answer releases and clears the queue; No then opens START_TRANSACTION and Yes opens
 * TRANSACTION_SEARCH.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.gui.engine.LayoutEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.pebble.api.ABSATransactionSearchParameters;
import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.bean.TransactionSearchParameter;
import com.lormevo.pebble.api.controller.TransactionSearchCriteria;
import com.lormevo.pebble.api.controller.TransactionSearchCriteriaController;

import java.util.List;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiTransactionSearchListener extends ApiCommonListener implements TransactionHistoryListener {

    private int offset = 0;
    /**
     * The parameter key and value come from the constructor. The key's getName is called when
     * logging, so searchType must not be null.
     */
    private TransactionSearchParameter searchType;
    private String searchValue;

    public ApiTransactionSearchListener(TransactionSearchParameter type, String value) {
        this.searchType = type;
        this.searchValue = value;

        // The offset field is still 0 at this point, so this constructor always clears the shared
        // list and total and starts a new search.
        if(offset == 0) {
            AppData appData = AppData.getInstance();

            if (appData.transactionHistory != null) {
                appData.transactionHistory.clear();
                appData.totalNoOfTransactionHistoryItems.set(0);
            }
        }
    }

    public ApiTransactionSearchListener(TransactionSearchParameter type, String value, int offset) {
        this.searchType = type;
        this.searchValue = value;
        this.offset = offset;

        // Any non-zero offset keeps the earlier pages, so the new page is appended after them.
        if(offset == 0) {
            AppData appData = AppData.getInstance();

            if (appData.transactionHistory != null) {
                appData.transactionHistory.clear();
                appData.totalNoOfTransactionHistoryItems.set(0);
            }
        }
    }

    @Override
    public void actionTransactionSearchCriteria(TransactionSearchCriteriaController criteria) {
        Debug.logInfo("ApiTransactionSearchListener->", "actionTransactionSearchCriteria() : " + searchType.getName() + " - " + searchValue);

        TransactionSearchCriteria searchCriteria = new TransactionSearchCriteria();
        // The user's parameter is combined with the two fixed filters below in one criteria
        // object.
        searchCriteria.addSearchParameter(searchType, searchValue);
        searchCriteria.addSearchParameter(ABSATransactionSearchParameters.TRANSACTION_TYPE, "DEBIT");
        searchCriteria.addSearchParameter(ABSATransactionSearchParameters.TRANSACTION_OUTCOME, true);

        searchCriteria.setLimit(5);
        searchCriteria.setOffset(offset);

        criteria.submit(searchCriteria);
    }


    @Override
    public void notifyTransactionHistory(List<TransactionHistory> totalTransactions, int totalNumberOfTransactions) {
        Debug.logInfo("ApiTransactionSearchListener->", "notifyTransactionHistory(): " + totalTransactions.size() + " OF " + totalNumberOfTransactions);

        AppData appData = AppData.getInstance();

        // This check runs at every offset, so an empty later page also shows the popup and adds
        // nothing to the list.
        if (totalTransactions.size() == 0) {

            Generic.Callback callbackCancel = new Generic.Callback() {
                @Override
                public void callCallback() {

                    AppData appData = AppData.getInstance();
                    appData.queueLayouts = false;
                    appData.workflowActivity.gotoQueuedLayout();
                    appData.workflowActivity.layoutQueue.clear();

                    // Called after the queue has been released and cleared, so this layout change
                    // comes last.
                    gotoLayout(AppStatics.Layout.START_TRANSACTION, LayoutEngine.AnimationType.INSTANT, null, "");
                }
            };

            Generic.Callback callbackOk = new Generic.Callback() {
                @Override
                public void callCallback() {

                    AppData appData = AppData.getInstance();
                    appData.queueLayouts = false;
                    appData.workflowActivity.gotoQueuedLayout();
                    appData.workflowActivity.layoutQueue.clear();

                    gotoLayout(AppStatics.Layout.TRANSACTION_SEARCH, LayoutEngine.AnimationType.INSTANT, null, "");
                }
            };

            // No is wired to callbackCancel and Yes to callbackOk. Answering Yes returns to
            // TRANSACTION_SEARCH to try another search.
            showMessagePopup(AppStatics.MessagePopupPurpose.MESSAGE_QUESTION_CONFIRM, appData.workflowActivity.languageEngine.getText(R.string.no_transactions_found) , appData.workflowActivity.languageEngine.getText(R.string.no), callbackCancel, appData.workflowActivity.languageEngine.getText(R.string.yes), callbackOk);
            appData.queueLayouts = true;
        }
        else {

            appData.transactionHistory.addAll(totalTransactions);
            // Unlike the paged history listeners, the total is replaced rather than only raised,
            // so it follows the latest reply.
            appData.totalNoOfTransactionHistoryItems.set(totalNumberOfTransactions);
        }
    }
}
