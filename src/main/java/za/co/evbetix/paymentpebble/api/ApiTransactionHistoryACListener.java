/*
 * Pages through transactions of type INQUIRY, five at a time, with receipt tags requested, and
 * appends each page to AppData.transactionHistory. The offset given at construction selects the
 * page. Constructing with offset 0 first clears the shared list and resets the total, so a new
 * listing starts empty while later pages append. Each result adds its rows and raises the stored
 * total if the reported total is larger.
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

public class ApiTransactionHistoryACListener extends ApiCommonListener implements TransactionHistoryListener {

    private int offset = 0;
    private TransactionHistory transactionDetails = null;

    public ApiTransactionHistoryACListener() {
    }

    public ApiTransactionHistoryACListener(int offset) {
        this.offset = offset;

        // Only the first page resets shared state. With offset 5, the rows from earlier pages are
        // kept and the new page is appended after them.
        if(offset == 0) {
            AppData appData = AppData.getInstance();

            if (appData.transactionHistory != null) {
                appData.transactionHistory.clear();
                appData.totalNoOfTransactionHistoryItems.set(0);
            }
        }
    }

    public ApiTransactionHistoryACListener(TransactionHistory transactionss) {
        this.transactionDetails = transactionss;
    }


    @Override
    public void actionTransactionSearchCriteria(TransactionSearchCriteriaController criteria) {
        Debug.logInfo("ApiTransactionHistoryListener->", "actionTransactionSearchCriteria() : Limit : 5 - offset: " + offset);

        TransactionSearchCriteria searchCriteria = new TransactionSearchCriteria();
        searchCriteria.addSearchParameter(ABSATransactionSearchParameters.TRANSACTION_TYPE, "INQUIRY");

        // Limit and offset together select the page. For example, offset 10 with limit 5 asks for
        // the items after the first ten, up to five of them.
        searchCriteria.setLimit(5);
        searchCriteria.setOffset(offset);

        // Receipt tags are requested for each returned item.
        searchCriteria.addSearchParameter(ABSATransactionSearchParameters.INCL_RECEIPT_TAGS, true);

        criteria.submit(searchCriteria);
    }

    @Override
    public void notifyTransactionHistory(List<TransactionHistory> totalTransactions, int totalNumberOfTransactions) {
        Debug.logInfo("ApiTransactionHistoryListener->", "notifyTransactionHistory(): " + totalTransactions.size() + " OF " + totalNumberOfTransactions);

        AppData appData = AppData.getInstance();
        appData.transactionHistory.addAll(totalTransactions);

        // The total only grows, so a smaller count in a later reply does not shrink it. It returns
        // to 0 only through the offset-0 constructor.
        if (totalNumberOfTransactions > appData.totalNoOfTransactionHistoryItems.get()) {
            appData.totalNoOfTransactionHistoryItems.set(totalNumberOfTransactions);
        }
    }
}
