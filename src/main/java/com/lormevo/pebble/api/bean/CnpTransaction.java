/*
 * Card-not-present payment request holding the amount, card details and refund data, validated
 * once in the seven-argument constructor. Both constructors run through that one. Only the user
 * PIN and the refund flag have setters after construction.
 */
package com.lormevo.pebble.api.bean;

public class CnpTransaction {

	private long amount;
	private String cardholderName;
	private String cardNumber;
	private int expiryMonth;
	private int expiryYear;
	private String cvv;
	
	private String userpin;
	private boolean refund;
	private String refundOriginalTxUuid;
	
	public CnpTransaction(long amount, String cardholderName, String cardNumber, int expiryMonth, int expiryYear, String cvv) {
		this(amount, cardholderName, cardNumber, expiryMonth, expiryYear, cvv, null);
		// The delegated constructor marks every instance as a refund, so this reset is what makes
		// the six-argument form a plain payment.
		this.refund = false;
	}
	
	public CnpTransaction(long amount, String cardholderName, String cardNumber, int expiryMonth, int expiryYear, String cvv, String refundOriginalTxUuid) {
		this.amount = amount;
		this.cardholderName = cardholderName;
		this.cardNumber = cardNumber;
		this.expiryMonth = expiryMonth;
		// Keeps only the last two digits, so 2027 becomes 27. A year such as 2100 becomes 0 and
		// fails the check below.
		this.expiryYear = expiryYear % 100;
		this.cvv = cvv;
		this.refundOriginalTxUuid = refundOriginalTxUuid;
		this.refund = true;
		
		// The checks run after assignment. They reject only a zero or negative amount, month or
		// stored year, and a null or empty card number or CVV. The cardholder name and refund UUID
		// may be null.
		if (amount <= 0)
			throw new IllegalStateException("Invalid amount");
		if (cardNumber == null || cardNumber.length() == 0)
			throw new IllegalStateException("Invalid card number");
		if (expiryMonth <= 0)
			throw new IllegalStateException("Invalid expiry month");
		if (this.expiryYear <= 0)
			throw new IllegalStateException("Invalid expiry year");
		if (cvv == null || cvv.length() == 0)
			throw new IllegalStateException("Invalid cvv");

	}
	
	public long getAmount() {
		return amount;
	}

	public String getCardholderName() {
		return cardholderName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public int getExpiryMonth() {
		return expiryMonth;
	}

	public int getExpiryYear() {
		return expiryYear;
	}

	public String getCvv() {
		return cvv;
	}

	public boolean isRefund() {
		return refund;
	}

	public void setRefund(boolean refund) {
		this.refund = refund;
	}

	public String getUserpin() {
		return userpin;
	}

	public void setUserpin(String userpin) {
		this.userpin = userpin;
	}
	
	public String getRefundOriginalTxUuid() {
		return refundOriginalTxUuid;
	}

	@Override
	public String toString() {
		// Masks the card down to its last four digits, as in "****1111". A number shorter than
		// four digits is shown whole after the stars.
		return "CnpTransaction[" +
				"amount=" + amount +
				";cardholderName=" + cardholderName +
				";cardNumber=****" + cardNumber.substring(Math.max(0, cardNumber.length() - 4)) +
				";expiryMonth=" + expiryMonth +
				";expiryYear=" + expiryYear +
				";cvv=***" +
				";refund=" + refund + 
				";refundOriginalTxUuid=" + refundOriginalTxUuid +
				"]";
	}

}
