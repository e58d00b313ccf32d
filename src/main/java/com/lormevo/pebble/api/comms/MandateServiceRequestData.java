package com.lormevo.pebble.api.comms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mandate service request data.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MandateServiceRequestData extends ServiceRequestData {

    private static final long serialVersionUID = 1L;

    /**
     * The reference number that is used to lookup the mandate
     */
    @JsonProperty("tkNum")
    private String                mandateReferenceNumber;

    /**
     * Constructor with the mandate reference number.
     */
    public MandateServiceRequestData(String mandateReferenceNumber) {
        // The only constructor takes the reference, so every instance starts with one, though it
        // may be null.
        this.mandateReferenceNumber = mandateReferenceNumber;
    }

    /**
     * Repeating tkNum on the getter and setter makes Jackson read and write that JSON key instead
     * of the Java property name.
     */
    @JsonProperty("tkNum")
    public String getMandateReferenceNumber() {
        return mandateReferenceNumber;
    }

    @JsonProperty("tkNum")
    public void setMandateReferenceNumber(String mandateReferenceNumber) {
        this.mandateReferenceNumber = mandateReferenceNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "MandateServiceRequestData [mandateReferenceNumber=" + mandateReferenceNumber + "]";
    }

}
