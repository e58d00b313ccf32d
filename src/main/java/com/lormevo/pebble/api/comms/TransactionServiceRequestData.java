/*
 * Request payload for transaction services, holding transaction metadata, refund details, a
 * supervisor PIN in encrypted form and a DUKPT key serial number with an encrypted PIN. It only
 * stores and returns values through getters and setters, with no validation, encryption or
 * encoding, so any null or malformed value passes through as given.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.AuthenticatedCollectionMetaData;
import com.lormevo.pebble.api.comms.bean.TransactionMetadata;

public class TransactionServiceRequestData extends ServiceRequestData {
 
	/**
	 * Fixed at 1; changing it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Refund fields; nothing here checks that they are set together or only for refunds.
	 */
	private String refundSupervisorName;
	private String refundOriginalTransactionUuid;
	
	private TransactionMetadata metaData;

	/**
	 * Kept as an already-encrypted string; this class never encrypts or decrypts it.
	 */
	private String refundEncryptedSupervisorPin;

	private AuthenticatedCollectionMetaData acMetaData;
	
	/**
	 * As the names say, these hold base64 text; the class stores them unchanged and neither
	 * encodes nor checks them.
	 */
	private String base64DukptKsn;
	private String base64DukptEncryptedPin;
	
	/**
	 * @return the refundSupervisorName
	 */
	public String getRefundSupervisorName() {
		return refundSupervisorName;
	}

	/**
	 * @param supervisorName the refundSupervisorName to set
	 */
	public void setRefundSupervisorName(String supervisorName) {
		// The parameter name differs from the field, but it sets refundSupervisorName.
		this.refundSupervisorName = supervisorName;
	}

	
	/**
	 * @return the refundOriginalTransactionUuid
	 */
	public String getRefundOriginalTransactionUuid() {
		return refundOriginalTransactionUuid;
	}

	/**
	 * @param refundOriginalTransactionUuid the refundOriginalTransactionUuid to set
	 */
	public void setRefundOriginalTransactionUuid(
			String refundOriginalTransactionUuid) {
		this.refundOriginalTransactionUuid = refundOriginalTransactionUuid;
	}

	/**
	 * @return the metaData
	 */
	public TransactionMetadata getMetaData() {
		return metaData;
	}

	/**
	 * @param metaData the metaData to set
	 */
	public void setMetaData(TransactionMetadata metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return the refundEncryptedSupervisorPin
	 */
	public String getRefundEncryptedSupervisorPin() {
		return refundEncryptedSupervisorPin;
	}

	/**
	 * @param refundEncryptedSupervisorPin the refundEncryptedSupervisorPin to set
	 */
	public void setRefundEncryptedSupervisorPin(String refundEncryptedSupervisorPin) {
		this.refundEncryptedSupervisorPin = refundEncryptedSupervisorPin;
	}
	
	public AuthenticatedCollectionMetaData getAcMetaData() {
		return acMetaData;
	}

	public void setAcMetaData(AuthenticatedCollectionMetaData acMetaData) {
		this.acMetaData = acMetaData;
	}

	public String getBase64DukptKsn() {
		return base64DukptKsn;
	}

	public void setBase64DukptKsn(String base64DukptKsn) {
		this.base64DukptKsn = base64DukptKsn;
	}

	public String getBase64DukptEncryptedPin() {
		return base64DukptEncryptedPin;
	}

	public void setBase64DukptEncryptedPin(String base64DukptEncryptedPin) {
		this.base64DukptEncryptedPin = base64DukptEncryptedPin;
	}
}
