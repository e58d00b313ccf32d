/*
 * Switches the Pebble communications channel to the one named by a PebbleComms.Type. The server
 * session is ended first, and then the type's prefix is checked against the configured list. When
 * the prefix differs from the current one, it is saved to the configuration and a newly loaded
 * PebbleComms is swapped into the existing swappable wrapper. When the process finishes, the
 * stored Pebble and supervisor details are cleared and the API is reported inactive.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.SwappablePebbleComms;
import com.lormevo.pebble.api.factory.InstanceLoader;

public class PebbleCommunicationSwapProcess extends BaseProcess {

    private final SwappablePebbleComms pebbleComms;
    private final PebbleComms.Type pebbleCommsType;
    protected final ServerAuthentication serverAuthentication;

    public PebbleCommunicationSwapProcess(StateManager stateManager,
            PebbleComms pebbleComms, PebbleComms.Type pebbleCommsType,
            ServerAuthentication serverAuthentication) {
        super("PebbleCommunicationSwapProcess", stateManager, Status.NOT_READY);
        // The supplied comms must be a SwappablePebbleComms; any other type fails here with a
        // ClassCastException before the process ever runs.
        this.pebbleComms = (SwappablePebbleComms) pebbleComms;
        this.pebbleCommsType = pebbleCommsType;
        this.serverAuthentication = serverAuthentication;

        // Listeners hear about the disconnect as soon as the process is built, not when it runs.
        stateManager.notifyPebbleApiDisconnecting();
    }

    @Override public void processInit() throws PebbleApiException {
    }

    @Override public void process() throws PebbleApiException {
        serverAuthentication.endSession();

        final Configuration configuration = stateManager.getConfiguration();
        final String prefix = pebbleCommsType.getCommunicationsPrefix();
        // An unknown prefix stops the swap with IllegalArgumentException, after the session has
        // already been ended.
        if (!configuration.getAvailableCommsPrefixes().contains(prefix)) {
            throw new IllegalArgumentException("" + prefix + " is not a valid prefix. Must be one of " + configuration
                    .getAvailableCommsPrefixes());
        }

        // When the configured prefix already matches, nothing is swapped, but finish still clears
        // the details and reports the API inactive.
        if (configuration.getProperty("comms.prefix", "nadda").equals(prefix)) {
            return;
        }

        configuration.setCommsPrefix(prefix);

        final PebbleComms newPebbleComms = InstanceLoader.load(PebbleComms.class);
        pebbleComms.swap(newPebbleComms);
    }

    @Override
    protected void processDestroy() {
        stateManager.notifyPebbleDetails(null);
        stateManager.notifySupervisorDetails(null);
    }

    @Override protected void finish() throws PebbleApiException {
        super.finish();

        stateManager.notifyPebbleDetails(null);
        stateManager.notifySupervisorDetails(null);
        stateManager.notifyPebbleApiInactive();
    }

    /**
     * Returning true marks this swap as a priority process.
     */
    @Override
    public boolean isPriorityProcess() {
        return true;
    }
}
