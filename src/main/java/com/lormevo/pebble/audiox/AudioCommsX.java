package com.lormevo.pebble.audiox;

import android.content.Context;

import com.google.common.io.BaseEncoding;
import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.comms.BasePebbleComms;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.error.PebbleNotConnectedException;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.DefaultTcrVersionController;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.thread.DefaultExecutorService;
import com.lormevo.pebble.audio.util.AndroidRootUtil;
import com.lormevo.pebble.audio.util.AudioControl;
import com.lormevo.pebble.audio.util.AudioType;
import com.lormevo.pebble.audiox.android.AndroidAudioReader;
import com.lormevo.pebble.audiox.android.AndroidAudioWriter;
import com.lormevo.pebble.audiox.codec.AudioDecoderFrame;
import com.lormevo.pebble.audiox.scanner.AudioScannerX;
import com.lormevo.pebble.audiox.settings.AudioSettings;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link PebbleComms} implementation for supporting Pebble usage over audio.
 */
public class AudioCommsX extends BasePebbleComms implements PebbleComms {
	private static final Logger log = LogFactory.getLogger(AudioCommsX.class);

	/** Lock to ensure that only one connecting thread is active */
	private final ReentrantLock connectingLock = new ReentrantLock();

	/** Flag to mark that we're busy shutting down */
	private final AtomicBoolean disconnecting = new AtomicBoolean(false);

	/** Reference to the active AudioScanner */
	private AudioScannerX scanner;

	/** Audio volume control */
	private AudioControl audioControl;

	/** The executor service used by the system */
	private DefaultExecutorService executorService;

	/** For writing audio */
	private AndroidAudioWriter audioWriter;

	/** Used for reading audio data */
	private AndroidAudioReader audioReader;

	/** The settings to use while communicating with the Pebble */
	private AudioSettings settings;

	@Override
	public void init() throws PebbleApiException {
		// Taken so that creating the executor cannot overlap a connect, disconnect or send, which
		// all hold the same lock.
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
		// Initiated and destroyed both depend only on the executor, which destroy sets back to
		// null.
		return executorService != null;
	}

