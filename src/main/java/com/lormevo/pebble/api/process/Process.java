/*
 * Abstract unit of work run as an ApiRunnable, with completion, cancellation, type and listener
 * left to subclasses. The hooks around commands and server calls do nothing by default. A process
 * is not a priority one unless a subclass overrides isPriorityProcess.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.api.thread.ApiRunnable;
import com.lormevo.pebble.command.Command;

public abstract class Process extends ApiRunnable {

    public Process(final String name) {
        super(name);
    }

    abstract public boolean isCompleted();

    abstract public void cancel() throws PebbleApiException;

    abstract public boolean isCancelled();

    abstract public ProcessType getProcessType();

    abstract public ProcessListener getProcessListener();

    /**
     * Override to perform some action before sending the command
     *
     * @param command to be sent
     */
    public void beforeSending(Command command) {
    }

    /**
     * Returns true by default; MerchantProcess passes this result on as its own after attaching
     * merchant data.
     */
    public boolean beforeServerComms(final String command, final ServiceRequestData serviceData) {
        return true;
    }

    public void afterServerComms(final String command, final ServiceResponseData response) {
    }

    public boolean isPriorityProcess() {
        return false;
    }

}
