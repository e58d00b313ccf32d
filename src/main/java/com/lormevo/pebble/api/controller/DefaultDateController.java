package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.util.DateUtil;

import java.util.Date;

/**
 * <p>The default implementation of the {@link DateController}</p>: used
 * to wait for a date to be submitted
 *
 */
public class DefaultDateController extends ValueController<Date> implements DateController,Controller {
  
  /**
   * @param stateManager the state manager to be notified of process start/stop
   */
  public DefaultDateController(final StateManager stateManager) {
    super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.DateController#submit(java.util.Date)
   */
  @Override
  public void submit(final Date date) {
    // getDate and getString both read this one submitted value.
    this.submitValue(date);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.DateController#getDate()
   */
  @Override
  public Date getDate() throws CancellationException {
    return this.getValue();
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.DateController#getString()
   */
  @Override
  public String getString() throws CancellationException {
    // Formats the same value getDate returns, so it is cancelled in the same way.
    return DateUtil.getDateTimeString(this.getValue());
  }
  
  @Override
  public String toString() {
    return "DateController["+super.toString()+"]";
  }

}
