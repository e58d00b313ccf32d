/*
 * Read-only implementation of the api TransactionHistory interface: the fields are written only
 * during deserialization and exposed through overriding getters, with no setters, copying or
 * logic. Callers get exactly what the server sent, including nulls for anything it left out.
 */
package com.lormevo.pebble.api.comms.bean;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One transaction of the history the server returns. Read only: Jackson fills the fields through
 * the getters' property names.
 */
public class TransactionHistory implements com.lormevo.pebble.api.bean.TransactionHistory {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private String resultCode;
	private String resultCodeDescription;
	/**
	 * Primitive booleans default to false when the response omits them, so a missing approved flag
	 * reads as not approved.
	 */
	private boolean approved;
	private boolean unmatchedRefund;
	private Date dateTime;
	/**
	 * amount and otherAmount are whole-number longs returned unscaled; currencyCode and
	 * currencySymbol travel beside them, and no conversion happens in this class.
	 */
	private long amount;
	private String currencyCode;
	private String currencySymbol;
	private String transactionRefNo;
	private String transactionType;
	private String cardholderName;
	private String cardNumber;
	private String transactionMethod;
	private String externalRefNo;
	/**
	 * extraData and receiptTags are returned as the very map held, not a copy, and are null when
	 * the server sends no such field.
	 */
	private Map<String, String> extraData;
	private long otherAmount;
	/**
	 * latitude and longitude default to 0.0 when absent, which reads the same as a real zero
	 * coordinate.
	 */
	private double latitude;
	private double longitude;
	private String status;
	private String receiptNumber;
	private String invoiceNumber;
	private String customerName;
	private Map<String, String> receiptTags;
	/**
	 * Declared with the concrete comms TransactionReceipt so deserialization builds that class;
	 * getReceipts widens it to a list of the api TransactionReceipt interface.
	 */
	private List<TransactionReceipt> receipts;

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public String getResultCode() {
		return resultCode;
	}

	@Override
	public String getResultCodeDescription() {
		return resultCodeDescription;
	}

	@Override
	public boolean isApproved() {
		return approved;
	}

	@Override
	public boolean isUnmatchedRefund() {
		return unmatchedRefund;
	}

	@Override
	public Date getDateTime() {
		return dateTime;
	}

	@Override
	public long getAmount() {
		return amount;
	}

	@Override
	public String getCurrencyCode() {
		return currencyCode;
	}

	@Override
	public String getCurrencySymbol() {
		return currencySymbol;
	}

	@Override
	public String getTransactionRefNo() {
		return transactionRefNo;
	}

	@Override
	public String getTransactionType() {
		return transactionType;
	}

	@Override
	public String getCardholderName() {
		return cardholderName;
	}

	@Override
	public String getCardNumber() {
		return cardNumber;
	}

	@Override
	public String getTransactionMethod() {
		return transactionMethod;
	}

	@Override
	public String getExternalRefNo() {
		return externalRefNo;
	}

	@Override
	public Map<String, String> getExtraData() {
		return extraData;
	}

	@Override
	public long getOtherAmount() {
		return otherAmount;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getReceiptNumber() {
		return receiptNumber;
	}

	@Override
	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	@Override
	public String getCustomerName() {
		return customerName;
	}

	@Override
	public Map<String, String> getReceiptTags() {
		return receiptTags;
	}

	@Override
	public List<? extends com.lormevo.pebble.api.bean.TransactionReceipt> getReceipts() {
		return receipts;
	}
}
