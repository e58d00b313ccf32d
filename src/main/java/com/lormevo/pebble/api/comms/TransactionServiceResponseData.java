/*
 * Response payload for transaction services, holding a transaction UUID, a summary, a search
 * result of history entries, receipt tags and a signature flag. Reading the summary copies the
 * response's UUID into it, and both summary accessors map to the JSON name resultSummary.
 */
package com.lormevo.pebble.api.comms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lormevo.pebble.api.comms.bean.SearchResult;
import com.lormevo.pebble.api.comms.bean.TransactionHistory;
import com.lormevo.pebble.api.comms.bean.TransactionSummary;

import java.util.Map;

public class TransactionServiceResponseData extends ServiceResponseData {
	private static final long serialVersionUID = 1L;
	
	private String transactionUuid;
	private TransactionSummary resultSummary;
	private SearchResult<TransactionHistory> transactionHistory;

	private Map<String,String> receiptTags;
	
	/**
	 * Stays false when a response omits the flag.
	 */
	private boolean signatureRequired = false;
	
	/**
	 * @return the transactionHistory
	 */
	public SearchResult<TransactionHistory> getTransactionHistory() {
		return transactionHistory;
	}

	/**
	 * @param receipt the transactionHistory to set
	 */
	public void setTransactionHistory(SearchResult<TransactionHistory> receipt) {
		// The parameter named receipt is stored as the transaction history.
		this.transactionHistory = receipt;
	}

	/**
	 * @return the transactionUuid
	 */
	public String getTransactionUuid() {
		return transactionUuid;
	}

	/**
	 * @param transactionUuid the transactionUuid to set
	 */
	public void setTransactionUuid(String transactionUuid) {
		this.transactionUuid = transactionUuid;
	}

	/**
	 * @return the transactionSummary
	 */
	@JsonProperty("resultSummary")
	public TransactionSummary getTransactionSummary() {
		// Each read, including Jackson serialization, copies transactionUuid into the summary,
		// replacing whatever the summary held; a null UUID is passed on as null.
		if(resultSummary!=null) {
			// Push transaction uuid out
			resultSummary.setTransactionUuid(transactionUuid);
		}
		
		return resultSummary;
	}

	/**
	 * @param transactionSummary the transactionSummary to set
	 */
	@JsonProperty("resultSummary")
	public void setTransactionSummary(TransactionSummary transactionSummary) {
		// No UUID copy happens here; the summary is only synced when it is read.
		this.resultSummary = transactionSummary;
	}

	public Map<String, String> getReceiptTags() {
		return receiptTags;
	}

	public void setReceiptTags(Map<String, String> receiptTags) {
		this.receiptTags = receiptTags;
	}

	public boolean isSignatureRequired() {
		return signatureRequired;
	}

	public void setSignatureRequired(boolean signatureRequired) {
		this.signatureRequired = signatureRequired;
	}
}
