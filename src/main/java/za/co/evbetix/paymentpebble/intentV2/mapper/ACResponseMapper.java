/*
 * Fills an authenticated-collection response in two steps. One static method copies request
 * fields, first through the shared transaction mapper and then through the collection-specific
 * mapper. The other records the outcome from a transaction summary. Neither method keeps state;
 * each writes into the response object the caller passes in.
 */
package za.co.evbetix.paymentpebble.intentV2.mapper;

import com.lormevo.intent.data.AcCommon.AcCommonMapper;
import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.intent.data.ac.AcResponse;
import com.lormevo.intent.data.transactioncommon.TransactionCommonMapper;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.api.bean.TransactionSummary;

public class ACResponseMapper {
    public static void mapTransactionSummaryToIntentResponse(TransactionSummary transactionSummary, AcResponse intentResponse) {
        //update intent Result code
        if (transactionSummary.isApproved()){
            // Any summary that is not approved is reported as a completed decline; there is no
            // third status here.
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_APPROVED);
        } else {
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_DECLINED);
        }
        intentResponse.setTransactionUuid(transactionSummary.getTransactionUuid());
        intentResponse.setTransactionDescription(transactionSummary.getReferenceNumber());
    }

    public static void mapIntentRequestToIntentResponse(AcRequest acRequest, AcResponse acResponse){
        TransactionCommonMapper.mapRequestToResponse(acRequest, acResponse);
        AcCommonMapper.mapACRequestToACResponse(acRequest, acResponse);
    }
}
