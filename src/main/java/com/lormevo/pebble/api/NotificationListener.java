package com.lormevo.pebble.api;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.controller.DeviceIssue;
import com.lormevo.pebble.api.controller.Information;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.TcrVersionController;
import com.lormevo.pebble.command.CommandResult;

import java.util.Date;

/**
 * General notifications of the API, apart from the events of a single process. The state manager
 * delivers them through the callback executor, one at a time and off the caller's thread.
 */
public interface NotificationListener {

	// Status and processes

	void notifyStatus(Status status);

	void notifyProcessStarted(String processName);

	void notifyProcessEnded(String processName);

	/**
	 * A process was queued while another one is still running.
	 */
	void notifyProcessBusy(String runningProcessName, String queuedProcessName);

	void actionCancelProcess(String processName, BooleanController controller);

	void alertExceptionInProcess(String processName, Throwable throwable);

	/**
	 * A listener callback threw; the exception is still rethrown to the callback executor.
	 */
	void notifyExceptionInCallback(String listenerName, String callbackName, Exception exception);

	// Pebble

	void notifyTcrVersion(TcrVersion tcrVersion);

	void actionTcrVersion(TcrVersionController controller);

	void notifyDevicePaired(boolean paired);

	void alertDevicePairingFailed(String reason);

	void notifyDeviceIssue(DeviceIssue deviceIssue);

	void actionPebbleCommsConfirmation(String message, BooleanController controller);

	void actionPebbleCommsAuthenticationCode(StringController controller);

	void alertBatteryLow();

	void alertCommsError(CommsError commsError);

	void alertPebbleDisabled(String reason);

	void alertTimeoutOccurred();

	void alertFirmwareUpdateRequired();

	void alertFirmwareRequireReboot();

	void critialFirmwareRequired();

	void criticalDeviceInvalid(String reason);

	void notifyFirmwareUpdateAvailable(String firmwareVersion, Date dueDate);

	// Configuration kept by the app

	void actionStoreConfiguration(String key, String value);

	void actionRetrieveConfiguration(String key, StringController controller);

	// Comms with the Pebble

	void notifyStartCommsWithPebble(short command, short id, String name);

	void notifyRetryCommsWithPebble(short command, short id, String name);

	void notifyEndCommsWithPebble(short command, short id, String name, CommandResult result, short status);

	void notifyStartCommsTestingWithPebble();

	void notifyCommsTestProgress(int percentage);

	void notifyEndCommsTestingWithPebble();

	// Comms with the server

	void notifyStartCommsWithServer(String url);

	void notifyRetryCommsWithServer(String url);

	void notifyEndCommsWithServer(String url);

	void notifyHttpConnectionRetry(Information<Long> information);

	void notifyServerDateTime(Date serverDateTime);

	void alertServerError(ErrorType errorType, String description, String message, String reference);
}
