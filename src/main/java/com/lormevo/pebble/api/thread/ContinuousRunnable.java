/*
 * Runs execute in a loop on one thread until shut down, with optional idle pauses before and after
 * each call. shutdown sets a volatile flag that the loop reads between passes, and shutdown(true)
 * also interrupts the running thread to cut a pause short. reset clears the flag so the same
 * object can run again, but only while it is not running.
 */
package com.lormevo.pebble.api.thread;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

public abstract class ContinuousRunnable extends ApiRunnable {

    protected final Logger log = LogFactory.getLogger(this.getClass());

    /**
     * Written by the thread calling shutdown and read by the loop thread, hence volatile.
     */
    private volatile boolean shutdown = false;
    private volatile boolean interrupted = false;

    public ContinuousRunnable(String name) {
        super(name);
    }

    public final void reset() throws PebbleApiException {
        log.log("Resetting while {}running.", this.isRunning() ? "" : "not ");
        if(this.isRunning()) {
            throw new PebbleApiException("Cannot reset while running.");
        } else {
            this.shutdown = false;
        }
    }

    public final void shutdown() {
        this.shutdown(false);
    }

    public final void shutdown(boolean shutdownNow) {
        this.beforeShutdown(shutdownNow);

        if(isRunning()) log.log("Shutdown {}", shutdownNow ? "NOW" : "gracefully");

        // The flag is set before the interrupt, so the woken loop sees doExecute as false and
        // exits instead of starting another pass.
        this.shutdown = true;
        if(shutdownNow && this.isRunning()) {
            Thread t = this.getExecutionThread();
            if(t != null) t.interrupt();
        }

        this.afterShutdown(shutdownNow);
    }

    protected void beforeShutdown(boolean shutdownNow) {
    }

    protected void afterShutdown(boolean shutdownNow) {
    }

    @Override
    public void beforeExecute() throws PebbleApiException {
        super.beforeExecute();
    }

    public abstract void execute() throws PebbleApiException;

    public boolean doExecute() {
        return !shutdown;
    }

    public long idleTimeBeforeExecute() {
        return 0L;
    }

    public long idleTimeAfterExecute() {
        return 0L;
    }

    @Override
    public void afterExecute(Throwable cause) throws PebbleApiException {
        super.afterExecute(cause);
    }

    @Override
    public final void run() throws PebbleApiException {
        try {
            while(this.doExecute()) {
                sleep(this.idleTimeBeforeExecute());
                this.execute();
                sleep(this.idleTimeAfterExecute());
            }
        } catch(RuntimeException e) {
            log.warn("Exception executing continuous runnable!", e);
            if(!shutdown) {
                this.shutdown();
                throw e;
            } else {
                log.log("Already shutdown, supressing exception");
            }
        }
    }

    private void sleep(long time) {
        // An interrupt caught in an earlier sleep makes this call skip its pause and clears the
        // flag. For example, if the thread is interrupted during the after-execute pause and is
        // not shut down, the next before-execute pause is skipped. A zero or negative time also
        // clears the flag.
        if(interrupted || time <= 0) {
            interrupted = false;
            return;
        }

        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            interrupted = true;
        }
    }

}
