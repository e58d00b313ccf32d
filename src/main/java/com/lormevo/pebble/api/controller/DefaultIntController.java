package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * <p>The default implementation of the {@link IntController}</p>: used
 * to wait for a Integer to be submitted by a client
 *
 */
public class DefaultIntController extends ValueController<Integer> implements IntController,Controller {
  
  /**
   * @param stateManager the state manager to be notified of process start/stop
   */
  public DefaultIntController(final StateManager stateManager) {
    super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.IntController#submit(int)
   */
  @Override
  public void submit(final int intValue) {
    // The int is boxed to Integer for storage and unboxed again in getInt.
    this.submitValue(intValue);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.IntController#getInt()
   */
  @Override
  public int getInt() throws CancellationException {
    // getValue declares CancellationException, so a cancelled controller throws here instead of
    // returning a number.
    return this.getValue().intValue();
  }
  
  @Override
  public String toString() {
    return "IntController["+super.toString()+"]";
  }

}
