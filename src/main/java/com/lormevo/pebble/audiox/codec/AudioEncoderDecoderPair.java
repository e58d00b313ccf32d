/*
 * Bundles one encoder with one decoder. Both references are set once at construction and returned
 * unchanged by the getters.
 */
package com.lormevo.pebble.audiox.codec;

public class AudioEncoderDecoderPair {
  
  private final AudioEncoder encoder;
  private final AudioDecoder decoder;
  
  public AudioEncoderDecoderPair(final AudioEncoder encoder, final AudioDecoder decoder) {
    this.encoder = encoder;
    this.decoder = decoder;
  }
  
  public AudioEncoder getEncoder() {
    return encoder;
  }
  
  public AudioDecoder getDecoder() {
    return decoder;
  }
}
