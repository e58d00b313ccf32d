/*
 * Handles a Pebble disconnect. Construction immediately announces that the API is disconnecting
 * and tells the Pebble link it is disconnected. Running the process stores the disconnect time,
 * which PebbleConnectedProcess later uses to work out idle time, and ends the server session.
 * Teardown and finish both clear the Pebble and supervisor details, and finish also reports the
 * API inactive.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.storage.ValueStore;

public class PebbleDisconnectedProcess extends BaseProcess {

    protected final PebbleComms pebbleComms;
    protected final ServerAuthentication serverAuthentication;

    public PebbleDisconnectedProcess(StateManager stateManager, PebbleComms pebbleComms,
                                     ServerAuthentication serverAuthentication) {
        this("PebbleDisconnectedProcess", stateManager, Status.NOT_READY, pebbleComms, serverAuthentication);
    }

    /**
     * This constructor is protected so subclasses can supply their own name and end status, as the
     * shutdown process does with UNINITIALISED.
     */
    protected PebbleDisconnectedProcess(final String name, final StateManager stateManager, final Status status,
            PebbleComms pebbleComms, ServerAuthentication serverAuthentication) {
        super(name, stateManager, status);
        this.pebbleComms = pebbleComms;
        this.serverAuthentication = serverAuthentication;

        stateManager.notifyPebbleApiDisconnecting();
        pebbleComms.notifyPebbleDisconnected();
    }

    @Override
    public void processInit() throws PebbleApiException {
    }

    @Override
    public void process() throws PebbleApiException {
        stateManager.getValueStore().storeLong(ValueStore.Key.LAST_DISCONNECT_TIME.name(), System.currentTimeMillis());
        serverAuthentication.endSession();
    }

    @Override
    protected void processDestroy() {
        stateManager.notifyPebbleDetails(null);
        stateManager.notifySupervisorDetails(null);
    }

    @Override protected void finish() throws PebbleApiException {
        super.finish();

        // The details are cleared again after the base finish, just before the inactive notice
        // goes out.
        stateManager.notifyPebbleDetails(null);
        stateManager.notifySupervisorDetails(null);
        stateManager.notifyPebbleApiInactive();
    }

    /**
     * Marked as a priority process, as the communication swap also is.
     */
    @Override
    public boolean isPriorityProcess() {
        return true;
    }
}
