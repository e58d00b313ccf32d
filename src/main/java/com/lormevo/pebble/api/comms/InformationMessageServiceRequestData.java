/*
 * Request payload for the information message service, carrying one message UUID on top of the
 * fields that ServiceRequestData holds.
 */
package com.lormevo.pebble.api.comms;

/**
 * Information message service request data.
 * 
 */
public class InformationMessageServiceRequestData extends ServiceRequestData {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public InformationMessageServiceRequestData() {
		
	}

	private String messageUuid;

	public String getMessageUuid() {
		return messageUuid;
	}

	public void setMessageUuid(String messageUuid) {
		this.messageUuid = messageUuid;
	}
}
