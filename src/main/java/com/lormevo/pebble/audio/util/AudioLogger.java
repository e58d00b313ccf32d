/*
 * Writes raw 16-bit PCM audio to timestamped WAV files in an app folder on external storage. Both
 * public entry points end in saveWavFile. It builds a path with createTempFileName, writes the
 * 44-byte header from writeWaveFileHeader, then writes the data. Every I/O failure is logged as a
 * warning and swallowed, so callers never see an exception. The header's sample rate comes from
 * Player.DEFAULT_SAMPLE_RATE.
 */
package com.lormevo.pebble.audio.util;

import android.os.Environment;

import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioLogger {
	private static final Logger log = LogFactory.getLogger(AudioLogger.class);

	/**
	 * Private constructor, since only the static helpers are used.
	 */
	private AudioLogger() {
	}

	/**
	 * Received bytes are written unchanged and labeled mono, because sent is false and so the
	 * header gets one channel.
	 */
	public static void saveReceivedAudio(byte[] buffer, String prefix) {
		saveWavFile(buffer, prefix, false);
	}

	public static void saveSentAudio(short[] buffer, String prefix) {
		// Each short takes two bytes, little-endian as WAV requires; 3 samples give a 6-byte
		// array. The result is labeled stereo.
		ByteBuffer bb = ByteBuffer.allocate(2*buffer.length).order(ByteOrder.LITTLE_ENDIAN);
		for(int i = 0; i < buffer.length; i++)
			bb.putShort(buffer[i]);
		byte[] byteBuffer = bb.array();
		
		saveWavFile(byteBuffer, prefix, true);
	}

	/**
	 * The sent flag picks the channel count in the header: true means two, false means one.
	 */
	public static void saveWavFile(byte[] buffer, String prefix, boolean sent) {
		String fileName = createTempFileName(prefix) + ".wav";
		FileOutputStream str;
		try {
			str = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			log.warn("Cannot create file {}", fileName);
			return;
		}
		// The finally closes the stream on every path once it is open, including the early return
		// when the header write fails.
		try {
			try {
				writeWaveFileHeader(str, buffer.length, sent);
			} catch (IOException e) {
				log.warn("Cannot write to file {}", fileName);
				return;
			}
			try {
				str.write(buffer);
			} catch (IOException e) {
				log.warn("Cannot write to file {}", fileName);
			}
		} finally {
			try {
				str.close();
			} catch (IOException e) {
				log.warn("Cannot close file {}", fileName);
			}
		}
	}

	private static String createTempFileName(String prefix) {
		String base = Environment.getExternalStorageDirectory().getPath();
		File folder = new File(base, "lormevo");
		folder = new File(folder, "audio");
		if (!folder.exists())
			folder.mkdirs();

		// The suffix is the current time in tenths of a second, cast to int. Two saves with the
		// same prefix in the same tenth share a name, and the later one replaces the earlier file.
		return folder.getAbsolutePath() + "/" + prefix + "_" + (int)(System.currentTimeMillis() / 100);
	}

	/**
	 * Every multi-byte field is little-endian, written one byte at a time by shifting and masking
	 * the low eight bits.
	 */
	private static void writeWaveFileHeader(FileOutputStream wavOut, long totalAudioLen, boolean stereo)
		throws IOException {
		byte[] header = new byte[44];

		// PCM 16 bit encoding
		long totalDataLen = totalAudioLen + 36;
		long sampleRate = Player.DEFAULT_SAMPLE_RATE;
		int channels = 2;
		if (!stereo) {
			channels = 1;
		}
		// Bits per sample times rate times channels, over 8: 16 × 44100 × 1 / 8 = 88200 for mono
		// and 176400 for stereo.
		long byteRate = 16 * sampleRate * channels / 8;

		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// The RIFF size is the audio length plus 36, which is the rest of the 44-byte header after
		// its first 8 bytes; 1000 data bytes give 1036.
		header[4] = (byte)(totalDataLen & 0xff); //file-size (equals file-size - 8)
		header[5] = (byte)((totalDataLen >> 8) & 0xff);
		header[6] = (byte)((totalDataLen >> 16) & 0xff);
		header[7] = (byte)((totalDataLen >> 24) & 0xff);
		header[8] = 'W';
		header[9] = 'A'; // Mark "WAVE" (WAV file)
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f'; // Mark "fmt " (initial part)
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		header[16] = 16; // Size of the format chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1; // Format = 1 => PCM
		header[21] = 0;
		header[22] = (byte)channels;
		header[23] = 0; // Number of channels: 2 = stereo, 1 = mono
		header[24] = (byte)(sampleRate & 0xff); // Sample Rate
		header[25] = (byte)((sampleRate >> 8) & 0xff);
		header[26] = (byte)((sampleRate >> 16) & 0xff);
		header[27] = (byte)((sampleRate >> 24) & 0xff);
		header[28] = (byte)(byteRate & 0xff); // Average bytes/second
		header[29] = (byte)((byteRate >> 8) & 0xff);
		header[30] = (byte)((byteRate >> 16) & 0xff);
		header[31] = (byte)((byteRate >> 24) & 0xff);
		// Block align is two bytes per channel: 2 for mono, 4 for stereo.
		header[32] = (byte)(channels * 2); // Bytes/sample
		header[33] = 0;
		header[34] = 16; // Bits/sample
		header[35] = 0;
		header[36] = 'd'; // Mark "data" (length)
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte)(totalAudioLen & 0xff); // Length of the data in bytes
		header[41] = (byte)((totalAudioLen >> 8) & 0xff);
		header[42] = (byte)((totalAudioLen >> 16) & 0xff);
		header[43] = (byte)((totalAudioLen >> 24) & 0xff);

		wavOut.write(header, 0, 44);
	}
}
