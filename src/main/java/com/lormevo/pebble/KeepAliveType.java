package com.lormevo.pebble;

/**
 * Enumeration of the keep-alive types.
 */
public enum KeepAliveType {
    /**
     * No keep-alive is allowed
     */
    NOT_ALLOWED,
    /**
     * When waiting for a prompt
     */
    GET_PROMPT,

    /**
     * When waiting for the server data
     */
    GET_SERVER_DATA,

    /**
     * Default when out of a transaction
     */
    DEFAULT_OUT_OF_TX,

    /**
     * Default keep-alive type
     */
    DEFAULT

}
