package com.lormevo.pebble.api;

/**
 * Events of a merchant statement resend.
 */
public interface MerchantStatementListener {

	void notifyMerchantStatementSent();
}
