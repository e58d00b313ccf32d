/*
 * Builds a last-transaction response from the request and from a stored transaction history
 * record. Unlike the other mappers, it copies only the application key and launch type from the
 * request and skips the shared transaction mapper. The outcome and every transaction detail come
 * from the history entry.
 */
package za.co.evbetix.paymentpebble.intentV2.mapper;

import com.lormevo.intent.data.lasttransaction.LastTransactionRequest;
import com.lormevo.intent.data.lasttransaction.LastTransactionResponse;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;
import com.lormevo.pebble.api.bean.TransactionHistory;

public class LastTransactionResponseMapper {
    public static void mapIntentRequestToIntentResponse(LastTransactionRequest lastTransactionRequest, LastTransactionResponse lastTransactionResponse){
        lastTransactionResponse.setApplicationKey(lastTransactionRequest.getApplicationKey());
        lastTransactionResponse.setLaunchType(lastTransactionRequest.getLaunchType());
    }
    public static void mapTransactionHistoryToIntentResponse(LastTransactionResponse intentResponse, TransactionHistory transactionHistory){
        // Status comes only from the approved flag. The result code and description below are
        // copied as they are and play no part in choosing it.
        if (transactionHistory.isApproved()){
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_APPROVED);
        } else {
            intentResponse.setTransactionStatus(TransactionStatus.COMPLETED_DECLINED);
        }
        intentResponse.setResultCode(transactionHistory.getResultCode());
        intentResponse.setResultDescription(transactionHistory.getResultCodeDescription());

        intentResponse.setTransactionReferenceNo(transactionHistory.getTransactionRefNo());
        intentResponse.setAmount(transactionHistory.getAmount());

        intentResponse.setLatitude(transactionHistory.getLatitude());
        intentResponse.setLongitude(transactionHistory.getLongitude());
        intentResponse.setTransactionUuid(transactionHistory.getUuid());
        intentResponse.setReceiptTags(transactionHistory.getReceiptTags());

        // The date-time is sent as whatever its toString() produces, so the response text follows
        // that type's own format.
        intentResponse.setTransactionDateTime(transactionHistory.getDateTime().toString());
        intentResponse.setInvoiceNumber(transactionHistory.getInvoiceNumber());
        intentResponse.setCustomerName(transactionHistory.getCustomerName());
        intentResponse.setTransactionType(transactionHistory.getTransactionType());
    }
}
