package com.lormevo.pebble.audiox.android;

import android.os.Process;

import com.google.common.io.BaseEncoding;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.thread.ApiRunnable;
import com.lormevo.pebble.audio.util.Player;
import com.lormevo.pebble.audiox.codec.AudioEncoder;
import com.lormevo.pebble.command.Command;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The Android implementation for encoding and sending audio
 * 
 */
public class AndroidAudioWriter extends ApiRunnable {
	private static final Logger log = LogFactory
			.getLogger(AndroidAudioWriter.class);

	/** Active flag */
	private volatile boolean active = false;

	/** Ready flag */
	private volatile boolean ready = false;

	/** The queue for requests */
	private final ConcurrentLinkedQueue<byte[]> requestQueue = new ConcurrentLinkedQueue<byte[]>();

	/** A full array of silence to transmit at the end of each sending */
	private byte[] fullSilence;

	/** Short silence played while the queue is empty */
	private final byte[] silence = new byte[16];

	/** The sending {@link Player} */
	private Player player;

	/** Reference to last command */
	private Command lastCommand;

	/** Reference to last sendTime */
	private long lastSendTime;

	/** The audio encoder to use */
	private AudioEncoder encoder;

	/**
	 * Creates a new {@link AndroidAudioWriter}
	 */
	public AndroidAudioWriter() {
		super("AudioWriter");
	}

	/**
	 * Sets the {@link AudioEncoder} to use
	 * 
	 * @param encoder
	 *            The encoder to use
	 */
	public void setAudioEncoder(AudioEncoder encoder) {
		this.encoder = encoder;
	}

	/**
	 * Gets if we are active or not (i.e. running or not)
	 * 
	 * @return True if we are running, otherwise false
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @see com.lormevo.pebble.api.thread.ApiRunnable#beforeExecute()
	 */
	@Override
	public void beforeExecute() {
		log.log("beforeExecute");

		// Set before run so the loop starts. fullSilence (1024 bytes) is played once at start and
		// after every data buffer.
		active = true;

		// Creates the sender
		player = new Player(Player.DEFAULT_SAMPLE_RATE);

		// Full silence buffer
		fullSilence = new byte[1024];

		// Prepare the parent
		super.beforeExecute();
	}

	/**
	 * @see com.lormevo.pebble.api.thread.ApiRunnable#run()
	 */
	@Override
	public void run() {
		log.log("run");

		// It is important to run the writer at a high priority,
		// since any interrupts may fail us
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		// Initialize first
		player.init();

		// Initiate with full silence
		player.play(fullSilence);

		// ready is set only after init and the first silence have played, so
		// executeAndWaitForReady waits for a working player.
		log.log("active {}", active);

		// We're active
		ready = true;

		// The loop never idles. With an empty queue it plays the 16-byte silence, and the blocking
		// play sets the pace.
		while (active) {
			if (requestQueue.isEmpty()) {
				// Play something to leave a gap between the bytes
				player.play(silence);
			} else {
				// The next
				byte[] next = requestQueue.poll();

				// Shutdown cmd
				if (next.length == 0) {
					// Any empty entry ends the loop, so encoded audio must never be empty. Entries
					// still queued are not played.
					break;
				}

				// Will block here until play finishes
				player.play(next);

				// Play silence after the data
				player.play(fullSilence);
			}

		}

		// Clean up
		ready = false;

		log.log("end run");
	}

	/**
	 * Returns true if the {@link Player} is ready
	 * 
	 * @return true if we have been active and the {@link Player} is done
	 *         initializing, otherwise false.
	 */
	@Override
	public boolean isReady() {
		// True only from after the first silence until the loop ends.
		return ready;
	}

	/**
	 * @see com.lormevo.pebble.api.thread.ApiRunnable#afterExecute(java.lang.Throwable)
	 */
	@Override
	public void afterExecute(Throwable t) {
		// Prepare the parent
		super.afterExecute(t);

		// Destroy the sender
		if (player != null) {
			// Destroyed only after the loop has stopped using it.
			player.destroy();
			player = null;
		}
	}

	/**
	 * Sends a command through the streamer
	 * 
	 * @param command
	 *            The command to send
	 */
	public void send(Command command) {
		send(command, encoder);
	}

	/**
	 * Sends a command through the streamer
	 * 
	 * @param command
	 *            The command to send
	 * @param encoder
	 *            The encoder to use
	 */
	public void send(Command command, AudioEncoder encoder) {
		if (encoder == null) {
			// Thrown if send is called before startAudioSystems has set the encoder.
			throw new IllegalStateException("No audio encoder!");
		}

		// Registering last command
		this.lastCommand = command;
		// Recorded even when the version check below skips sending.
		this.lastSendTime = System.currentTimeMillis();

		// A command for another TCR version is not queued, and a caller waiting for a reply will
		// time out.
		if (command.isTcrVersion(encoder.getTcrVersion())) {
			// Do the encoding
			log.log("Encode and send audio data:"
					+ BaseEncoding.base16().encode(command.getAudioBytes()));
			ByteBuffer encoded = encoder.getEncodedAudio(command
					.getAudioBytes());

			// And add it to the outgoing queue, which the write-loop
			// tends, then blocking-ly transmits via audio
			requestQueue.add(encoded.array());
		}
	}

	/**
	 * Shuts down this {@link AndroidAudioWriter}
	 */
	public void shutdown() {
		// Clearing active ends the loop at its next check. The empty entry ends it when it is
		// polled.
		log.log("shutdown()");

		// Not active any longer
		active = false;

		// Add an empty buffer to break loop
		requestQueue.add(new byte[] {});
	}

	/**
	 * Returns a reference to the last sent command
	 * 
	 * @return The last command written by this writer, or null
	 */
	public Command lastSendCommand() {
		// Null until the first send.
		return lastCommand;
	}

	/**
	 * Returns the time of last send
	 * 
	 * @return Returns milliseconds since epoch (1970)
	 */
	public long lastSendTime() {
		// 0 until the first send.
		return lastSendTime;
	}

}
