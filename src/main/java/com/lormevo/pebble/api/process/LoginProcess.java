/*
 * Defines a process built on AbortProcess that hands the state manager, Pebble link and command
 * processor to the base class, under either a fixed name or one the caller chooses.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;

public class LoginProcess extends AbortProcess {

    public LoginProcess(StateManager stateManager, PebbleComms pebbleComms, CommandProcessor commandProcessor) {
        super("LoginProcess", stateManager, pebbleComms, commandProcessor);
    }

    /**
     * Same as the constructor above, except that the caller picks the name given to the base class
     * instead of the fixed "LoginProcess".
     */
    public LoginProcess(String name, StateManager stateManager, PebbleComms pebbleComms, CommandProcessor commandProcessor) {
        super(name, stateManager, pebbleComms, commandProcessor);
    }

    @Override public void process() throws PebbleApiException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override protected void processDestroy() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
