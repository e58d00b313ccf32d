package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.InsertCardController;

public interface CardQueryListener {

	void actionInsertCard(InsertCardController insertCardController);

	/**
	 * Receives track 1, track 2 and the PAN of a whitelisted card.
	 */
	void notifyCardData(String track1, String track2, String pan);

	void notifyCardNotWhitelisted();
}
