package com.lormevo.pebble.api.comms.error;

import java.util.HashMap;

public enum ErrorDomain {

	/**
	 * Service validation error (such as incorrect data sent, credentials).
	 */
	TWS_VALIDATION("tws:validation"),

	/**
	 * No content/data has been found.
	 */
	TWS_NO_CONTENT("tws:noContent"),

	/**
	 * The quota has been exceeded.
	 */
	TWS_QUOTA("tws:quota"),

	/**
	 * Authentication failure.
	 */
	TWS_AUTHENTICATION("tws:authenticaiton"),

	/**
	 * Authorisation failure.
	 */
	TWS_AUTHORISATION("tws:authorisation"),

	/**
	 * Service error.
	 */
	TWS_SERVICE("tws:service"),

	/**
	 * An unknown error occurred.
	 */
	TWS_UNKNOWN("tws:unknown");

	/**
	 * Keyed by the domain string such as "tws:quota", not by the constant name.
	 */
	private static final HashMap<String, ErrorDomain> LOOKUP_CACHE = new HashMap<String, ErrorDomain>();

	private final String name;

	static {
		// Enum constants are built before this block runs, so values() is complete here.
		for (ErrorDomain domain : ErrorDomain.values()) {
			LOOKUP_CACHE.put(domain.name, domain);
		}
	}

	private ErrorDomain(String name) {
		this.name = name;
	}

	/**
	 * Finds an error domain by its domain name.
	 * 
	 * @param alias the domain name
	 * @return the matching error domain, or null if none matches
	 */
	public static ErrorDomain findByDomain(String alias) {
		return LOOKUP_CACHE.get(alias);
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name;
	}

}
