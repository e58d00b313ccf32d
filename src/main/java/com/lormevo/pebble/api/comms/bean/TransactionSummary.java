/*
 * Holds the summary of one transaction as a mutable bean that implements the api-level
 * TransactionSummary interface. Each field has a getter and a setter, and the setters store values
 * without checking them. Jackson annotations shape its JSON form: receiptData is ignored, and the
 * serial number travels under the key pebbleSerialNo. Callers fill the bean through the setters in
 * any order, and toString renders every field except receiptData.
 */
package com.lormevo.pebble.api.comms.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Map;

public class TransactionSummary implements com.lormevo.pebble.api.bean.TransactionSummary {

	/**
	 * Starts false, as do cardholderReceiptOptIn and unmatchedRefund. approved has no initializer
	 * but also starts false by Java's default for booleans.
	 */
	private boolean completed = false;

	private String transactionUuid;

	private String merchantName;

	/**
	 * A primitive long, so an amount that was never set reads as 0 rather than null, and toString
	 * prints 0 for it.
	 */
	private long amount;

	private String transactionTypeCode;

	private String transactionTypeDesc;

	private boolean approved;

	private String resultCode;

	private String resultDesc;

	private String cardBin;

	private String cardLast4Digits;

	private String cardPanHash;

	private String cardholderName;

	private String applicationLabel;

	/**
	 * accountType and budgetPeriod are boxed Integers, unlike amount, so an absent value stays
	 * null. A caller that auto-unboxes a null getter result into an int gets a
	 * NullPointerException.
	 */
	private Integer accountType;

	private Integer budgetPeriod;

	private Date settlementDate;

	private String referenceNumber;

	private String invoiceNumber;

	private String supervisorName;

	private String pebbleSerialNumber;

	private String pebbleMSN;

	private boolean cardholderReceiptOptIn = false;

	/**
	 * Jackson skips this property both when reading and when writing, so the map can only be set
	 * and read through the Java accessors. toString leaves it out as well.
	 */
	@JsonIgnore
	private Map<String, String> receiptData;

	private boolean unmatchedRefund = false;

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public String getTransactionUuid() {
		return transactionUuid;
	}

	public void setTransactionUuid(String transactionUuid) {
		this.transactionUuid = transactionUuid;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getTransactionTypeCode() {
		return transactionTypeCode;
	}

	public void setTransactionTypeCode(String transactionTypeCode) {
		this.transactionTypeCode = transactionTypeCode;
	}

	public String getTransactionTypeDesc() {
		return transactionTypeDesc;
	}

	public void setTransactionTypeDesc(String transactionTypeDesc) {
		this.transactionTypeDesc = transactionTypeDesc;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getCardBin() {
		return cardBin;
	}

	public void setCardBin(String cardBin) {
		this.cardBin = cardBin;
	}

	public String getCardLast4Digits() {
		return cardLast4Digits;
	}

	public void setCardLast4Digits(String cardLast4Digits) {
		this.cardLast4Digits = cardLast4Digits;
	}

	public String getCardPanHash() {
		return cardPanHash;
	}

	public void setCardPanHash(String cardPanHash) {
		this.cardPanHash = cardPanHash;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public Integer getAccountType() {
		return accountType;
	}

	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}

	public Integer getBudgetPeriod() {
		return budgetPeriod;
	}

	public void setBudgetPeriod(Integer budgetPeriod) {
		this.budgetPeriod = budgetPeriod;
	}

	public Date getSettlementDate() {
		return settlementDate;
	}

	public void setSettlementDate(Date settlementDate) {
		this.settlementDate = settlementDate;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getSupervisorName() {
		return supervisorName;
	}

	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}

	/**
	 * The getter and the setter carry the same JSON name, so the value is written and read under
	 * pebbleSerialNo, while toString still labels it pebbleSerialNumber.
	 */
	@JsonProperty("pebbleSerialNo")
	public String getPebbleSerialNumber() {
		return pebbleSerialNumber;
	}

	@JsonProperty("pebbleSerialNo")
	public void setPebbleSerialNumber(String pebbleSerialNumber) {
		this.pebbleSerialNumber = pebbleSerialNumber;
	}

	public String getPebbleMSN() {
		return pebbleMSN;
	}

	public void setPebbleMSN(String pebbleMSN) {
		this.pebbleMSN = pebbleMSN;
	}

	public String getApplicationLabel() {
		return applicationLabel;
	}

	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * Implements the interface's accessor for the opt-in flag, which stays false until
	 * setCardholderReceiptOptIn(true) is called.
	 */
	@Override
	public boolean hasCardholderReceiptOptIn() {
		return cardholderReceiptOptIn;
	}

	public void setCardholderReceiptOptIn(boolean cardholderReceiptOptIn) {
		this.cardholderReceiptOptIn = cardholderReceiptOptIn;
	}

	/**
	 * Returns the stored map itself, so a caller's changes to it are seen by this bean, and null
	 * comes back if setReceiptData was never called.
	 */
	@Override
	public Map<String, String> getReceiptData() {
		return receiptData;
	}

	public void setReceiptData(Map<String, String> receiptData) {
		this.receiptData = receiptData;
	}

	@Override
	public boolean isUnmatchedRefund() {
		return unmatchedRefund;
	}

	public void setUnmatchedRefund(boolean unmatchedRefund) {
		this.unmatchedRefund = unmatchedRefund;
	}

	@Override
	public String toString() {
		// Fields are joined with semicolons, and unset references print as "null", so a fresh bean
		// starts
		// "TransactionSummary[completed=false;transactionUuid=null;merchantName=null;amount=0;...".
		return "TransactionSummary[" 
				+ "completed=" + completed 
				+ ";transactionUuid=" + transactionUuid 
				+ ";merchantName=" + merchantName 
				+ ";amount=" + amount 
				+ ";transactionTypeCode=" + transactionTypeCode 
				+ ";transactionTypeDesc=" + transactionTypeDesc 
				+ ";approved=" + approved 
				+ ";resultCode=" + resultCode
				+ ";resultDesc=" + resultDesc 
				+ ";cardBin=" + cardBin 
				+ ";cardLast4Digits=" + cardLast4Digits 
				+ ";cardPanHash=" + cardPanHash
				+ ";cardholderName=" + cardholderName 
				+ ";applicationLabel=" + applicationLabel 
				+ ";accountType=" + accountType 
				+ ";budgetPeriod=" + budgetPeriod 
				+ ";settlementDate=" + settlementDate 
				+ ";referenceNumber=" + referenceNumber 
				+ ";invoiceNumber=" + invoiceNumber
				+ ";supervisorName=" + supervisorName 
				+ ";pebbleSerialNumber=" + pebbleSerialNumber 
				+ ";pebbleMSN=" + pebbleMSN 
				+ ";cardholderReceiptOptIn=" + cardholderReceiptOptIn 
				+ ";unmatchedRefund=" + unmatchedRefund 
				+ "]";
	}

}
