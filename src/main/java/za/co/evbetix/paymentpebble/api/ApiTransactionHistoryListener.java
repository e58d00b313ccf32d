/*
 * Pages through every transaction except those of type INQUIRY, five per request, and appends each
 * page to AppData.transactionHistory. The offset set at construction chooses the page. The
 * offset-0 constructor first clears the shared list and resets the total to 0, so a new listing
 * starts empty. On each result the rows are appended, and the stored total is raised when the
 * reported total exceeds it.
 */
package za.co.evbetix.paymentpebble.api;

import com.lormevo.pebble.api.ABSATransactionSearchParameters;
import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.controller.TransactionSearchCriteria;
import com.lormevo.pebble.api.controller.TransactionSearchCriteriaController;

import java.util.List;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

public class ApiTransactionHistoryListener extends ApiCommonListener implements TransactionHistoryListener {

    private int offset = 0;
    private TransactionHistory transactionDetails = null;

    public ApiTransactionHistoryListener() {
    }

    public ApiTransactionHistoryListener(int offset) {
        this.offset = offset;

        if(offset == 0) {
            AppData appData = AppData.getInstance();

            // When transactionHistory is null nothing is reset. The addAll in
            // notifyTransactionHistory needs the list to be non-null.
            if (appData.transactionHistory != null) {
                appData.transactionHistory.clear();
                appData.totalNoOfTransactionHistoryItems.set(0);
            }
        }
    }

    public ApiTransactionHistoryListener(TransactionHistory transactionDetails) {
        this.transactionDetails = transactionDetails;
    }


    @Override
    public void actionTransactionSearchCriteria(TransactionSearchCriteriaController criteria) {
        Debug.logInfo("ApiTransactionHistoryListener->", "actionTransactionSearchCriteria() : Limit : 5 - offset: " + offset);

        TransactionSearchCriteria searchCriteria = new TransactionSearchCriteria();
        // This excludes INQUIRY rather than selecting it, so the listing is the complement of the
        // INQUIRY-only one. Unlike that listing, it requests no receipt tags.
        searchCriteria.addSearchParameter(ABSATransactionSearchParameters.EXCLUDE_TRANSACTION_TYPE, "INQUIRY");

        searchCriteria.setLimit(5);
        searchCriteria.setOffset(offset);

        criteria.submit(searchCriteria);
    }

    @Override
    public void notifyTransactionHistory(List<TransactionHistory> totalTransactions, int totalNumberOfTransactions) {
        Debug.logInfo("ApiTransactionHistoryListener->", "notifyTransactionHistory(): " + totalTransactions.size() + " OF " + totalNumberOfTransactions);

        AppData appData = AppData.getInstance();
        appData.transactionHistory.addAll(totalTransactions);

        // The stored total is only raised, never lowered, by later replies. Only an offset-0
        // construction resets it.
        if (totalNumberOfTransactions > appData.totalNoOfTransactionHistoryItems.get()) {
            appData.totalNoOfTransactionHistoryItems.set(totalNumberOfTransactions);
        }
    }
}
