package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.InsertCardController;

public interface CardQueryListener {

	void actionInsertCard(InsertCardController insertCardController);

	/**
	 * Receives the PAN both plain and masked, together with the plain PIN.
	 */
	void notifyCardData(String panPlain, String panMasked, String pinPlain);

	void notifyCardNotWhitelisted();
}
