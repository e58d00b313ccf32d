/*
 * Holds the runtime state of the API that several threads share: status, current process and
 * controller, life-cycle flags, and what is known of the connected Pebble. Nearly every notify,
 * alert and action method hands a callback class and its arguments to the private callback helper,
 * which queues them on the callback executor for the listener. A few of these methods first store
 * a value, and others only store one. Components arrive by field injection after the constructor,
 * and init has to follow injection because it uses the callback executor. The getters of those
 * components return the injected references as they stand.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.SupervisorDetails;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.callback.CallbackExecutor;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.callback.notification.CallbackActionCancelProcess;
import com.lormevo.pebble.api.callback.notification.CallbackActionPebbleCommsAuthenticationCode;
import com.lormevo.pebble.api.callback.notification.CallbackActionPebbleCommsConfirmation;
import com.lormevo.pebble.api.callback.notification.CallbackActionRetrieveConfiguration;
import com.lormevo.pebble.api.callback.notification.CallbackActionStoreConfiguration;
import com.lormevo.pebble.api.callback.notification.CallbackActionTcrVersion;
import com.lormevo.pebble.api.callback.notification.CallbackAlertBatteryLow;
import com.lormevo.pebble.api.callback.notification.CallbackAlertCommsError;
import com.lormevo.pebble.api.callback.notification.CallbackAlertDevicePairingFailed;
import com.lormevo.pebble.api.callback.notification.CallbackAlertExceptionInProcess;
import com.lormevo.pebble.api.callback.notification.CallbackAlertFirmwareRequireReboot;
import com.lormevo.pebble.api.callback.notification.CallbackAlertFirmwareUpdateRequired;
import com.lormevo.pebble.api.callback.notification.CallbackAlertPebbleDisabled;
import com.lormevo.pebble.api.callback.notification.CallbackAlertServerError;
import com.lormevo.pebble.api.callback.notification.CallbackAlertTimeoutOccurred;
import com.lormevo.pebble.api.callback.notification.CallbackCritialFirmwareRequired;
import com.lormevo.pebble.api.callback.notification.CallbackCriticalDeviceInvalid;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyCommsTestProgress;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyDeviceIssue;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyDevicePaired;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyEndCommsTestingWithPebble;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyEndCommsWithPebble;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyEndCommsWithServer;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyFirmwareUpdateAvailable;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyHttpConnectionRetry;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyProcessBusy;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyProcessEnded;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyProcessStarted;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyRetryCommsWithPebble;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyRetryCommsWithServer;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyServerDateTime;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyStartCommsTestingWithPebble;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyStartCommsWithPebble;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyStartCommsWithServer;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyStatus;
import com.lormevo.pebble.api.callback.notification.CallbackNotifyTcrVersion;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.controller.Controller;
import com.lormevo.pebble.api.controller.DeviceIssue;
import com.lormevo.pebble.api.controller.Information;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.TcrVersionController;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.pog.PinOnGlass;
import com.lormevo.pebble.api.process.Process;
import com.lormevo.pebble.api.storage.ValueStore;
import com.lormevo.pebble.command.CommandResult;

import java.util.Date;

import javax.inject.Inject;

/**
 * Default state manager. It keeps the state in volatile fields, so the process, callback and comms
 * threads all see the latest value. Notifications for the app are queued on the callback executor,
 * in the order they are made.
 */
public class DefaultStateManager implements StateManager {

	private static final Logger log = LogFactory.getLogger(DefaultStateManager.class);

	/**
	 * Set once in the constructor. It goes out with every queued callback and is also registered
	 * with the executor in init.
	 */
	private final NotificationListener notificationListener;
	/**
	 * Package-private so that DefaultStateManager_MembersInjector can assign it directly. This and
	 * the fields below are null between the constructor and injection.
	 */
	@Inject Configuration configuration;
	@Inject Organisation organisation;
	@Inject ApplicationInformation applicationInformation;
	@Inject MonitorAgent monitorAgent;
	@Inject CallbackExecutor<Object> callbackExecutor;
	@Inject CryptoAgent cryptoAgent;
	@Inject ValueStore valueStore;
	@Inject PinOnGlass pinOnGlass;

