/*
 * Carries the older paged transaction history request, with one field per criterion.
 * lookupTransactionHistoryOld posts it, empty apart from the envelope, to the transaction lookup
 * service key. Every field is an object or wrapper type, so any criterion can stay null.
 */
package com.lormevo.pebble.api.comms;

import java.util.Date;

/**
 * Transaction history request with one field per search criterion (older form). Unset criteria are
 * sent as null.
 */
public class TransactionLookupServiceRequestData extends ServiceRequestData {

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable Integers, so an unset offset or limit is distinguishable from an explicit 0.
	 */
	private Integer offset;
	private Integer limit;
	private String customerName;
	private String transactionRefNo;
	private String receiptNumber;
	/**
	 * In cents.
	 */
	private Long amount;
	/**
	 * A Boolean with three states: null when unset, or an explicit true or false.
	 */
	private Boolean approved;
	private String cardHolderName;
	/**
	 * dateFrom and dateTo are set independently and never compared here, and each setter keeps the
	 * caller's Date object, so changing that Date afterwards changes the request.
	 */
	private Date dateFrom;
	private Date dateTo;

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getTransactionRefNo() {
		return transactionRefNo;
	}

	public void setTransactionRefNo(String transactionRefNo) {
		this.transactionRefNo = transactionRefNo;
	}

	public String getReceiptNumber() {
		return receiptNumber;
	}

	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public Boolean getApproved() {
		return approved;
	}

	public void setApproved(Boolean approved) {
		this.approved = approved;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}
}
