package com.lormevo.pebble.audiox.codec;

import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.audio.filter.Filter;
import com.lormevo.pebble.audiox.settings.AudioDefaults;
import com.lormevo.pebble.audiox.settings.DecoderSettings;
import com.lormevo.pebble.util.Base16;
import com.lormevo.pebble.util.CrcUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * AudioDecoder, used to decode the AudioX audio data. It can decode the tcr version and audio rate using
 * the supplied settings. Filters can also be supplied to filter the input signal before decoding, 
 * useful to filter out low and high frequencies. Consider the {@link com.lormevo.pebble.audio.filter.DcOffsetFilter} or
 * {@link com.lormevo.pebble.audio.filter.BandPassFilter BandPassFilter's}.
 * 
 * <p>
 * The decoded frames can be retrieved using the {@link #getFrame()} method. The {@link #processSample(byte[], int)} method,
 * when called, will decode the audio sample and decode the contained AudioX frames.
 */
public class AudioDecoder {
  
  private static final Logger log = LogFactory.getLogger(AudioDecoder.class);
  
  /**
   * Receiver progress: wait for the first falling edge, count high-tone preamble periods, then
   * collect data bits until bad timing or an idle timeout ends the frame.
   */
  private enum State {
    PREAMBLE_START,
    PREAMBLE_DECODE,
    AUDIO_DECODE,
  }
 
  /**
   * When set, every decoded bit and byte is logged with its timing and sample index.
   */
  static boolean debug = false;
  
  private final DecoderSettings settings;
  private final Filter[] filters;
  
  //duration of one sample at 44.1kHz
  private static final double T_S = 2.2675736961451248e-05;
  
  /**
   * Periods are in seconds and are measured between successive falling edges. They are set once by
   * computeValues from the audio rate.
   */
  private double IDLE_PERIOD;
  private double LOGIC_HIGH_PERIOD;
  private double LOGIC_LOW_PERIOD;
  private double TOLERANCE;
  
  /**
   * Time of the last accepted falling edge, and the running clock. The clock advances one T_S per
   * sample, and both reset to 0 at each new preamble.
   */
  private double baseTime;
  private double currentTime;
  
  private byte currentByte;
  private int currentByteIndex;
  /**
   * Holds the bytes of the frame in progress. Its length caps the frame size.
   */
  private byte[] frameBuffer;
  private double[] sampleBuffer;
  private byte[] decodeBuffer;
  
  private State state = State.PREAMBLE_START;   
  
  private final Queue<byte[]> frameQueue = new ConcurrentLinkedQueue<>();
  
  private long successCount = 0;
  private int accessCount = 0;
  private volatile boolean disabled = false;
  
  /**
   * Kept across processSample calls, along with state and timings, so a frame that straddles two
   * buffers still decodes.
   */
  private byte prevInput = 0;
  private int preambleBitsReceived = 0;
  private int frameBufferIndex = 0;
  private int debugStore = 0;
  
  public AudioDecoder(final DecoderSettings settings, final Filter... filters) {
    this.settings = settings;
    this.filters = filters;
    
    computeValues();
  }
  
  /**
   * At multiplier 1: high is about 90.9 us (4 samples), low about 181.8 us (8 samples), tolerance
   * about 45.4 us. The high window ends near 136.3 us and the low window starts near 136.5 us, so
   * no gap matches both.
   */
  private void computeValues() { 
    final AudioRate audioRate = settings.getAudioRate();
    
    //uses hardcoded 11Khz as the base audio rate, shifted up or down according to audio rate
    LOGIC_HIGH_PERIOD = audioRate.getSpeedMultiplier() * 9.09090909090909e-05;
    LOGIC_LOW_PERIOD = audioRate.getSpeedMultiplier() * 0.0001818181818181818;
    //HIGH, LOW and IDLE should all be unique so don't want to overlap
    //tolerance of two sample periods, scaled by the audio rate
    TOLERANCE = audioRate.getSpeedMultiplier() * 2.0 * T_S;
    // Four low periods is about 727 us, or 32 samples at multiplier 1, well past any valid bit
    // gap.
    IDLE_PERIOD = LOGIC_LOW_PERIOD * 4.0;
  }
  
  /**
   * Creates the internal buffers required to decode the AudioX data. The parameters are as followed:
   * <ul>
   * <li> <strong>audioBufferSize</strong>: Byte length of the samples buffer that will be supplied.
   * <strong>NOTE:</strong> 16-bit PCM samples, which is what is used, is using <code>short</code>s, so each element
   * represents 2 bytes.
   * </ul>
   * 
   * @param audioBufferSize Length in bytes for each of the audio sample byte array.
   */
  public void createBuffers(final int audioBufferSize) {
    // frameBuffer uses the full byte length, so a frame holds at most audioBufferSize bytes. The
    // sample arrays hold one entry per 16-bit sample.
    frameBuffer = new byte[audioBufferSize];
    int sampleSize = audioBufferSize / 2; //assume 16 bit PCM
    sampleBuffer = new double[sampleSize];
    decodeBuffer = new byte[sampleSize];
  }
  
  /**
   * Returns an audio frame which contains AudioX data or <code>null</code> if none is available.
   * 
   * @return An audio frame or <code>null</code> if none is available.
   */
  public byte[] getFrame() {
    return frameQueue.poll();
  }
  
  public boolean hasFrames() {
    return !frameQueue.isEmpty();
  }
  
  /**
   * Each call counts as one access. Once ten calls have passed with no CRC-valid frame, the next
   * call disables decoding for good; nothing here clears the flag.
   */
  public void clearFrameQueue() {
    if(disabled) {
      return;
    }
    
    if(accessCount >= 10 && successCount == 0) {
      //disable further audio decodes to save CPU
      disabled = true;
    }
    
    accessCount++;
    frameQueue.clear();
  }
  
  private void addFrame(final byte[] frame) {
    // Frames shorter than five bytes or failing the CRC for this TCR version are dropped and do
    // not count toward successCount.
    if(frame.length >= AudioDefaults.DECODER_MIN_VALID_PACKET_LENGTH && CrcUtil.hasValidCRC(frame, getTcrVersion())) {
      frameQueue.add(frame);
      successCount++;
    }
  }
  
  /**
   * Decodes the supplied audio sample and decodes the AudioX frame if found. Once decoded, the frames
   * can be retrieved using the {@link #getFrame()} method.
   * 
   * @param audioSamples Audio samples in little-endian order.
   * @param len Number of bytes of the audio samples to use.
   */
  public void processSample(final byte[] audioSamples, final int len) {
    if(disabled) {
      //if we're disabled then there's not much point in trying to 
      //decode audio
      return;
    }
    
    // Buffers are sized from the first array seen. Later len must not exceed that length or the
    // sample arrays overflow. An odd trailing byte is ignored.
    if(frameBuffer == null) {
      createBuffers(audioSamples.length);
    }
    
    // copyOf pads with zeros if len exceeds the array.
    final byte[] audioBuffer = Arrays.copyOf(audioSamples, len);
    final int sampleSize = len / 2; //assume 16 bit PCM
    
    final ByteBuffer shortBuffer = ByteBuffer.wrap(audioBuffer, 0, audioBuffer.length);
    shortBuffer.order(ByteOrder.LITTLE_ENDIAN);
    
    for(int i = 0; i < sampleSize; i++) {
      // Dividing by 32767 maps to about -1.0..1.0; -32768 lands just below -1.
      sampleBuffer[i] = shortBuffer.getShort() / 32767.0;
    }
    
    // Peak is taken before filtering and only over positive values, so an all-negative or empty
    // buffer gives a threshold of 0. A peak of 0.5 gives 0.0075.
    double maxValue = 0.0;
    for(int i = 0; i < sampleSize; i++) {
      if(sampleBuffer[i] > maxValue) {
        maxValue = sampleBuffer[i];
      }
    }
    final double hardLimitValue = maxValue * AudioDefaults.DECODER_ZERO_LINE_PERCENT;
    
    //apply filters
    for(Filter filter : filters) {
      filter.process(sampleBuffer, sampleSize);
    }
    
    //apply hard limit at 0.0 these will be our audio levels
    limit(sampleBuffer, sampleSize, hardLimitValue);
    
    //apply hard limit at audio0 value - this is our digital logic
    hardlimit(sampleBuffer, decodeBuffer, sampleSize);
    
    //decode audio samples
    decode(decodeBuffer, sampleSize);
  }
  
  /**
   * Samples at or below uhl in magnitude become 0, and 0 counts as non-negative. Near-silent input
   * therefore reads as a steady +1 (-1 when inverted). Every output is exactly plus or minus 1.
   */
  void limit(final double[] samples, final int len, final double uhl) {
    for (int i = 0; i < len; i++) {
      if (Math.abs(samples[i]) <= uhl) { //if below upper hardlimit 
        samples[i] = 0.0D;
      }
      if (getSettings().isInvertAudioIn()) {
        if (samples[i] >= 0D) {
          samples[i] = -1.0D;
        } else {
          samples[i] = 1.0D;
        }
      } else {
        if (samples[i] >= 0D) {
          samples[i] = 1.0D;
        } else {
          samples[i] = -1.0D;
        }
      }

    }
  }

  /**
   * Only strictly positive samples give 1.
   */
  void hardlimit(final double[] samples, final byte[] out, final int len) {
    for (int i = 0; i < len; i++) {
      if (samples[i] > 0D) {
        out[i] = 1;
      } else {
        out[i] = 0;
      }
    }
  }
  
  /**
   * A bit is the gap between two falling edges: a high-period gap is 1, a low-period gap is 0, and
   * any other gap ends the frame.
   */
  void decode(final byte[] binary, final int len) {
    byte input;
    
    for (int i = 0; i < len; i++) {
      input = binary[i]; //get new input bit
      switch (state) {
        case PREAMBLE_START:
          if (prevInput==1) {
            if (input == 0) {
              baseTime = 0.0;
              currentTime = 0.0;
              preambleBitsReceived = 0;
              state = State.PREAMBLE_DECODE;
            }
          }
          break;

        case PREAMBLE_DECODE:
          currentTime += T_S;
          //new edge
          if (prevInput==1 && input == 0) {
            // Each high-period gap counts a preamble bit. The first low-period gap after more than
            // three of them starts the data.
            if (currentTime-baseTime>(LOGIC_HIGH_PERIOD - TOLERANCE) && currentTime-baseTime<(LOGIC_HIGH_PERIOD + TOLERANCE)) {
              preambleBitsReceived++;
              baseTime = currentTime;
            } else if (currentTime-baseTime>(LOGIC_LOW_PERIOD - TOLERANCE) && currentTime-baseTime<(LOGIC_LOW_PERIOD + TOLERANCE)) {
              //only start decoding data after enough preamble bits
              if (preambleBitsReceived > 3) {
                state = State.AUDIO_DECODE;
                currentByte = 0;
                currentByteIndex = 0;

                frameBufferIndex = 0;
                baseTime = currentTime;
                if (debug) {
                  debugStore = i;
                }
              } else {
                state = State.PREAMBLE_START;
              }
            } else {
              //if neither, then invalid timing
              state = State.PREAMBLE_START;
            }
          } else {
            //no edge has occurred
            //has idle period passed
            if ((currentTime - baseTime) > IDLE_PERIOD) {
              //have timed out
              state = State.PREAMBLE_START;
            }
          }

          break;

        case AUDIO_DECODE:
          currentTime += T_S;
          if (prevInput==1 && input == 0) {
            //high->low transition, is edge so need timings
            if (currentTime-baseTime>(LOGIC_HIGH_PERIOD - TOLERANCE) && currentTime-baseTime<(LOGIC_HIGH_PERIOD + TOLERANCE)) {
              if (debug) {
                log.warn("1:" + (LOGIC_HIGH_PERIOD - TOLERANCE) * 100000 + " < " + (currentTime - baseTime) * 100000 + " < " + (LOGIC_HIGH_PERIOD + TOLERANCE) * 100000 + " : " + debugStore + "->" + i);
                debugStore = i;
              }
              //valid high bit
              //shift one in
              int bitIndex = currentByteIndex;
              // V2 packs bits MSB first, otherwise bit 0 first. This must match AudioEncoder.
              if(isTcrVersion(TcrVersion.V2)) {
                bitIndex = 7 - currentByteIndex;
              }
              
              currentByte |= (1 << bitIndex);
              currentByteIndex++;
              if (currentByteIndex == 8) {
                // The break only leaves the switch, so prevInput is still updated.
                if (frameBufferIndex >= frameBuffer.length) {
                  //frame longer than the buffer, discard it
                  state = State.PREAMBLE_START;
                  break;
                }
                //currentByte is a full byte
                frameBuffer[frameBufferIndex++] = currentByte;
                if(debug) {
                  // Shows the byte bit 0 first: 0x05 prints as "10100000".
                  log.warn(Base16.encode(new byte[] {currentByte}) + ":" + StringUtils.reverse(StringUtils.leftPad(Integer.toString(currentByte & 0xFF, 2), 8, '0')) + ":" + i);
                }
                currentByte = 0;
                currentByteIndex = 0;
              }
              baseTime = currentTime;
            } else if (currentTime-baseTime>(LOGIC_LOW_PERIOD - TOLERANCE) && currentTime-baseTime<(LOGIC_LOW_PERIOD + TOLERANCE)) {
              if (debug) {
                log.warn("0:" + (LOGIC_LOW_PERIOD - TOLERANCE) * 100000 + " < " + (currentTime - baseTime) * 100000 + " < " + (LOGIC_LOW_PERIOD + TOLERANCE) * 100000 + " : " + debugStore + "->" + i);
                debugStore = i;
              }
              //valid low bit
              //shift 0 instead of 1
              currentByteIndex++;
              if (currentByteIndex == 8) {
                if (frameBufferIndex >= frameBuffer.length) {
                  //frame longer than the buffer, discard it
                  state = State.PREAMBLE_START;
                  break;
                }
                //currentByte is a full byte
                frameBuffer[frameBufferIndex++] = currentByte;
                
                if(debug) {
                  log.warn(Base16.encode(new byte[] {currentByte}) + ":" + StringUtils.reverse(StringUtils.leftPad(Integer.toString(currentByte & 0xFF, 2), 8, '0')) + ":" + i);
                }
                currentByte = 0;
                currentByteIndex = 0;
              }
              baseTime = currentTime;
            } else if (frameBufferIndex >= 5) { //if neither, then invalid timing
              //process frame
              //frame min length is 5
              addFrame(Arrays.copyOf(frameBuffer, frameBufferIndex));
              
              // Bits of an unfinished byte are dropped; the frame holds only whole bytes received
              // before the bad gap.
              state = State.PREAMBLE_START; //short circuit and don't use the last bit
            } else {
              //invalid frame
              state = State.PREAMBLE_START;
            }
          } else {
            //no edge has occurred
            //has idle period passed
            if ((currentTime - baseTime) > IDLE_PERIOD) {
              //have timed out
              if (frameBufferIndex >= 5) {
                //process frame
                //frame min length is 5
                addFrame(Arrays.copyOf(frameBuffer, frameBufferIndex));
              }

              state = State.PREAMBLE_START;
            }
          }
          break;

      }
      // Edges compare against the previous sample, including the last sample of the previous call.
      prevInput = input;
    }
  }
  
  public AudioRate getAudioRate() {
    return settings.getAudioRate();
  }
  
  public TcrVersion getTcrVersion() {
    return getSettings().getTcrVersion();
  }
  
  private boolean isTcrVersion(TcrVersion version) {
    return getTcrVersion().equals(version);
  }
  
  public DecoderSettings getSettings() {
    return settings;
  }
  
  @Override
  public String toString() {
    return "AudioDecoder[settings=" + settings + "filters=" +  Arrays.toString(filters) + "]";
  }
  
  static class StringUtils {
    
    public static String reverse(String str) {
      if(str == null) {
        return null;
      }
      return new StringBuilder(str).reverse().toString();
    }
    
    /**
     * leftPad("101", 8, '0') gives "00000101". A string already at least size long is returned
     * unchanged.
     */
    public static String leftPad(String str, int size, char padChar) {
      if(str == null) {
        return null;
      }
      
      int len = str.length();
      if(len >= size) {
        return str;
      }
      
      StringBuilder buffer = new StringBuilder();
      buffer.setLength(size);
      
      //pre-fill buffer with pad char
      for(int i = 0; i < buffer.length(); i++) {
        buffer.setCharAt(i, padChar);
      }
      
      //build str
      return buffer.substring(len) + str;
    }
    
    private StringUtils() { }
    
  }
}