	/**
	 * Starts at UNINITIALISED and is written only by notifyStatus.
	 */
	private volatile Status status = Status.UNINITIALISED;
	/**
	 * Written only by notifyCurrentProcess and never cleared in this class, so it still holds the
	 * last process after notifyProcessEnded.
	 */
	private volatile Process currentProcess;
	private volatile Controller currentController;
	/**
	 * Shutting down and destroyed never clear again. Disconnecting lasts until the API is inactive
	 * or connecting again.
	 */
	private volatile boolean disconnecting;
	private volatile boolean shuttingdown;
	private volatile boolean destroyed;
	/**
	 * V2 until the comms report the version they found, since only TCR2 readers connect over USB.
	 */
	private volatile TcrVersion tcrVersion = TcrVersion.V2;
	/**
	 * Null until notifyPebbleDetails runs. It is stored without a callback, unlike the TCR version
	 * and the pairing state.
	 */
	private volatile PebbleDetails pebbleDetails;
	private volatile SupervisorDetails supervisorDetails;
	/**
	 * Defaults to TOP until notifyDisplayOrientation replaces it.
	 */
	private volatile DisplayOrientation displayOrientation = DisplayOrientation.TOP;
	/**
	 * notifyBatteryLow only records this flag. The app hears of a low battery through
	 * alertBatteryLow, which does not touch the flag.
	 */
	private volatile boolean batteryLow;
	private volatile boolean devicePaired;

	@Inject
	public DefaultStateManager(NotificationListener notificationListener) {
		// Only the listener comes through the constructor. The injected components are still null
		// here, so the constructor must not use them.
		this.notificationListener = notificationListener;
	}

	/**
	 * Runs after injection. The callback executor reports exceptions in callbacks to the same
	 * listener.
	 */
	public void init() {
		// Called before injection, this throws NullPointerException, because callbackExecutor is
		// still null.
		callbackExecutor.setNotificationListener(notificationListener);
	}

	/**
	 * Every queued notification goes through here. The executor receives the callback class, the
	 * listener and the arguments in the order the callback class expects: for example,
	 * notifyProcessBusy passes the running name and then the queued name. Varargs boxes
	 * primitives, so short command and id arrive as Short and int percentage as Integer.
	 */
	private void callback(Class<? extends CallbackRunnable> callbackClass, Object... parameters) {
		callbackExecutor.execute(callbackClass, notificationListener, parameters);
	}

	@Override
	public Configuration getConfiguration() {
		return configuration;
	}

	@Override
	public Organisation getOrganisation() {
		return organisation;
	}

	@Override
	public ApplicationInformation getApplicationInformation() {
		return applicationInformation;
	}

	@Override
	public MonitorAgent getMonitorAgent() {
		return monitorAgent;
	}

	@Override
	public CallbackExecutor<Object> getCallbackExecutor() {
		return callbackExecutor;
	}

	@Override
	public CryptoAgent getCryptoAgent() {
		return cryptoAgent;
	}

	@Override
	public ValueStore getValueStore() {
		return valueStore;
	}

	@Override
	public PinOnGlass getPinOnGlass() {
		return pinOnGlass;
	}

	@Override
	public CommandFactory getCommandFactory() {
		// Looked up on every call from the current tcrVersion, giving the V2 factory until a
		// version is reported. A caller that keeps the returned factory does not follow later
		// version changes.
		return CommandFactory.getCommandFactory(tcrVersion);
	}

	// region Status, process and controller

	@Override
	public Status getStatus() {
		return status;
	}

	/**
	 * Only a change is reported. The new status starts with no controller waiting.
	 */
	@Override
	public synchronized void notifyStatus(Status status) {
		// Compared with ==, so only the identical object counts as unchanged and a repeat report
		// reaches the app once. The method is synchronized so that two threads reporting at once
		// cannot both pass this check. getStatus reads the volatile field without taking the lock.
		if (this.status == status) {
			return;
		}
		log.log("Status {} -> {}", this.status, status);
		// The flag is reset on the incoming status object itself, so a status object that was
		// marked waiting earlier starts fresh each time it becomes current.
		status.setWaitingForController(false);
		this.status = status;
		// The field is written before the callback is queued, so a listener that calls getStatus
		// sees the new value.
		callback(CallbackNotifyStatus.class, status);
	}

	@Override
	public void notifyCurrentProcess(Process process) {
		// The field is stored before the start notification is queued, so getCurrentProcess
		// already returns the process when the app hears of it. A null argument is stored and then
		// throws on getName.
		currentProcess = process;
		notifyProcessStarted(process.getName());
	}

	@Override
	public Process getCurrentProcess() {
		return currentProcess;
	}

	@Override
	public String getCurrentProcessName() {
		// Read once into a local, so that a concurrent write between the null check and getName
		// cannot make getName run on null.
		Process process = currentProcess;
		return process == null ? null : process.getName();
	}

	@Override
	public void notifyProcessStarted(String processName) {
		callback(CallbackNotifyProcessStarted.class, processName);
	}

