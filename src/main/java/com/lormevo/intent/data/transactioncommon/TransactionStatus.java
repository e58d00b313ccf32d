/*
 * Enumerates the states a transaction can be in, from creation to outcome.
 */
package com.lormevo.intent.data.transactioncommon;

public enum TransactionStatus {
    NEW,
    IN_PROGRESS,
    COMPLETED_APPROVED,
    COMPLETED_DECLINED,
    ERROR,
    USER_CANCELLED,
    TIMEOUT,
    COMPLETED,
    CARD_NOT_WHITELISTED
}
