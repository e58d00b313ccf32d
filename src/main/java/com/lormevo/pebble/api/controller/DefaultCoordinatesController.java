package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * <p>The default implementation of the {@link CoordinatesController}</p>: used
 * to wait for location coordinates to be submitted
 *
 */
public class DefaultCoordinatesController extends ValueController<double[]> implements CoordinatesController,Controller {
  
  /**
   * @param stateManager the state manager to be notified of process start/stop
   */
  public DefaultCoordinatesController(final StateManager stateManager) {
    super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.CoordinatesController#submit(double, double)
   */
  @Override
  public void submit(final double latitude, final double longitude) {
    // Both values are stored as one array, with latitude at index 0 and longitude at index 1. The
    // getters rely on this order.
    this.submitValue(new double[]{latitude, longitude});
  }

  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.CoordinatesController#getLatitude()
   */
  @Override
  public double getLatitude() throws CancellationException {
    // Each getter reads the submitted value on its own, so each one can throw
    // CancellationException.
    return this.getValue()[0];
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.CoordinatesController#getLongitude()
   */
  @Override
  public double getLongitude() throws CancellationException {
    return this.getValue()[1];
  }
  
  @Override
  public String toString() {
    return "CoordinatesController["+super.toString()+"]";
  }

}
