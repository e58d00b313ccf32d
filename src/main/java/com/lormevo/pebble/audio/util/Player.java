/*
 * Streams 16-bit stereo PCM to Android's AudioTrack at a fixed sample rate, creating the track
 * lazily and recreating it when it fails to initialise. Each play call runs init first, which
 * returns at once when a working track exists, then starts playback if needed and writes the
 * buffer. A reentrant lock serialises init, play, stop and destroy, so play can call init, and
 * init can call stop, while already holding it. After destroy, check makes init and play throw.
 */
package com.lormevo.pebble.audio.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.lormevo.pebble.api.PebbleApiException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Player {
	public static final int DEFAULT_SAMPLE_RATE = 44100;
	public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO;
	public static final int DEFAULT_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	public static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
	public static final int DEFAULT_AUDIO_MODE = AudioTrack.MODE_STREAM;
	
	/**
	 * Session id of the first track created, or -1 before any exists. It is kept across stop so
	 * later tracks join the same audio session.
	 */
	private int audioSessionId = -1;
	private AudioTrack audioTrack;
	private int sampleRate;
	/**
	 * Minimum buffer size AudioTrack reports for this format, also used as the track's buffer
	 * size.
	 */
	private final int bufferSize;
	private final Lock lock = new ReentrantLock();
	private boolean destroyed = false;

	public Player() {
		this(DEFAULT_SAMPLE_RATE);
	}

	public Player(int sampleRate) {
		this.sampleRate = sampleRate;
		bufferSize = AudioTrack.getMinBufferSize(sampleRate, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_ENCODING);
		if (bufferSize <= 0)
			throw new PebbleApiException("Could not retrieve the minimum buffer size. Response=" + bufferSize);
	}

	public int getMinBufferSize() {
		return bufferSize;
	}

	public void init() throws PebbleApiException {
		check();
		try {
			lock.lock();
			int tries = 0;
			// tries is incremented in the condition, so the body sees 1 to 10. The loop runs only
			// while there is no track or the track is uninitialised.
			while (tries++ < 10 && (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED)) {
				// Releases any previous broken track before building a new one.
				stop();

				// Create the track, reusing the audio session once one exists
				if(audioSessionId == -1) {
					audioTrack = new AudioTrack(DEFAULT_STREAM_TYPE,
							sampleRate, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_ENCODING, bufferSize, DEFAULT_AUDIO_MODE);
					audioSessionId = audioTrack.getAudioSessionId();
				} else {
					audioTrack = new AudioTrack(DEFAULT_STREAM_TYPE, sampleRate,
							DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_ENCODING, bufferSize, DEFAULT_AUDIO_MODE, audioSessionId);
				}
				// Polls up to five times with growing waits of tries × 50 + 50 + i × 50 ms, so the
				// first attempt waits 100, 150, 200, 250 and 300 ms.
				for(int i = 0 ; i < 5 ; i++) {
					if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
						return;
					sleep(tries * 50 + 50 + i * 50);
				}
			}
			// Reaching this after ten attempts means no track reached STATE_INITIALIZED.
			if (tries >= 10)
				throw new PebbleApiException("Could not initiate the AudioTrack in 10 tries!");
		} finally {
			lock.unlock();
		}
	}

	public void stop() {
		try {
			lock.lock();
			if (audioTrack != null) {
				// Pause and stop are called only on a playing track.
				if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					audioTrack.pause();
					audioTrack.stop();
				}
				// Flush and release errors are ignored so the field is still cleared and the next
				// init rebuilds the track.
				try {
					audioTrack.flush();
				} catch(Exception e) {
					// No worries
				}
				try {
					audioTrack.release();
				} catch(Exception e) {
					// No worries
				}
				audioTrack = null;
			}
		} finally {
			lock.unlock();
		}
	}

	public int play(byte[] buffer) throws PebbleApiException {
		return play(buffer, buffer.length);
	}

	public int play(byte[] buffer, int size) throws PebbleApiException {
		check();
		try {
			lock.lock();
			// Rebuilds the track if stop or a failure has cleared it.
			init();

			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
				audioTrack.play();
	
			// For byte arrays AudioTrack.write returns bytes written, for short arrays shorts
			// written; a negative value is an error code.
			int samplesPlayed = audioTrack.write(buffer, 0, size);
			if (samplesPlayed < 0)
				throw new PebbleApiException("Could not write the data. Response=" + samplesPlayed);
	
			return samplesPlayed;
		} finally {
			lock.unlock();
		}
	}

	public int play(short[] buffer) throws PebbleApiException {
		return play(buffer, buffer.length);
	}

	public int play(short[] buffer, int size) throws PebbleApiException {
		check();
		try {
			lock.lock();
			init();

			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
				audioTrack.play();
	
			int samplesPlayed = audioTrack.write(buffer, 0, size);
			if (samplesPlayed < 0)
				throw new PebbleApiException("Could not write the data. Response=" + samplesPlayed);
	
			return samplesPlayed;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Terminal: destroyed is never reset, so the player cannot be reused.
	 */
	public void destroy() {
		try {
			lock.lock();
			stop();
			destroyed = true;
		} finally {
			lock.unlock();
		}
	}

	private void check() {
		if(destroyed)
			throw new PebbleApiException("The player was destroyed");
	}
	
	private void sleep() {
		sleep(500);
	}

	/**
	 * Restores the interrupt flag instead of dropping it, so callers can still see the
	 * interruption.
	 */
	private void sleep(long duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
