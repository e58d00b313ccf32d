package com.lormevo.pebble.api.comms.bean;

import java.util.Date;

/**
 * Where a receipt goes: destType "email" or "sms" and the address or number. The receipt date is
 * filled by the server in transaction history.
 */
public class TransactionReceipt implements com.lormevo.pebble.api.bean.TransactionReceipt {

	private static final long serialVersionUID = 1L;

	private String destType;
	private String destination;
	private Date receiptDate;

	@Override
	public String getDestType() {
		return destType;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}

	@Override
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	@Override
	public Date getReceiptDate() {
		return receiptDate;
	}

	public void setReceiptDate(Date receiptDate) {
		this.receiptDate = receiptDate;
	}
}
