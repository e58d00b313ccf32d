package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.PebbleApiException;

/**
 * Describes the common methods for components
 * that have lifetimes that need to be managed.
 */
public interface InitAndDestroy {

  /**
   * Initialise this component
   */
  void init() throws PebbleApiException;

  /**
   * Destroy this component
   */
  void destroy() throws PebbleApiException;

  /**
   * @return true if this component has already been initialised
   */
  boolean isInitiated();

  /**
   * @return true if this component has already been destroyed
   */
  boolean isDestroyed();
}
