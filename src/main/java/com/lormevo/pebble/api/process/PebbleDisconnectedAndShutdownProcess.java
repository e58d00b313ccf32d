/*
 * Shuts the whole API down. It runs the normal disconnect steps and then destroys the command
 * processor, Pebble comms, server comms and server authentication, in that order. On finish it
 * destroys the process executor and reports the API destroyed. Any process that is running when
 * this one is built is cancelled at once.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;

public class PebbleDisconnectedAndShutdownProcess extends PebbleDisconnectedProcess {

    private final ServerComms serverComms;
    private final CommandProcessor commandProcessor;
    private final ProcessExecutor processExecutor;

    public PebbleDisconnectedAndShutdownProcess(StateManager stateManager,
            PebbleComms pebbleComms,
            ServerComms serverComms,
            ServerAuthentication serverAuthentication,
            CommandProcessor commandProcessor,
            ProcessExecutor processExecutor) {
        // Passes UNINITIALISED as the end status instead of the NOT_READY that a plain disconnect
        // uses.
        super("PebbleDisconnectedAndShutdownProcess", stateManager,
                Status.UNINITIALISED,
                pebbleComms, serverAuthentication);

        this.serverComms = serverComms;
        this.commandProcessor = commandProcessor;
        this.processExecutor = processExecutor;

        Process runningProcess = stateManager.getCurrentProcess();
        if (runningProcess != null) {
            runningProcess.cancel();
        }
    }

    @Override
    public void process() throws PebbleApiException {
        // The parent step records the disconnect time and ends the server session before the
        // services it relies on are destroyed.
        super.process();

        commandProcessor.destroy();
        pebbleComms.destroy();
        serverComms.destroy();
        serverAuthentication.destroy();
    }

    @Override protected void finish() throws PebbleApiException {
        super.finish();

        // The executor is destroyed only after the parent finish has cleared the details and
        // reported the API inactive.
        processExecutor.destroy();
        stateManager.notifyPebbleApiDestroyed();
    }


    @Override public void cancel() throws PebbleApiException {
        // Ignore this. Shutdown processes cannot be cancelled!
    }

}
