package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.bean.CnpTransaction;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * <p>The default implementation of the {@link CnpTransactionController}</p>: used
 * to wait for a CnpTransaction to be submitted by a client
 *
 */
public class DefaultCnpTransactionController extends ValueController<CnpTransaction> implements CnpTransactionController,Controller {
  
  /**
   * @param stateManager the state manager to be notified of process start/stop
   */
  public DefaultCnpTransactionController(final StateManager stateManager) {
    // Prompt action and type are fixed as SIMPLE and TEXT, because the transaction comes from the
    // client rather than from the terminal.
    super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.CnpTransactionController#submit(com.lormevo.pebble.api.bean.CnpTransaction)
   */
  @Override
  public void submit(final CnpTransaction cnpTransaction) {
    this.submitValue(cnpTransaction);
  }
  
  /* (non-Javadoc)
   * @see com.lormevo.pebble.api.controller.CnpTransactionController#getCnpTransaction()
   */
  @Override
  public CnpTransaction getCnpTransaction() throws CancellationException {
    // getValue declares CancellationException, so a cancelled controller throws here instead of
    // returning a transaction.
    return this.getValue();
  }
  
  @Override
  public String toString() {
    return "CnpTransactionController["+super.toString()+"]";
  }

}
