package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.CryptoToken;

/**
 * The token arrives through this single callback rather than as a return value.
 */
public interface CryptoTokenListener {

	/**
	 * Call back for the crypto token request. CryptoToken will be informed on
	 * the callback
	 * 
	 * @param cryptoToken
	 *            token sent by the pebble
	 */
	void notifyCryptoToken(CryptoToken cryptoToken);

}