	@Override
	public void notifyProcessEnded(String processName) {
		callback(CallbackNotifyProcessEnded.class, processName);
	}

	@Override
	public void notifyProcessBusy(String runningProcessName, String queuedProcessName) {
		callback(CallbackNotifyProcessBusy.class, runningProcessName, queuedProcessName);
	}

	@Override
	public void actionCancelProcess(String processName, BooleanController controller) {
		callback(CallbackActionCancelProcess.class, processName, controller);
	}

	@Override
	public void alertExceptionInProcess(String processName, Throwable throwable) {
		callback(CallbackAlertExceptionInProcess.class, processName, throwable);
	}

	/**
	 * Already on the callback thread, so the listener is called directly.
	 */
	@Override
	public void notifyExceptionInCallback(String listenerName, String callbackName, Exception exception) {
		// Bypasses the executor. The listener runs on the caller's thread, and this call returns
		// only after the listener has.
		notificationListener.notifyExceptionInCallback(listenerName, callbackName, exception);
	}

	@Override
	public void notifyCurrentController(Controller controller) {
		// Only stored; nothing is reported to the app, unlike notifyCurrentProcess.
		currentController = controller;
	}

	@Override
	public Controller getCurrentController() {
		return currentController;
	}

	// endregion

	// region Life cycle of the API

	@Override
	public void notifyPebbleApiInitialising() {
		log.log("PebbleApi initialising");
	}

	@Override
	public void notifyPebbleApiInactive() {
		log.log("PebbleApi inactive");
		disconnecting = false;
	}

	@Override
	public void notifyPebbleApiConnecting() {
		log.log("PebbleApi connecting");
		disconnecting = false;
	}

	@Override
	public void notifyPebbleApiActive() {
		log.log("PebbleApi active");
	}

	@Override
	public void notifyPebbleApiDisconnecting() {
		log.log("PebbleApi disconnecting");
		disconnecting = true;
	}

	@Override
	public void notifyPebbleApiShuttingdown() {
		log.log("PebbleApi shutting down");
		shuttingdown = true;
	}

	/**
	 * The callback executor stops once the notifications already queued are delivered.
	 */
	@Override
	public void notifyPebbleApiDestroyed() {
		log.log("PebbleApi destroyed");
		// Set before the executor is destroyed, so isPebbleApiDestroyed already reports true while
		// queued notifications are still being delivered.
		destroyed = true;
		callbackExecutor.destroy();
	}

	@Override
	public boolean isPebbleApiDisconnecting() {
		return disconnecting;
	}

	@Override
	public boolean isPebbleApiShuttingdown() {
		return shuttingdown;
	}

	@Override
	public boolean isPebbleApiDestroyed() {
		return destroyed;
	}

	// endregion

	// region The Pebble

	@Override
	public TcrVersion getTcrVersion() {
		return tcrVersion;
	}

	@Override
	public void notifyTcrVersion(TcrVersion tcrVersion) {
		// Stored before the callback is queued, so a getCommandFactory call made from the listener
		// already picks the factory for the new version.
		this.tcrVersion = tcrVersion;
		callback(CallbackNotifyTcrVersion.class, tcrVersion);
	}

	@Override
	public void actionTcrVersion(TcrVersionController controller) {
		// The app answers through the controller it is handed, not through a return value, because
		// the listener runs later on the executor.
		callback(CallbackActionTcrVersion.class, controller);
	}

	@Override
	public void notifyPebbleDetails(PebbleDetails pebbleDetails) {
		this.pebbleDetails = pebbleDetails;
	}

	@Override
	public PebbleDetails getPebbleDetails() {
		return pebbleDetails;
	}

	@Override
	public void notifySupervisorDetails(SupervisorDetails supervisorDetails) {
		this.supervisorDetails = supervisorDetails;
	}

	@Override
	public SupervisorDetails getSupervisorDetails() {
		return supervisorDetails;
	}

	@Override
	public void notifyDisplayOrientation(DisplayOrientation displayOrientation) {
		this.displayOrientation = displayOrientation;
	}

	@Override
	public DisplayOrientation getDisplayOrientation() {
		return displayOrientation;
	}

	@Override
	public void notifyBatteryLow(boolean batteryLow) {
		this.batteryLow = batteryLow;
	}

	@Override
	public boolean isBatteryLow() {
		return batteryLow;
	}

	@Override
	public void notifyDevicePaired(boolean paired) {
		// Unlike the battery flag, the pairing state is both stored and reported. Because there is
		// no comparison, it is reported even when the value is unchanged.
		this.devicePaired = paired;
		callback(CallbackNotifyDevicePaired.class, paired);
	}

