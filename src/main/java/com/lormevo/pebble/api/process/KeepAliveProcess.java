package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.thread.ContinuousRunnable;

/**
 * Base for the keep-alive loop, run as a ContinuousRunnable named KeepAlive. Subclasses supply the
 * timeouts and the start and stop behaviour.
 */
public abstract class KeepAliveProcess extends ContinuousRunnable {

    public KeepAliveProcess() {
        super("KeepAlive");
    }

    public abstract long getMaxTimeout();

    public abstract long getDefaultTimeout();

    /**
     * Start the keep-alive process assuming the default timeout.
     */
    public abstract void start();

    /**
     * Start the keep-alive process assuming the specified timeout.
     *
     * @param timeout the timeout
     */
    public abstract void start(long timeout);

    public abstract void start(boolean supported);

    public abstract boolean isStarted();

    /**
     * Indicate a transaction is in progress.
     */
    public abstract void inTransaction(boolean inTransaction);

    /**
     * Does the keep-alive process see a transaction is in progress.
     */
    public abstract boolean inTransaction();

    public abstract void stop();

    public abstract void stopNow();
    
}
