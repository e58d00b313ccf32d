package com.lormevo.pebble.audiox.android;

import android.os.Process;

import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.thread.ApiRunnable;
import com.lormevo.pebble.audio.observe.AudioObservable;
import com.lormevo.pebble.audio.observe.AudioObservableData;
import com.lormevo.pebble.audio.util.AudioLogger;
import com.lormevo.pebble.audio.util.Recorder;
import com.lormevo.pebble.audiox.codec.AudioDecoder;
import com.lormevo.pebble.audiox.codec.AudioDecoderFrame;
import com.lormevo.pebble.audiox.codec.AudioDecoders;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Contains a loop for decoding incoming audio data
 * 
 */
public class AndroidAudioReader extends ApiRunnable {
	private static final Logger log = LogFactory
			.getLogger(AndroidAudioReader.class);

	// Debug storage of the received audio
	public static final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	/**
	 * baos is static, so all readers share it. It grows while recordbaos is true and is reset only
	 * in shutdown when recordbaos is still true.
	 */
	public static volatile boolean recordbaos = false;

	/** A set of decoders to use while decoding the incoming stream */
	private final AudioDecoders decoders = new AudioDecoders();

	/** The audio source */
	private int audioSource = 6;

	/** Set to true if we need to update the audio source */
	private volatile boolean updateAudioSource = false;

	/** The flag to determine if we are active or not */
	private volatile boolean active = false;

	/** Ready flag, signaling if reading and decoding has started */
	private volatile boolean ready = false;

	/** Recording flag */
	private volatile boolean recording = false;

	/** The observable for audio streams */
	private final AudioObservable audioObservable;

	/** The actual recorder */
	private Recorder recorder;

	/**
	 * Creates a new {@link AndroidAudioReader}
	 */
	public AndroidAudioReader() {
		super("AudioReader");
		this.audioObservable = AudioObservable.getInstance();
	}

	/**
	 * Sets the decoders to the instance
	 * 
	 * @param audioDecoders
	 *            The audio decoders to use while decoding the samples
	 */
	public void setDecoders(List<AudioDecoder> audioDecoders) {
		decoders.setDecoders(audioDecoders);
	}

	/**
	 * Sets the audio source to use
	 * 
	 * @param source
	 *            The new audio source to use
	 */
	public void setAudioSource(int source) {
		// A change is only flagged here. The reader thread applies it between two reads, and
		// setting the same source again does nothing.
		if (audioSource != source) {
			updateAudioSource = true;
			audioSource = source;
		}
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
	 * Returns true if the microphone recording is ready
	 * 
	 * @return True if we have been active and recording is on, otherwise false.
	 */
	public boolean isRecording() {
		return recording;
	}

	/**
	 * @see com.lormevo.pebble.api.thread.ApiRunnable#beforeExecute()
	 */
	@Override
	public void beforeExecute() {
		log.log("beforeExecute");

		// Set before run, so the loop starts and a later shutdown can end it. The recorder uses
		// the same 44100 value as the writer's Player.
		active = true;

		// Initiates the recorder
		recorder = new Recorder(Recorder.DEFAULT_SAMPLE_RATE, audioSource);

		// Prepare the parent
		super.beforeExecute();
	}

	/**
	 * @see com.lormevo.pebble.api.thread.ApiRunnable#run()
	 */
	@Override
	public void run() {
		log.log("run");

		// It is important to run the reader at a high priority,
		// since any interrupts may fail us
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		// Init before we continue
		recorder.init();

		// The read buffer
		byte buffer[] = new byte[recorder.getBufferSize()];

		// Start recording
		recorder.startRecording();

		// ready is set only after startRecording, and isReady also needs the recording flag, which
		// is first set inside the loop.
		log.log("active {}", active);

		// We have started
		ready = true;

		// While we're active
		while (active) {
			recording = true;

			// Check for audio source update
			if (updateAudioSource) {
				updateAudioSource = false;
				// Applied on the reader thread, so the recorder is never reconfigured during a
				// record call.
				recorder.setAudioSource(audioSource);
			}

			// Record
			int read = recorder.record(buffer);

			// simple storage for debugging purpose - invisible if disabled
			if (recordbaos) {
				baos.write(buffer, 0, read);
			}

			// Write audio observers if active
			if (audioObservable.isObserving()) {
				audioObservable.addAudio(new AudioObservableData(
						1, buffer, read));
			}

			// Try to decode the content
			// (no boolean handling, we'll always do this)
			decoders.processSample(buffer, read);
		}

		// Shut down!
		recording = false;
		ready = false;

		log.log("end run");
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lormevo.pebble.api.thread.ApiRunnable#isReady()
	 */
	@Override
	public boolean isReady() {
		try {
			// afterExecute can set recorder to null between the check and the call. The resulting
			// NullPointerException counts as not ready.
			return (ready && recorder != null && recorder.isRecording() && isRecording());
		} catch (NullPointerException e) {
			// Treated as not ready
		}

		return false;
	}

	/**
	 * @see com.lormevo.pebble.api.thread.ApiRunnable#afterExecute(java.lang.Throwable)
	 */
	@Override
	public void afterExecute(Throwable t) {
		super.afterExecute(t);

		// The recorder is stopped only after the loop exits. The decoders are cleared so no frames
		// from this run are left behind.
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}

		decoders.clear();
	}

	/**
	 * Shutting down this {@link AndroidAudioReader}
	 */
	public synchronized void shutdown() {
		log.log("shutdown()");

		Recorder current = recorder;
		if (recordbaos && current != null) {
			// Saves the recorded audio with the prefix
			// full_[AUDIO_SOURCE]_[BUFFER_SIZE]_
			AudioLogger.saveReceivedAudio(baos.toByteArray(), "full_"
					+ audioSource + "_" + current.getBufferSize() + "_");
			baos.reset();
		}

		// Only ends the loop after its current record call. The recorder is stopped later in
		// afterExecute.
		active = false;
	}

	/**
	 * Clears the queue of frames
	 */
	public void clearFrameQueue() {
		decoders.clearFrames();
	}

	/**
	 * Returns a iterable wrapper with the decoded frames
	 * 
	 * @return The iterable wrapper on the frame queue
	 */
	public Iterable<AudioDecoderFrame> getAudioDecoderFrames() {
		return decoders.getAudioDecoderFrames();
	}

}
