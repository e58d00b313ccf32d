/*
 * Turns a byte array into interleaved 16-bit little-endian stereo PCM in which every bit is one
 * sine cycle: HIGH_SAMPLE_FREQUENCY for a one and LOW_SAMPLE_FREQUENCY for a zero. getEncodedAudio
 * writes the preamble, then the data, then a single low-frequency cycle, all into one buffer, with
 * the two channels carrying opposite signs. Bit order follows the TCR version in the same way the
 * decoder reads it.
 */
package com.lormevo.pebble.audiox.codec;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.audiox.settings.AudioDefaults;
import com.lormevo.pebble.audiox.settings.EncoderSettings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * AudioEncoder is responsible for encoding data to an audio signal. The TCR version, gain and
 * output inversion are taken from the supplied settings.
 */
public class AudioEncoder {

  private static final int SAMPLE_SIZE = 2;
  
  //duration of one sample at 44.1kHz
  private static final double SAMPLE_PERIOD = 2.2675736961451248e-05;
  
  /**
   * These two bytes hold fifteen one-bits and one zero-bit and are sent ahead of the payload, so
   * the decoder can count high-period pulses before it starts collecting bytes.
   */
  final byte[] preamble = {(byte) 0xFF, 0x7F};

  private final EncoderSettings settings;
  
  public AudioEncoder(final EncoderSettings settings) {
    this.settings = settings;
  }
  
  public ByteBuffer getEncodedAudio(final byte[] data) {
    double samplingRate = AudioDefaults.SAMPLE_RATE;
    double lowRate = AudioDefaults.LOW_SAMPLE_FREQUENCY;
    
    // Reserves ceil(SAMPLE_RATE/LOW_SAMPLE_FREQUENCY) sample frames for every preamble and data
    // bit, each frame being two channels of two bytes. With a ratio ceiling of 8 and a 10-byte
    // payload, that is (80+16)*8*4 = 3072 bytes.
    ByteBuffer outAudio = ByteBuffer.allocate(((data.length*8*(int) Math.ceil(samplingRate/lowRate)) + (preamble.length*8* (int) Math.ceil(samplingRate/lowRate))) * SAMPLE_SIZE * 2); //allocate buffer for preamble terminate and data
    outAudio.order(ByteOrder.LITTLE_ENDIAN);
    
    encode(preamble, outAudio); //preamble and data
    encode(data, outAudio);
    terminate(outAudio); //terminating tone
    
    return outAudio;
  } 
  
  private void encode(final byte[] dat, final ByteBuffer outAudio) {
    for (byte inputData : dat) {
      for (int count = 0; count < 8; count++) { //simply gen a sine here
        // V1 sends bits least significant first and V2 most significant first, matching the
        // decoder's bitIndex choice.
        int bitIndex = count;
        
        if(isTcrVersion(TcrVersion.V2)) {
          bitIndex = 7 - count;
        } 
        
        int bit = (1 << bitIndex);
        int bitTest = inputData & bit;
        
        //next bit is frequency to generate 
        double samplingRate = AudioDefaults.SAMPLE_RATE;
        double dataRate;
        if (bitTest > 0) { //hi
          dataRate = AudioDefaults.HIGH_SAMPLE_FREQUENCY;
        } else { //lo
          dataRate = AudioDefaults.LOW_SAMPLE_FREQUENCY;
        }
        // One cycle of the chosen tone, in whole samples. The phase restarts at zero for every
        // bit, so each bit begins at a zero crossing.
        int length = (int) Math.round((samplingRate / dataRate));
        double twoPIT = 0.0D; //reset the phase
        double FREQ = dataRate * Math.PI * 2D;

        for (int i = 0; i < length; i++) { //length from above    
          // With a gain at or below 1.0 the product stays within the short range.
          double sample = getSettings().getGain() * Short.MAX_VALUE * Math.sin((FREQ * twoPIT)); //scale with gain
          // Each sample becomes one stereo frame whose channels are negatives of each other. The
          // invert setting only swaps which channel carries the positive sine.
          if (getSettings().isInvertAudioOut()) {
            outAudio.putShort((short) sample);
            outAudio.putShort((short) (-1D * sample));
          } else {
            outAudio.putShort((short) (-1D * sample));
            outAudio.putShort((short) (sample));
          }
          twoPIT += SAMPLE_PERIOD;
        }
      }
    } 
  }
  
  /**
   * Appends one cycle of the low tone after the last data bit.
   */
  private void terminate(final ByteBuffer outAudio) {
    double samplingRate = AudioDefaults.SAMPLE_RATE;
    double dataRate = AudioDefaults.LOW_SAMPLE_FREQUENCY;
    double FREQ = dataRate * Math.PI * 2D;
    int length = (int) Math.round((samplingRate / dataRate));

    double twoPIT = 0.0;
    
    for (int count = 0; count < length; count++) {
      double sample = getSettings().getGain() * Short.MAX_VALUE * Math.sin(FREQ * twoPIT);
      if (getSettings().isInvertAudioOut()) {
        outAudio.putShort((short) (sample));
        outAudio.putShort((short) (-1D * sample));
      } else {
        outAudio.putShort((short) (-1D * sample));
        outAudio.putShort((short) (sample));
      }
      twoPIT += SAMPLE_PERIOD;
    }
  }
  
  public TcrVersion getTcrVersion() {
    return getSettings().getTcrVersion();
  }
  
  public boolean isTcrVersion(final TcrVersion tcrVersion) {
    return getTcrVersion().equals(tcrVersion);
  }

  public EncoderSettings getSettings() {
    return settings;
  }
  
  @Override
  public String toString() {
    return "AudioEncoder[settings=" + settings + "]";
  }
}
