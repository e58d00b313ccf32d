/*
 * Looks up transaction history. process asks the listener for search criteria, keeps them in a
 * field, calls one of two server lookups, and passes the resulting records and record count back
 * to the listener. The request hook reads the stored criteria to fill one of two request types. A
 * map-style lookup request takes the criteria map whole. A field-style request picks named keys
 * out of the map and converts some of them to numbers, booleans or dates. Because the hook depends
 * on the field, process must set the criteria first.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.TransactionLookupMapServiceRequestData;
import com.lormevo.pebble.api.comms.TransactionLookupServiceRequestData;
import com.lormevo.pebble.api.comms.bean.SearchResult;
import com.lormevo.pebble.api.controller.DefaultTransactionSearchCriteriaController;
import com.lormevo.pebble.api.controller.TransactionSearchCriteria;
import com.lormevo.pebble.api.controller.TransactionSearchCriteriaController;
import com.lormevo.pebble.api.util.DateUtil;

public class TransactionHistoryProcess extends AbortProcess {

    /**
     * Null until process runs, and both request fillers dereference it.
     */
    private TransactionSearchCriteria searchCriteria;

    private final ServerComms serverComms;

    public TransactionHistoryProcess(StateManager stateManager,
            PebbleComms pebbleComms, TransactionHistoryListener listener,
            CommandProcessor commandProcessor, ServerComms serverComms,
            ServerAuthentication serverAuthentication, UserInformation info) {
        super("TransactionHistoryProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, listener),
                commandProcessor);
        this.serverComms = serverComms;
    }

    @Override
    public void process() throws PebbleApiException {
        TransactionSearchCriteriaController controller = new DefaultTransactionSearchCriteriaController(
                stateManager);
        processListener.actionTransactionSearchCriteria(controller);
        searchCriteria = controller.getTransactionSearchCriteria();

        // Get details
        SearchResult result;
        // parseBoolean gives false for a missing key or any value other than "true" in any case,
        // so the newer lookup is the default.
        if (
                Boolean.parseBoolean(
                        searchCriteria.getSearchCriteria().get("PEBBLE_API_OLD"))
        ) {
            // The server result is cast to SearchResult, so any other return type would throw
            // ClassCastException here.
            result = (SearchResult) serverComms
                    .lookupTransactionHistoryOld(getEncryptedPebbleData());
        } else {
            result = (SearchResult) serverComms
                    .lookupTransactionHistory(getEncryptedPebbleData());
        }
        // Alert
        processListener.notifyTransactionHistory(result.getResults(),
                result.getRecordCount());
    }

    @Override
    public boolean beforeServerComms(String url, ServiceRequestData request) {
        // The map type is tested first, so a request that is an instance of both types is filled
        // as a map request only. Other request types go straight to the parent hook.
        if (TransactionLookupMapServiceRequestData.class.isInstance(request)) {
            beforeServerComms(
                    TransactionLookupMapServiceRequestData.class.cast(request));
        } else if (TransactionLookupServiceRequestData.class
                .isInstance(request)) {
            beforeServerComms(
                    TransactionLookupServiceRequestData.class.cast(request));
        }

        return super.beforeServerComms(url, request);
    }

    private void beforeServerComms(
            TransactionLookupMapServiceRequestData request) {
        // Offset and limit are at global level (part of the search)
        if (searchCriteria.getOffset() != null) {
            request.setOffset(searchCriteria.getOffset());
        }

        if (searchCriteria.getLimit() != null) {
            request.setLimit(searchCriteria.getLimit());
        }

        // Search Criteria
        request.setSearchCriteria(searchCriteria.getSearchCriteria());
    }

    /**
     * Unlike the map filler, this one copies each known criteria key into its own request field,
     * and keys not named here are ignored.
     */
    private void beforeServerComms(
            TransactionLookupServiceRequestData request) {
        // Offset and limit are at global level (part of the search)
        if (searchCriteria.getOffset() != null) {
            request.setOffset(searchCriteria.getOffset());
        }

        if (searchCriteria.getLimit() != null) {
            request.setLimit(searchCriteria.getLimit());
        }

        // Search Criteria
        request.setCustomerName(searchCriteria.getSearchCriteria()
                .get("CUSTOMER_NAME"));
        request.setTransactionRefNo(searchCriteria
                .getSearchCriteria().get("TRANSACTION_REF_NO"));
        request.setReceiptNumber(searchCriteria.getSearchCriteria()
                .get("RECEIPT_NUMBER"));
        if (searchCriteria.getSearchCriteria()
                .get("TRANSACTION_AMOUNT") != null) {
            // Long.valueOf needs a plain decimal integer such as "1250". Text like "12.50" throws
            // NumberFormatException out of the hook.
            request.setAmount(Long.valueOf(searchCriteria
                    .getSearchCriteria().get("TRANSACTION_AMOUNT")));
        }
        if (searchCriteria.getSearchCriteria()
                .get("TRANSACTION_APPROVED") != null) {
            // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" sets
            // approved to false.
            request.setApproved(Boolean.valueOf(searchCriteria
                    .getSearchCriteria().get("TRANSACTION_APPROVED")));
        }
        request.setCardHolderName(searchCriteria.getSearchCriteria()
                .get("CARDHOLDER_NAME"));
        if (searchCriteria.getSearchCriteria()
                .get("FROM_DATE") != null) {
            request.setDateFrom(DateUtil.getDateTime(searchCriteria
                    .getSearchCriteria().get("FROM_DATE")));
        }
        if (searchCriteria.getSearchCriteria()
                .get("TO_DATE") != null) {
            request.setDateTo(DateUtil.getDateTime(searchCriteria
                    .getSearchCriteria().get("TO_DATE")));
        }
    }

}
