/*
 * Read-only details about the running application and its device; the application context is
 * returned as a plain Object.
 */
package com.lormevo.pebble.api;

public interface ApplicationInformation {

	String getApplicationUuid();

	String getApplicationVersion();

	String getDeviceModel();

	String getDeviceImei();

	String getDeviceSimCardNumber();

	Object getApplicationContext();

	String getDeviceOS();

	String getDeviceOSVersion();

	String getDeviceManufacturer();

	boolean isBlade();

	String getBladeRomVersion();
}
