/*
 * Keeps a list of decoders behind one ReentrantLock and hands work out to them. Each PCM buffer
 * goes to every decoder in list order, decoded frames are drained into AudioDecoderFrame objects
 * tagged with their source decoder, and frame queues are cleared in bulk. Every method except
 * hasDecoders takes the lock, so the list cannot be replaced while a pass over it is running.
 */
package com.lormevo.pebble.audiox.codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioDecoders {
  
  private final List<AudioDecoder> audioDecoders = new ArrayList<>();
  private final ReentrantLock lock = new ReentrantLock();
  
  public AudioDecoders() {
  }
  
  public AudioDecoders(final Collection<AudioDecoder> audioDecoders) {
    setDecoders(audioDecoders);
  }
  
  public void clear() {
    try {
      lock.lock();
      audioDecoders.clear();
    } finally {
      lock.unlock();
    }
  }
  
  public void setDecoders(final Collection<AudioDecoder> audioDecoders) {
    try {
      lock.lock();
      
      this.audioDecoders.clear();
      this.audioDecoders.addAll(audioDecoders);
    } finally {
      lock.unlock();
    }
  }
  
  public boolean hasDecoders() {
    return !audioDecoders.isEmpty();
  }
  
  /**
   * Every decoder receives the same array, and each copies the first lengthInBytes bytes itself
   * before converting them.
   */
  public void processSample(final byte[] samples, final int lengthInBytes) {
    try {
      lock.lock();
      
      for(AudioDecoder audioDecoder : audioDecoders) {
        audioDecoder.processSample(samples, lengthInBytes);
      }
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Each clearFrameQueue call counts as an access. A decoder that has accepted no frame by its
   * eleventh call disables itself and from then on ignores samples.
   */
  public void clearFrames() {
    try {
      lock.lock();
      
      for(AudioDecoder audioDecoder : audioDecoders) {
        audioDecoder.clearFrameQueue();
      }
    } finally {
      lock.unlock();
    }
  }
  
  public Iterable<AudioDecoderFrame> getAudioDecoderFrames() {
    try {
      lock.lock();
      
      List<AudioDecoderFrame> audioDecoderFrames = new ArrayList<>();
      
      for(AudioDecoder audioDecoder : audioDecoders) {
        while(audioDecoder.hasFrames()) {
          audioDecoderFrames.add(new AudioDecoderFrame(audioDecoder, audioDecoder.getFrame()));
        }
      }
    
      return audioDecoderFrames;
    } finally {
      lock.unlock();
    }
  }
}
