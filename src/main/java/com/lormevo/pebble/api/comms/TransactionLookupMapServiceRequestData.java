/*
 * Carries a paged transaction history request whose criteria travel as one untyped map.
 * lookupTransactionHistory posts an empty instance of it, filled in only with the envelope.
 */
package com.lormevo.pebble.api.comms;

import java.util.Map;

/**
 * Transaction history request that passes the search criteria map through as it is.
 */
public class TransactionLookupMapServiceRequestData extends ServiceRequestData {

	private static final long serialVersionUID = 1L;

	/**
	 * Offset and limit are Integers rather than ints, so leaving either unset gives null instead
	 * of 0.
	 */
	private Integer offset;
	private Integer limit;
	private Map<?, ?> searchCriteria;

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public Map<?, ?> getSearchCriteria() {
		return searchCriteria;
	}

	public void setSearchCriteria(Map<?, ?> searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
}
