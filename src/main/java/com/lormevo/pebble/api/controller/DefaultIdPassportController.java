package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * <p>The default implementation of the {@link IdPassportController}</p>: used
 * to wait for an ID or passport number to be submitted by a client
 *
 */
public class DefaultIdPassportController extends ValueController<String> implements IdPassportController,Controller {
  
  private Type type;
  
  /**
   * @param stateManager the state manager to be notified of process start/stop
   */
  public DefaultIdPassportController(final StateManager stateManager) {
    super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.IdPassportController#submit(com.lormevo.pebble.api.controller.IdPassportController.Type, java.lang.String)
   */
  @Override
  public void submit(final Type type, String identification) {
    // Surrounding whitespace is trimmed. A null identification is passed on as null.
    if (null != identification) identification = identification.trim();
    // The check comes before any field is set, so a rejected submit leaves both type and value as
    // they were.
    if (null == type) throw new PebbleApiException("Type cannot be empty");
    // type is assigned before submitValue, so it is already set when getValue returns in getType.
    this.type = type;
    this.submitValue(identification);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.IdPassportController#getIdentification()
   */
  @Override
  public String getIdentification() throws CancellationException {
    return this.getValue();
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.IdPassportController#getType()
   */
  @Override
  public Type getType() throws CancellationException {
    // The value is read only to wait for the submission, or to throw on cancellation, before type
    // is returned.
    this.getValue();
    return this.type;
  }
  
  @Override
  public String toString() {
    return "IdPassportController[type="+type+","+super.toString()+"]";
  }

}
