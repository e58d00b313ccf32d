package com.lormevo.pebble.api;

/**
 * Status of the API as reported through {@link NotificationListener#notifyStatus(Status)}.
 */
public enum Status {
	/**
	 * Not initialised, or shut down.
	 */
	UNINITIALISED,
	/**
	 * The audio comms are starting up.
	 */
	INITIALISING,
	/**
	 * Initialised, but no Pebble is connected and ready.
	 */
	NOT_READY,
	/**
	 * The Pebble is being configured.
	 */
	CONFIGURATION,
	/**
	 * The audio settings are being tested.
	 */
	TESTING_AUDIO,
	/**
	 * A process is running.
	 */
	PROCESSING,
	/**
	 * A controller was cancelled and the process is aborting.
	 */
	ABORTING,
	/**
	 * The Pebble needs a firmware update before it can transact.
	 */
	WAITING_FOR_FIRMWARE_UPDATE,
	/**
	 * Ready to run a process.
	 */
	READY;

	/**
	 * Set while a controller of the current process waits for the listener's answer. The state
	 * manager clears it whenever the status changes to this value.
	 */
	private volatile boolean waitingForController;

	public boolean isWaitingForController() {
		return waitingForController;
	}

	public void setWaitingForController(boolean waitingForController) {
		this.waitingForController = waitingForController;
	}
}
