package com.lormevo.pebble.api;

import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.SupervisorDetails;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.callback.CallbackExecutor;
import com.lormevo.pebble.api.controller.Controller;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.pog.PinOnGlass;
import com.lormevo.pebble.api.process.Process;
import com.lormevo.pebble.api.storage.ValueStore;

/**
 * Holds the state of one API instance: its status, the life cycle of the API, the current process
 * and controller, and what is known of the connected Pebble. The processes, controllers and comms
 * drive it through the notify methods. Every {@link NotificationListener} call made on it updates
 * that state where it applies and is passed on to the app's listener.
 */
public interface StateManager extends NotificationListener {

	// Components of the API

	Configuration getConfiguration();

	Organisation getOrganisation();

	ApplicationInformation getApplicationInformation();

	MonitorAgent getMonitorAgent();

	CallbackExecutor<Object> getCallbackExecutor();

	CryptoAgent getCryptoAgent();

	ValueStore getValueStore();

	PinOnGlass getPinOnGlass();

	/**
	 * @return the command factory for the current {@link #getTcrVersion()}
	 */
	CommandFactory getCommandFactory();

	// Status, process and controller

	Status getStatus();

	/**
	 * Makes the process current and reports it started. It stays current after it ends, until the
	 * next one starts.
	 */
	void notifyCurrentProcess(Process process);

	/**
	 * @return the last process started, which may have completed; null before the first one
	 */
	Process getCurrentProcess();

	String getCurrentProcessName();

	/**
	 * @param controller the controller waiting for the listener, or null once it is answered
	 */
	void notifyCurrentController(Controller controller);

	Controller getCurrentController();

	// Life cycle of the API

	void notifyPebbleApiInitialising();

	void notifyPebbleApiInactive();

	void notifyPebbleApiConnecting();

	void notifyPebbleApiActive();

	void notifyPebbleApiDisconnecting();

	void notifyPebbleApiShuttingdown();

	void notifyPebbleApiDestroyed();

	boolean isPebbleApiDisconnecting();

	boolean isPebbleApiShuttingdown();

	boolean isPebbleApiDestroyed();

	// The Pebble

	TcrVersion getTcrVersion();

	void notifyPebbleDetails(PebbleDetails pebbleDetails);

	PebbleDetails getPebbleDetails();

	void notifySupervisorDetails(SupervisorDetails supervisorDetails);

	SupervisorDetails getSupervisorDetails();

	void notifyDisplayOrientation(DisplayOrientation displayOrientation);

	DisplayOrientation getDisplayOrientation();

	void notifyBatteryLow(boolean batteryLow);

	boolean isBatteryLow();

	boolean isDevicePaired();
}
