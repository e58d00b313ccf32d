package com.lormevo.pebble.api.comms;

/**
 * Merchant users lookup request: one page of users starting at offset.
 */
public class UserLookupServiceRequestData extends ServiceRequestData {

	private static final long serialVersionUID = 1L;

	private int offset;
	private int limit;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
