/*
 * Serializable read-only record of a past transaction: result code and approval, timing, amounts
 * and currency, card and reference details, location, status, receipt data and the receipts sent.
 * Amounts are longs, with a separate other amount alongside the main one.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TransactionHistory extends Serializable {

	String getUuid();

	String getResultCode();

	String getResultCodeDescription();

	boolean isApproved();

	boolean isUnmatchedRefund();

	Date getDateTime();

	long getAmount();

	String getCurrencyCode();

	String getCurrencySymbol();

	String getTransactionRefNo();

	String getTransactionType();

	String getCardholderName();

	String getCardNumber();

	String getTransactionMethod();

	String getExternalRefNo();

	Map<String, String> getExtraData();

	long getOtherAmount();

	double getLatitude();

	double getLongitude();

	String getStatus();

	String getReceiptNumber();

	String getInvoiceNumber();

	String getCustomerName();

	Map<String, String> getReceiptTags();

	List<? extends TransactionReceipt> getReceipts();

}