	@Override
	public boolean isDevicePaired() {
		return devicePaired;
	}

	@Override
	public void alertDevicePairingFailed(String reason) {
		callback(CallbackAlertDevicePairingFailed.class, reason);
	}

	@Override
	public void notifyDeviceIssue(DeviceIssue deviceIssue) {
		callback(CallbackNotifyDeviceIssue.class, deviceIssue);
	}

	@Override
	public void actionPebbleCommsConfirmation(String message, BooleanController controller) {
		callback(CallbackActionPebbleCommsConfirmation.class, message, controller);
	}

	@Override
	public void actionPebbleCommsAuthenticationCode(StringController controller) {
		callback(CallbackActionPebbleCommsAuthenticationCode.class, controller);
	}

	@Override
	public void alertBatteryLow() {
		callback(CallbackAlertBatteryLow.class);
	}

	@Override
	public void alertCommsError(CommsError commsError) {
		callback(CallbackAlertCommsError.class, commsError);
	}

	@Override
	public void alertPebbleDisabled(String reason) {
		callback(CallbackAlertPebbleDisabled.class, reason);
	}

	@Override
	public void alertTimeoutOccurred() {
		callback(CallbackAlertTimeoutOccurred.class);
	}

	@Override
	public void alertFirmwareUpdateRequired() {
		callback(CallbackAlertFirmwareUpdateRequired.class);
	}

	@Override
	public void alertFirmwareRequireReboot() {
		callback(CallbackAlertFirmwareRequireReboot.class);
	}

	@Override
	public void critialFirmwareRequired() {
		callback(CallbackCritialFirmwareRequired.class);
	}

	@Override
	public void criticalDeviceInvalid(String reason) {
		callback(CallbackCriticalDeviceInvalid.class, reason);
	}

	@Override
	public void notifyFirmwareUpdateAvailable(String firmwareVersion, Date dueDate) {
		callback(CallbackNotifyFirmwareUpdateAvailable.class, firmwareVersion, dueDate);
	}

	// endregion

	// region Configuration kept by the app

	@Override
	public void actionStoreConfiguration(String key, String value) {
		// Only key and value are passed, with no controller, so the app sends no reply.
		callback(CallbackActionStoreConfiguration.class, key, value);
	}

	@Override
	public void actionRetrieveConfiguration(String key, StringController controller) {
		// The value comes back through the controller once the queued callback has run. It is not
		// available when this method returns.
		callback(CallbackActionRetrieveConfiguration.class, key, controller);
	}

	// endregion

	// region Comms with the Pebble

	@Override
	public void notifyStartCommsWithPebble(short command, short id, String name) {
		callback(CallbackNotifyStartCommsWithPebble.class, command, id, name);
	}

	@Override
	public void notifyRetryCommsWithPebble(short command, short id, String name) {
		callback(CallbackNotifyRetryCommsWithPebble.class, command, id, name);
	}

	@Override
	public void notifyEndCommsWithPebble(short command, short id, String name, CommandResult result, short status) {
		// The short status here is a separate parameter from the API Status held in this class,
		// and it is passed last, after the result.
		callback(CallbackNotifyEndCommsWithPebble.class, command, id, name, result, status);
	}

	@Override
	public void notifyStartCommsTestingWithPebble() {
		callback(CallbackNotifyStartCommsTestingWithPebble.class);
	}

	@Override
	public void notifyCommsTestProgress(int percentage) {
		// Passed on as given, with no range check, so any int reaches the app.
		callback(CallbackNotifyCommsTestProgress.class, percentage);
	}

	@Override
	public void notifyEndCommsTestingWithPebble() {
		callback(CallbackNotifyEndCommsTestingWithPebble.class);
	}

	// endregion

	// region Comms with the server

	@Override
	public void notifyStartCommsWithServer(String url) {
		callback(CallbackNotifyStartCommsWithServer.class, url);
	}

	@Override
	public void notifyRetryCommsWithServer(String url) {
		callback(CallbackNotifyRetryCommsWithServer.class, url);
	}

	@Override
	public void notifyEndCommsWithServer(String url) {
		callback(CallbackNotifyEndCommsWithServer.class, url);
	}

	@Override
	public void notifyHttpConnectionRetry(Information<Long> information) {
		callback(CallbackNotifyHttpConnectionRetry.class, information);
	}

	@Override
	public void notifyServerDateTime(Date serverDateTime) {
		callback(CallbackNotifyServerDateTime.class, serverDateTime);
	}

	@Override
	public void alertServerError(ErrorType errorType, String description, String message, String reference) {
		callback(CallbackAlertServerError.class, errorType, description, message, reference);
	}

	// endregion
}
