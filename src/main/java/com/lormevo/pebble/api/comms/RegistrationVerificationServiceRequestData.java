/*
 * Request payload for registration verification that adds no fields of its own; unknown JSON
 * properties are ignored on reading, and JAXB treats it as an XML root element.
 */
package com.lormevo.pebble.api.comms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Registration verification service request data.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement
public class RegistrationVerificationServiceRequestData extends ServiceRequestData {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	public RegistrationVerificationServiceRequestData() {
		
	}
}
