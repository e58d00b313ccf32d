/*
 * Declares a prompt answered with a latitude and longitude pair, each read back separately and
 * able to throw CancellationException.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

public interface CoordinatesController extends Controller {
	void submit(double latitude, double longitude);
	double getLongitude() throws CancellationException;
	double getLatitude() throws CancellationException;
}
