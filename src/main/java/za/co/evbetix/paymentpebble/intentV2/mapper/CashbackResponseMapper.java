/*
 * Builds a cashback response in two static, stateless steps, each writing into the response the
 * caller supplies. Request mapping copies the shared request fields plus the other (cashback)
 * amount. Summary mapping sets the final status, transaction UUID and description from a
 * transaction summary.
 */
package za.co.evbetix.paymentpebble.intentV2.mapper;

import com.lormevo.intent.data.cashback.CashbackRequest;
import com.lormevo.intent.data.cashback.CashbackResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.api.bean.TransactionSummary;

public class CashbackResponseMapper {
    public static void mapIntentRequestToIntentResponse(CashbackRequest cashbackRequest, CashbackResponse cashbackResponse){
        TransactionCommonMapper.mapRequestToResponse(cashbackRequest,cashbackResponse);
        cashbackResponse.setOtherAmount(cashbackRequest.getOtherAmount());
    }

    public static void mapTransactionSummaryToIntentResponse(TransactionSummary transactionSummary, CashbackResponse intentResponse) {
        //update intent Result code
        if (transactionSummary.isApproved()){
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_APPROVED);
        } else {
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_DECLINED);
        }
        intentResponse.setTransactionUuid(transactionSummary.getTransactionUuid());
        // The description field carries the summary's reference number, not a free-text
        // description.
        intentResponse.setTransactionDescription(transactionSummary.getReferenceNumber());
    }
}
