/*
 * Gathers email addresses and mobile numbers for a transaction receipt and, once submitted, asks
 * the server to send it. Each add or clear call runs checkState first. submit refuses when both
 * lists are empty and otherwise marks the controller submitted. process blocks in
 * waitForSubmission and then passes the encrypted data and the transaction id to sendTxReceipt.
 * The original flag is only stored and reported.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.process.CancellationException;

import java.util.ArrayList;
import java.util.List;

public class DefaultReceiptController extends BaseController implements
    ReceiptController, Controller {

	protected final List<String> emails = new ArrayList<>();
	protected final List<String> mobileNumbers = new ArrayList<>();
	protected final ServerComms serverComms;
	protected final String transactionUuid;
	/**
	 * Affects nothing here; it is only exposed through isOriginal and toString.
	 */
	protected final boolean original;

	public DefaultReceiptController(StateManager stateManager,
	    ServerComms serverComms, String transactionUuid, boolean original) {
		super(stateManager, PromptAction.RECEIPT, PromptType.LIST);
		this.serverComms = serverComms;
		this.transactionUuid = transactionUuid;
		this.original = original;
	}

	@Override
	public void addEmail(String email) {
		checkState();
		emails.add(email);
	}

	/**
	 * Returns the live list, so changes made by callers bypass checkState.
	 */
	public List<String> getEmails() {
		return emails;
	}

	@Override
	public void addMobileNumber(String number) {
		checkState();
		mobileNumbers.add(number);
	}

	public List<String> getMobileNumbers() {
		return mobileNumbers;
	}

	@Override
	public void clearEmails() {
		checkState();
		emails.clear();
	}

	@Override
	public void clearMobileNumbers() {
		checkState();
		mobileNumbers.clear();
	}

	@Override
	public void clearAll() {
		clearEmails();
		clearMobileNumbers();
	}

	public boolean isOriginal() {
		return original;
	}

	@Override
	public boolean isDetailsValid() {
		// True when either list holds at least one entry. The entries themselves are not checked,
		// so even an empty string counts.
		return (emails != null && !emails.isEmpty())
		    || (mobileNumbers != null && !mobileNumbers.isEmpty());
	}

	@Override
	public void submit() {
		if (!isDetailsValid())
			throw new PebbleApiException("No valid destinations added!");
		setSubmitted();
	}

	public void process(EncryptedPebbleData encryptedData)
	    throws CancellationException, PebbleApiException {

		waitForSubmission();

		// Repeats the isDetailsValid test, so nothing is sent if both lists are empty when this
		// runs.
		if ((emails != null && !emails.isEmpty())
		    || (mobileNumbers != null && !mobileNumbers.isEmpty()))
			serverComms.sendTxReceipt(encryptedData, transactionUuid);
	}

	@Override
	public String getSubmitValueAsString() {
		if (isCancelled())
			return "Cancelled";

		String value = "";
		// For example, no emails and mobiles ["x"] gives "Mobile:[x]", while emails ["y"] and no
		// mobiles gives "Emails:[y]".
		if (emails.isEmpty()) {
			value = "Mobile:" + mobileNumbers.toString();
		} else {
			value = "Emails:" + emails.toString()
			    + (mobileNumbers.isEmpty() ? "" : " Mobile:"
			        + mobileNumbers.toString());
		}
		return value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ReceiptController").append("[");
		sb.append("transactionUuid=").append(transactionUuid).append(";");
		sb.append("original=").append(original).append(";");
		sb.append("emails=").append(emails).append(";");
		sb.append("mobileNumbers=").append(mobileNumbers).append(";");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
