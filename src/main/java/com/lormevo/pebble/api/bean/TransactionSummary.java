/*
 * Serializable read-only summary of one transaction. It covers device identifiers, merchant, type,
 * amount and supervisor, settlement date and completion, and card BIN, last four digits and hash.
 * It also holds cardholder, reference and receipt data, an optional budget period and account type
 * as boxed integers, and the result.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public interface TransactionSummary extends Serializable {

	String getTransactionUuid();

	String getPebbleMSN();

	String getPebbleSerialNumber();

	String getMerchantName();

	String getTransactionTypeCode();

	long getAmount();

	String getSupervisorName();

	Date getSettlementDate();

	boolean isCompleted();

	String getApplicationLabel();

	boolean isUnmatchedRefund();

	String getInvoiceNumber();

	String getCardBin();

	String getCardLast4Digits();

	String getCardholderName();

	String getReferenceNumber();

	Map<String, String> getReceiptData();

	boolean hasCardholderReceiptOptIn();

	String getCardPanHash();

	String getTransactionTypeDesc();

	Integer getBudgetPeriod();

	Integer getAccountType();

	String getResultCode();

	String getResultDesc();

	boolean isApproved();

}
