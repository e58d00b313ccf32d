/*
 * Runs a WAV recording through the decoder's stages one at a time, in the order processSample
 * uses, and also writes the DC-filtered signal and the limited signal to two WAV files for
 * inspection. Once the input is used up, it flushes the decoder and prints each queued frame in
 * hex with its CRC result: valid frames go to standard error and the rest to standard output.
 */
package com.lormevo.pebble.audiox.codec;

import com.google.common.io.BaseEncoding;
import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.audio.filter.DcOffsetFilter;
import com.lormevo.pebble.audiox.settings.DecoderSettings;
import com.lormevo.pebble.util.CrcUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Test {
  
  public static final String BASE_FILE_NAME = "audio\\S5_red_trim";
  
  public static void main(String[] args) throws Exception {
    // The static flag makes the decoder log each bit timing and each finished byte. It is reset
    // once the run ends.
    AudioDecoder.debug = true;
    audioDecoderTest();
    AudioDecoder.debug = false;
  }
  
  private static void audioDecoderTest() throws FileNotFoundException, IOException, Exception {
    final boolean invertAudio = true;
    final AudioDecoder audioDecoder = new AudioDecoder(new DecoderSettings(invertAudio, AudioRate.HIGH, TcrVersion.V2));
    // Needed because decode is called directly below and writes into the decoder's frame buffer.
    // Frames longer than 4096 bytes are dropped.
    audioDecoder.createBuffers(4096);
    
    final byte[] buffer = new byte[300000];
    // The test's own buffers are sized to the 300000-byte read chunk, since the decoder's internal
    // sample buffers are bypassed here.
    final double[] sampleBuffer = new double[buffer.length / 2];
    final byte[] decodeBuffer = new byte[buffer.length / 2];
    
    //Reading the wav file
    final FileInputStream wavFis = new FileInputStream(BASE_FILE_NAME + ".wav");
    int bytesRead;
    
    //Skip wav header
    byte[] headerBuffer = new byte[44];
    // Treats the first 44 bytes as the WAV header and copies them unchanged to both output files.
    wavFis.read(headerBuffer, 0, 44);
    
    FileOutputStream fileOut = new FileOutputStream(BASE_FILE_NAME + "filter.wav", false);
    FileOutputStream fileOutLimit = new FileOutputStream(BASE_FILE_NAME + "limit.wav", false);
    fileOutLimit.write(headerBuffer);
    fileOut.write(headerBuffer);
    
    DcOffsetFilter dcOffsetFilter = new DcOffsetFilter(0.1);
    
    while(wavFis.available() > 0) {
      bytesRead = wavFis.read(buffer, 0, buffer.length);
      int sampleSize = bytesRead / 2;
      
      ByteBuffer shortBuffer = ByteBuffer.wrap(buffer, 0, bytesRead);
      shortBuffer.order(ByteOrder.LITTLE_ENDIAN);
      double maxValue = 0.0;
      for(int i = 0; i < sampleSize; i++) {
        sampleBuffer[i] = shortBuffer.getShort() / 32767.0;
        
        if(sampleBuffer[i] > maxValue) {
          maxValue = sampleBuffer[i];
        }
      }
      
      // Samples at or below this magnitude count as the zero line in limit, so a peak of 0.5 gives
      // a threshold of 0.0075. The peak is taken before filtering, as in processSample.
      double hardLimitValue = maxValue * 0.015;
      
      dcOffsetFilter.process(sampleBuffer, sampleSize);
      
      for(int i = 0; i < sampleSize; i++) {
        double sample = sampleBuffer[i];
        
        // Clamping keeps the short cast from wrapping: 1.1 would give 36043, which becomes a
        // negative short.
        if(sample > 1.0) {
          sample = 1.0;
        }

        if(sample < -1.0) {
          sample = -1.0;
        }
        
        short s = (short) (sample * 32767);
        ByteBuffer b = ByteBuffer.allocate(2);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(s);
        fileOut.write(b.array());
      }
      
      audioDecoder.limit(sampleBuffer, sampleSize, hardLimitValue);
      
      for(int i = 0; i < sampleSize; i++) {
        double sample = sampleBuffer[i];
        
        if(sample > 1.0) {
          sample = 1.0;
        }

        if(sample < -1.0) {
          sample = -1.0;
        }
        
        // Negated to undo the sign swap that limit makes when input inversion is on.
        short s = (short) (-1.0 * sample * 32767);
        ByteBuffer b = ByteBuffer.allocate(2);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(s);
        fileOutLimit.write(b.array());
      }
      
      audioDecoder.hardlimit(sampleBuffer, decodeBuffer, sampleSize);
      
      audioDecoder.decode(decodeBuffer, sampleSize);
    }
    
    // A run of zero input lets the idle timeout end any frame still being collected, so that frame
    // can reach the queue.
    audioDecoder.decode(new byte[4096], 4096);
    
    wavFis.close();
    fileOut.close();
    fileOutLimit.close();
    
    byte[] frame = audioDecoder.getFrame();
    while(frame != null) {
      if(CrcUtil.hasValidCRC(frame, TcrVersion.V2)) {
        System.err.println(BaseEncoding.base16().encode(frame));
        System.err.println("CRC Valid");
        Thread.sleep(50);
      } else {
        byte tcrVersion = frame[0];
        System.out.println(BaseEncoding.base16().encode(frame));
        System.out.println("CRC Invalid");
        Thread.sleep(50);
      }
      frame = audioDecoder.getFrame();
    }
  }
}
