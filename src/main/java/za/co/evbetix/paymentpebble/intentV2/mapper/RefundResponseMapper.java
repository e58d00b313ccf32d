/*
 * Builds a refund response through two static, stateless methods that write into the passed
 * response. Request mapping copies the shared fields plus the UUID of the transaction being
 * refunded. Summary mapping sets the completed status, the new transaction UUID, and the reference
 * number as the description.
 */
package za.co.evbetix.paymentpebble.intentV2.mapper;

import com.lormevo.intent.data.refund.RefundRequest;
import com.lormevo.intent.data.refund.RefundResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.api.bean.TransactionSummary;

public class RefundResponseMapper {
    public static void mapIntentRequestToIntentResponse(RefundRequest refundRequest, RefundResponse refundResponse){
        TransactionCommonMapper.mapRequestToResponse(refundRequest, refundResponse);
        // Keeps the link to the refunded transaction on the response, alongside the refund's own
        // UUID set from the summary.
        refundResponse.setOriginalTxUuid(refundRequest.getOriginalTxUuid());
    }

    public static void mapTransactionSummaryToIntentResponse(TransactionSummary transactionSummary, RefundResponse refundResponse) {
        //update intent Result code
        if (transactionSummary.isApproved()){
            refundResponse.setTransactionStatus(TransactionStatus.COMPLETED_APPROVED);
        } else {
            refundResponse.setTransactionStatus(TransactionStatus.COMPLETED_DECLINED);
        }
        refundResponse.setTransactionUuid(transactionSummary.getTransactionUuid());
        refundResponse.setTransactionDescription(transactionSummary.getReferenceNumber());
    }
}