	@Override
	public void destroy() throws PebbleApiException {
		connectingLock.lock();
		try {
			// The reader and writer are told to stop before their executor is shut down.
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
		// Cannot control the Pebbles power over Audio
		return false;
	}

	@Override
	public boolean reset() {
		// Cannot reset the pebble over audio
		return false;
	}

	@Override
	public boolean isConnected() {
		// settings is set only after a successful scan, so this stays false while start-up is
		// still running, even if both loops are active.
		if (settings == null || audioReader == null || audioWriter == null) {
			return false;
		}

		return (audioReader.isActive() && audioWriter.isActive());
	}

	@Override
	public Command sendCommand(Command command) throws PebbleApiException {
		// With 5, the command is sent at most five times, each time waiting the response time the
		// current rate gives for this command.
		AudioSettings settings = this.settings;
		if (settings == null) {
			throw new PebbleNotConnectedException();
		}
		return sendAudioCommand(command,
				settings.getAudioRate().getResponseTime(command), 5);
	}

	@Override
	public void sendCommandNoResponse(Command command) throws PebbleApiException {
		// Zero time together with zero retries is the only case where sendAudioCommand returns
		// right after queueing, without waiting for a reply.
		sendAudioCommand(command, 0, 0);
	}

	/**
	 * Sends one {@link Command} across the audio interface
	 * 
	 * @param command
	 *            The {@link Command} to be sent
	 * @param responseTime
	 *            The response time in milliseconds
	 * @param retries
	 *            The number of retries
	 * @return The updated command
	 * @throws PebbleApiException
	 */
	private Command sendAudioCommand(Command command, long responseTime,
			int retries) throws PebbleApiException {
		// The lock is held for the whole exchange. notifyPebbleDisconnected sets the disconnecting
		// flag before it asks for the lock, so the wait below can end early.
		connectingLock.lock();

		try {
			// Test if this is a valid command
			if (!isConnected()) {
				throw new PebbleNotConnectedException();
			}

			log.log("sendCommand: {} ({})", command.getName(), command.getId());
			log.log("responseTime: {}", responseTime);
			log.log("retries: {}", retries);

			boolean received = false;

			while (!disconnecting.get()) {
				// Clear the current frame queue in the audioReader
				audioReader.clearFrameQueue();

				// Sending the command
				audioWriter.send(command);

				// All "No response" commands
				if ((responseTime == 0) && (retries == 0)) {
					// Don't listen for reply
					return command;
				}

				// Waiting for response
				long maxTime = System.currentTimeMillis() + responseTime;

				//
				// NOTE: We do not guarantee an exact response time. A wrong
				// frame may be detected on the audio and skipped as invalid.
				//

				// As long as we don't have a response and time isn't up
				while ((System.currentTimeMillis() < maxTime) && !received) {

					// For each audio decoder frame
					for (AudioDecoderFrame audioFrame : audioReader
							.getAudioDecoderFrames()) {
						// Check if we're disconnecting
						if (disconnecting.get()) {
							// On disconnect the command is returned with its result left as is;
							// publish in the finally block still runs.
							return command;
						}

						// Try to decode
						try {
							// Parsing the frame updates the command's result and response ID. A
							// frame that does not parse is skipped.
							command.setAudioResponseBytes(audioFrame.getFrame());
						} catch (Exception e) {
							log.log("The frame is not valid for the command");
							continue;
						}

						// A CRC error only skips this frame. If no good frame follows, the result
						// ends as NO_RESPONSE.
						if (command.getResult() == CommandResult.CRC_ERROR) {
							// The data was received with CRC error, ignore this
							// "frame"
							log.log("Remote CRC failed, ignoring frame");
							continue;
						}

						// Check id
						if (command.getId() != command.getResponseId()) {
							// Not the frame we're looking for
							log.log(
									"Unexpected ID ({}), ignoring frame : [{}]",
									command.getResponseId(),
									BaseEncoding.base16()
											.encode(audioFrame.getFrame()));
							continue;
						}

						if (command.getResult() == CommandResult.NOT_READY) {
							// Command handler not ready, wait before checking
							// the next frame
							this.sleep(500);
							// The 500 ms sleep counts against the response time, and the lock is
							// held while sleeping. If time then runs out, NOT_READY is kept and
							// not replaced by NO_RESPONSE.
							continue;
						}

						//
						// We have received data!
						//
						log.log("Audio frame received: {} [{}]",
								audioFrame.getAudioDecoder(),
								BaseEncoding.base16().encode(
										audioFrame.getFrame()));
						// Ending the for loop with received set also ends the timed wait.
						received = true;

						// Used one from the queue, exit the frame-loop
						break;
					}
				}

				// Are we done?
				if (received) {
					// Finished
					return command;
				}

				// We were unable to get a good result
				if (--retries <= 0) {
					// Failing command
					if (command.getResult() != CommandResult.NOT_READY) {
						// Add error to result
						command.setResult(CommandResult.NO_RESPONSE);
						log.log("No audio response received");
					}

					return command;
				}
			}

			return command;
		} finally {
			// Every exit publishes the command: a reply, no response, a disconnect or an
			// exception, including the not-connected one.
			publish(command);
			connectingLock.unlock();
		}
	}

	@Override
	public void notifyPebbleConnected() throws PebbleApiException {
		connectingLock.lock();
		try {
			log.log("notifyPebbleConnected()");

			// A second connect first tears down the running reader, writer and volume control. The
			// lock is reentrant, so this nested call does not block.
			if ((audioReader != null) || (audioWriter != null)) {
				notifyPebbleDisconnected();
			}

			// Check if the configuration is ON. Default is false
			if (configuration.getBooleanProperty("android.check.rooted", false)) {
				// Test for rooting
				if (AndroidRootUtil.isDeviceRooted()) {
					stateManager.criticalDeviceInvalid("Device Rooted");
					throw new PebbleApiException("Device Rooted");
				}
			}

			Context context = (Context) applicationInformation.getApplicationContext();
			if (context == null) {
				throw new PebbleApiException("Didn't get the Android Context!");
			}

			AudioType activeVolumeState = getSavedActiveVolumeState();

			// notifyPebbleDisconnected clears audioControl, so after a teardown a new one is built
			// with the volume state just read.
			if (audioControl == null) {
				// Start volume controlling
				audioControl = new AudioControl(context,
						stateManager, activeVolumeState);
			}

			audioControl.notifyPebbleConnected();
			audioControl.setVolumePercent(100);

			// Start next
			startAudioSystems(activeVolumeState);
		} finally {
			connectingLock.unlock();
		}
	}

	/**
	 * Starts all systems that needs Pebble connectivity
	 * 
	 * @param audioType
	 *            The active audio type
	 */
	private void startAudioSystems(AudioType audioType) {
		// Normally entered with the lock already held by notifyPebbleConnected.
		connectingLock.lock();

		try {
			AudioSettings[] audioSettings = getSavedAudioSettings();
			TcrVersion tcrVersion = getKnownTcrVersion();

			// The writer is responsible for sending out data - to the Pebble
			audioWriter = new AndroidAudioWriter();

			// The reader is responsible for getting sound input
			audioReader = new AndroidAudioReader();

			// Execute and wait for "ready" for the writer
			audioWriter.executeAndWaitForReady(executorService, 5,
					TimeUnit.SECONDS);

			// Execute and wait for "ready" for the reader
			audioReader.executeAndWaitForReady(executorService, 5,
					TimeUnit.SECONDS);

			scanner = new AudioScannerX(applicationInformation, configuration,
					stateManager, getCommandListener(), audioWriter,
					audioReader, executorService, audioType, audioSettings);

			// With no known version every setup is scanned. With a known version, scan(tcrVersion)
			// is used.
			if (tcrVersion == null) {
				// Unknown Pebble, scan everything for a valid setup
				if (!scanner.scan()) {
					log.error("Could not find any settings, not starting");
					stateManager
							.alertCommsError(CommsError.PEBBLE_AUDIO_TEST_ERROR);
					throw new PebbleApiException(
							"Could not find working audio settings");
				}
			} else {
				// Aha, we've seen this version
				if (!scanner.scan(tcrVersion)) {
					log.error("Could not find any settings, not starting");
					stateManager
							.alertCommsError(CommsError.PEBBLE_AUDIO_TEST_ERROR);
					throw new PebbleApiException(
							"Could not find working audio settings");
				}
			}

			// Forward the Pebble version we're using
			stateManager.notifyTcrVersion(scanner.getValidTcrVersion());

			// Get settings
			settings = scanner.getAudioSettings();
			// isConnected can report true from here on. sendAudioCommand waits on the same lock,
			// so it runs only after the encoder and decoders below are set.
			log.log("Working settings: {}", settings.getConfiguration());

			// Store settings
			saveAudioSettings(settings);

			// Users of the system expects an encoder and a decoder - here they
			// are
			audioWriter.setAudioEncoder(scanner.getValidEncoder());
			audioReader.setAudioSource(scanner.getValidAudioSource());
			audioReader.setDecoders(scanner.getValidDecoders());
		} catch (CancellationException e) {
			// Exception when cancelling is OK - just re-throw
			throw e;
		} catch (RuntimeException e) {
			// Clear up here as well
			notifyPebbleDisconnected();

			// Re-throw same exception
			throw e;
		} finally {
			// Cleared on every exit, so a later disconnect no longer cancels a finished scanner.
			scanner = null;
			connectingLock.unlock();
		}
	}

	@Override
	public void notifyPebbleDisconnected() {
		// Cancel any on-going scanner process
		AudioScannerX scanner = this.scanner;
		if (scanner != null) {
			scanner.cancel();
		}

		// Mark us as disconnecting!
		disconnecting.set(true);

		// Setting disconnecting before taking the lock lets a send in progress return instead of
		// waiting out its retries. The finally block clears the flag so later sends are not cut
		// short.
		connectingLock.lock();
		try {
			log.log("notifyPebbleDisconnected()");

			if (audioControl != null) {
				audioControl.notifyPebbleDisconnected();
				audioControl = null;
			}

			if (audioReader != null) {
				audioReader.shutdown();
				audioReader = null;
			}

			if (audioWriter != null) {
				audioWriter.shutdown();
				audioWriter = null;
			}
		} finally {
			// Marking us as done disconnecting
			disconnecting.set(false);
			connectingLock.unlock();
		}
	}

	@Override
	public Command lastSendCommand() {
		// Local copy, since a disconnect can set the field to null while no lock is held here.
		AndroidAudioWriter audioWriter = this.audioWriter;
		if (audioWriter != null) {
			return audioWriter.lastSendCommand();
		}

		return null;
	}

	@Override
	public long lastSendTime() {
		AndroidAudioWriter audioWriter = this.audioWriter;
		if (audioWriter != null) {
			return audioWriter.lastSendTime();
		}

		return 0;
	}

	@Override
	public AudioRate getAudioRate() {
		AudioSettings settings = this.settings;
		return settings == null ? null : settings.getAudioRate();
	}

	/**
	 * Gets all saved {@link AudioSettings} in an array
	 * 
	 * @return All saved configurations
	 */
	private AudioSettings[] getSavedAudioSettings() {
		// Versions with nothing saved are left out, so the array can be empty.
		List<AudioSettings> result = new ArrayList<AudioSettings>();

		// Try to read saved settings for all types
		for (TcrVersion version : TcrVersion.values()) {
			AudioSettings settings = getSavedAudioSettings("AUDIO_CONFIG_TCR_"
					+ version.name());

			// If saved, add to result
			if (settings != null) {
				result.add(settings);
			}
		}

		return result.toArray(new AudioSettings[result.size()]);
	}

	/**
	 * Saves the currently used audio settings
	 * 
	 * @param settings
	 *            The {@link AudioSettings} to be saved
	 */
	private void saveAudioSettings(AudioSettings settings) {
		// Must build the same key as getSavedAudioSettings(), "AUDIO_CONFIG_TCR_" followed by the
		// version name, or saved settings are never found.
		String key = "AUDIO_CONFIG_TCR_" + settings.getTcrVersion().name();

		// Save the current used settings
		stateManager.actionStoreConfiguration(key, settings.getConfiguration());
	}

	/**
	 * Looks for a saved {@link AudioSettings} and reads it
	 * 
	 * @param key
	 *            The key to use while reading the configuration
	 * @return The stored audio settings, or null if not found/stored
	 */
	private AudioSettings getSavedAudioSettings(String key) {
		DefaultStringController controller = new DefaultStringController(
				stateManager);

		// Make an action to read the data
		stateManager.actionRetrieveConfiguration(key, controller);

		// Get the read configuration
		String configuration = controller.getString();

		// A null string means nothing is stored under this key.
		if (configuration == null) {
			return null;
		}

		return new AudioSettings(configuration);
	}

	/**
	 * Gets the saved active volume state
	 * 
	 * @return The parsed saved active volume type
	 */
	private AudioType getSavedActiveVolumeState() {
		DefaultStringController controller = new DefaultStringController(
				stateManager);

		// Make an action to read the data
		stateManager.actionRetrieveConfiguration(
				"ACTIVE_VOLUME_CONTROL", controller);

		// Return the parsed value
		return AudioType.parse(controller.getString());
	}

	/**
	 * Gets any known {@link TcrVersion}, or null if not found
	 * 
	 * @return The found {@link TcrVersion}, or null if not found
	 */
	private TcrVersion getKnownTcrVersion() {
		DefaultTcrVersionController controller = new DefaultTcrVersionController(
				stateManager);

		// Make an action to read the data
		stateManager.actionTcrVersion(controller);

		// Null here makes startAudioSystems scan every setup.
		return controller.getTcrVersion();
	}

}
