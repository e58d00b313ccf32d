package com.lormevo.pebble.api.comms;

/**
 * Generic service response data.
 * 
 */
public class GenericServiceResponseData extends ServiceResponseData {
    /** The serial version UID. */
	private static final long serialVersionUID = 1L;
}
