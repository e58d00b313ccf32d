/*
 * Callbacks of a mandate lookup: a reference number is requested through a StringController, and a
 * Mandate is delivered.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.Mandate;
import com.lormevo.pebble.api.controller.StringController;

/**
 * Events of a mandate lookup.
 */
public interface MandateLookupListener {

	void actionMandateReferenceNumber(StringController controller);

	void notifyMandate(Mandate mandate);
}
