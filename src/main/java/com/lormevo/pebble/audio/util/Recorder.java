/*
 * Captures 16-bit mono PCM from Android's AudioRecord, creating the recorder lazily and retrying
 * when it fails to initialise. record runs init and startRecording before every read, so callers
 * only supply a buffer. stop releases the recorder and clears the field, and the next init builds
 * a fresh one. Unlike Player, no lock guards the shared AudioRecord field.
 */
package com.lormevo.pebble.audio.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

public class Recorder {
	private static final Logger log = LogFactory.getLogger(Recorder.class);

	public static final int DEFAULT_SAMPLE_RATE = 44100;
	public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	public static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_RECOGNITION;
	public static final int ALTERNATE_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
	public static final int DEFAULT_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private AudioRecord audioRecord;
	private int sampleRate;
	/**
	 * Minimum buffer size AudioRecord reports for this format, used as the recorder's buffer size.
	 */
	private final int bufferSize;
	private int audioSource; 

	public Recorder() {
		this(DEFAULT_SAMPLE_RATE);
	}
	
	public Recorder(int sampleRate) {
		this(sampleRate, DEFAULT_AUDIO_SOURCE);
	}

	public Recorder(int sampleRate, int audioSource) {
		this.sampleRate = sampleRate;
		this.audioSource = audioSource;
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_ENCODING);

		if (bufferSize <= 0)
			throw new PebbleApiException("Could not retrieve the minimum buffer size. Response=" + bufferSize);
	}

	public void setAudioSource(int source) {
		// Changing the source releases the current recorder, since an AudioRecord keeps the source
		// it was built with; the next init uses the new one. Setting the same source does nothing.
		if (audioSource != source) {
			audioSource = source;
			stop();
		}
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void init() throws PebbleApiException {
		int tries = 0;
		// Same retry scheme as Player.init: up to ten recorders, each polled five times with waits
		// of tries × 50 + 50 + i × 50 ms, from 100 to 300 ms on the first attempt.
		while (tries++ < 10 && (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)) {
			stop();

			// Create the recorder
			audioRecord = new AudioRecord(audioSource, sampleRate,
					DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_ENCODING, bufferSize);
			for(int i = 0 ; i < 5 ; i++) {
				if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
					return;
				sleep(tries * 50 + 50 + i * 50);
			}
		}
		if (tries >= 10)
			throw new PebbleApiException("Could not initiate the AudioRecord in 10 tries!");
	}

	public void stop() {
		if (audioRecord != null) {
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

	public void startRecording() {
		// startRecording can be called on its own, because it initialises first when needed.
		if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
			init();
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
			throw new PebbleApiException("AudioRecord in funny state: " + audioRecord.getState());
		// Only a stopped recorder is started, so the 500 ms pause after starting happens once, not
		// on every read.
		if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
			audioRecord.startRecording();
			sleep();
		}
	}
	
	public boolean isRecording() {
		try {
			return audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
		} catch(NullPointerException e) {
			return isRecording();
		}
	}

	public int record(byte[] buffer) {
		init();
		startRecording();
		// read returns the number of bytes read. An error code is logged and reported as zero, so
		// callers never get a negative count.
		int samples = audioRecord.read(buffer, 0, buffer.length);
		if (samples < 0) {
			log.warn("Could not read the data. Response {}", samples);
			return 0;
		}
		return samples;
	}

	private void sleep() {
		sleep(500);
	}

	private void sleep(long duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); // Keep the interrupt status for the caller
		}
	}

}
