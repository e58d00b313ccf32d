/*
 * Builds a sale response through two static methods that write into the response passed in.
 * Summary mapping turns the approved flag into a completed approved or declined status and copies
 * the UUID and reference number. Request mapping copies the shared fields and the customer name.
 */
package za.co.evbetix.paymentpebble.intentV2.mapper;

import com.lormevo.intent.data.sale.SaleRequest;
import com.lormevo.intent.data.sale.SaleResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.api.bean.TransactionSummary;

public class SaleResponseMapper {

    public static void mapTransactionSummaryToIntentResponse(TransactionSummary transactionSummary, SaleResponse intentResponse) {
        if (transactionSummary.isApproved()){
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_APPROVED);
        } else {
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_DECLINED);
        }
        intentResponse.setTransactionUuid(transactionSummary.getTransactionUuid());
        intentResponse.setTransactionDescription(transactionSummary.getReferenceNumber());

    }

    public static void mapIntentRequestToIntentResponse(SaleRequest saleRequest, SaleResponse saleResponse){
        TransactionCommonMapper.mapRequestToResponse(saleRequest, saleResponse);
        // Customer name is the only sale-specific field copied from the request.
        saleResponse.setCustomerName(saleRequest.getCustomerName());
    }
}
