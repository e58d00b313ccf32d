/*
 * Carries the typed-in details of a card-not-present payment: amount, card number, CVV, expiry
 * month and year, cardholder name and a refund flag. They are plain properties added to the
 * inherited transaction request fields, and the class checks none of them.
 */
package com.lormevo.pebble.api.comms;

/**
 * Card-not-present transaction request: the card details typed in, on top of the transaction
 * fields (meta data, refund supervisor and original transaction).
 */
public class CnpTransactionServiceRequestData extends TransactionServiceRequestData {

	private static final long serialVersionUID = 1L;

	/**
	 * In cents.
	 */
	private long amount;
	private String cardNo;
	private String cvv;
	/**
	 * Expiry month and year are primitive ints, so an expiry that was never set reads as 0 rather
	 * than null, and no range such as 1 to 12 is enforced here.
	 */
	private int expiryMonth;
	private int expiryYear;
	private String cardholderName;
	/**
	 * Defaults to false, so a request is not a refund unless setRefund(true) is called.
	 */
	private boolean refund;

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public int getExpiryMonth() {
		return expiryMonth;
	}

	public void setExpiryMonth(int expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	public int getExpiryYear() {
		return expiryYear;
	}

	public void setExpiryYear(int expiryYear) {
		this.expiryYear = expiryYear;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public boolean isRefund() {
		return refund;
	}

	public void setRefund(boolean refund) {
		this.refund = refund;
	}
}
