package com.lormevo.pebble.api.comms;

import android.content.Context;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.android.usb.driver.UsbDriver;
import com.lormevo.pebble.android.usb.driver.UsbDriverLoader;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.comms.error.PebbleNotConnectedException;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.thread.DefaultExecutorService;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link PebbleComms} implementation for supporting Pebble usage over USB. The reader is found
 * through the drivers of the <code>Tcr.drivers</code> setting, and every command goes through the
 * driver's send, ack and response exchange.
 */
public class UsbComms extends BasePebbleComms implements PebbleComms {
	private static final Logger log = LogFactory.getLogger(UsbComms.class);

	/** Lock to ensure that only one connect, disconnect or send is active */
	private final ReentrantLock connectingLock = new ReentrantLock();

	/** The executor running the driver's reader and writer */
	private DefaultExecutorService executorService;

	/** The driver of the connected Pebble, null while not connected */
	private UsbDriver driver;

	/** Reference to last command */
	private Command lastCommand;

	/** Reference to last sendTime */
	private long lastSendTime;

	@Override
	public void init() throws PebbleApiException {
		connectingLock.lock();
		try {
			executorService = new DefaultExecutorService(
					PebbleComms.class.getSimpleName(), configuration,
					threadGroup);
		} finally {
			connectingLock.unlock();
		}
	}

	@Override
	public boolean isInitiated() {
		return executorService != null;
	}

	@Override
	public void destroy() throws PebbleApiException {
		connectingLock.lock();
		try {
			notifyPebbleDisconnected();

			if (executorService != null) {
				executorService.shutdown();
			}

			executorService = null;
		} finally {
			connectingLock.unlock();
		}
	}

	@Override
	public boolean isDestroyed() {
		return executorService == null;
	}

	@Override
	public boolean power(boolean on) {
		// The USB link gives no power control
		return false;
	}

	@Override
	public boolean reset() {
		// The USB link gives no reset
		return false;
	}

	@Override
	public boolean isConnected() {
		UsbDriver driver = this.driver;
		return driver != null && driver.isReady();
	}

	@Override
	public Command sendCommand(Command command) throws PebbleApiException {
		return sendUsbCommand(command, getAudioRate().getResponseTime(command));
	}

	@Override
	public void sendCommandNoResponse(Command command) throws PebbleApiException {
		// No time to listen: the packet is written and the command comes back at once
		sendUsbCommand(command, 0);
	}

	/**
	 * Sends one {@link Command} to the Pebble. After an idle time of at least the Pebble timeout
	 * (and for the first command) the Pebble may be asleep, so the command is repeated for the
	 * wake-up time of its TCR version until it is answered.
	 *
	 * @param command
	 *            The {@link Command} to be sent
	 * @param responseTime
	 *            The response time in milliseconds
	 * @return The updated command
	 * @throws PebbleApiException
	 */
	private Command sendUsbCommand(Command command, long responseTime) throws PebbleApiException {
		connectingLock.lock();
		try {
			if (!isConnected()) {
				throw new PebbleNotConnectedException();
			}

			log.log("sendCommand: {} ({}), responseTime: {}", command.getName(), command.getId(), responseTime);

			long now = System.currentTimeMillis();
			boolean asleep = now - lastSendTime >= configuration.getPebbleTimeoutMillis();
			lastCommand = command;
			lastSendTime = now;

			if (asleep && responseTime > 0) {
				log.log("Pebble could be sleeping, waking it with {}", command.getName());
				command.setResult(CommandResult.NO_RESPONSE);
				if (!driver.wakeupDevice(command)) {
					stateManager.alertCommsError(CommsError.PEBBLE_WAKE_UP);
				}
				return command;
			}

			// Null means the writer failed, which it has already reported
			if (driver.sendAndReceive(command, responseTime) == null) {
				command.setResult(CommandResult.NO_RESPONSE);
			}
			return command;
		} finally {
			publish(command);
			connectingLock.unlock();
		}
	}

	@Override
	public void notifyPebbleConnected() throws PebbleApiException {
		connectingLock.lock();
		try {
			log.log("notifyPebbleConnected()");

			if (driver != null) {
				notifyPebbleDisconnected();
			}

			Context context = (Context) applicationInformation.getApplicationContext();
			if (context == null) {
				throw new PebbleApiException("Didn't get the Android Context!");
			}

			List<UsbDriver> drivers = UsbDriverLoader.getUsbDriverLoader(configuration).findUsbDriver(context);
			if (drivers.isEmpty()) {
				throw new PebbleApiException("No Pebble found on USB");
			}

			UsbDriver usbDriver = drivers.get(0);
			usbDriver.setFailureListener(this);

			// Without permission the driver asks for it, and the user has to connect again
			if (!usbDriver.openConnection(true)) {
				stateManager.alertCommsError(CommsError.PEBBLE_USB_PERMISSION);
				throw new PebbleApiException("No permission for the USB Pebble");
			}

			if (!usbDriver.getUsbWriter().executeAndWaitForReady(executorService, 5, TimeUnit.SECONDS)
					|| !usbDriver.getUsbReader().executeAndWaitForReady(executorService, 5, TimeUnit.SECONDS)) {
				usbDriver.close();
				throw new PebbleApiException("Could not start the USB reader and writer");
			}

			driver = usbDriver;
			lastCommand = null;
			lastSendTime = 0;

			// Forward the Pebble version we're using
			stateManager.notifyTcrVersion(usbDriver.getTcrVersion());
		} finally {
			connectingLock.unlock();
		}
	}

	@Override
	public void notifyPebbleDisconnected() {
		connectingLock.lock();
		try {
			log.log("notifyPebbleDisconnected()");

			if (driver != null) {
				driver.close();
				driver = null;
			}
		} finally {
			connectingLock.unlock();
		}
	}

	@Override
	public Command lastSendCommand() {
		return lastCommand;
	}

	@Override
	public long lastSendTime() {
		return lastSendTime;
	}

	@Override
	public AudioRate getAudioRate() {
		// Only sent along in SetDeviceParameters and used for the response times over USB
		return AudioRate.HIGH;
	}
}
