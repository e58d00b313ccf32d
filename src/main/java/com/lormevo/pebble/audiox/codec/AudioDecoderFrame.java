/*
 * Pairs the bytes of one decoded frame with the decoder that produced them, so callers can tell
 * which settings decoded it.
 */
package com.lormevo.pebble.audiox.codec;

public class AudioDecoderFrame {
  
  private final AudioDecoder audioDecoder;
  private final byte[] frame;
  
  public AudioDecoderFrame(final AudioDecoder audioDecoder, final byte[] frame) {
    this.audioDecoder = audioDecoder;
    this.frame = frame;
  }
  
  public AudioDecoder getAudioDecoder() {
    return audioDecoder;
  }
  
  public byte[] getFrame() {
    return frame;
  }
}
