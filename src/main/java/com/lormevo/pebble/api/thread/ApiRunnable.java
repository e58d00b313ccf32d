/*
 * Base for tasks that track their own running state and the thread running them. An executor calls
 * started before each run and stopped after it, and callers can block until isReady turns true or
 * a timeout passes.
 */
package com.lormevo.pebble.api.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ApiRunnable implements Runnable {

    private Thread thread;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final String name;

    public ApiRunnable(String name) {
        super();
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isRunning() {
        return this.running.get();
    }

    /**
     * Called by whatever runs the task before run begins; stopped clears both values again
     * afterward.
     */
    public final void started(Thread thread) {
        this.thread = thread;
        this.running.set(true);
    }

    public final void stopped() {
        this.running.set(false);
        this.thread = null;
    }

    protected final Thread getExecutionThread() {
        return this.thread;
    }

    public final boolean executeAndWaitForReady(ExecutorService executorService, long waitTime, TimeUnit unit) {
        executorService.execute(this);
        return waitForReady(waitTime, unit);
    }

    /**
     * Checks isReady over and over without pausing until it is true or the deadline passes. With 2
     * seconds the deadline is now plus 2000 ms; a zero wait returns false without checking even
     * once.
     */
    public final boolean waitForReady(long waitTime, TimeUnit unit) {
        long millis = System.currentTimeMillis() + unit.toMillis(waitTime);
        while(System.currentTimeMillis() < millis) {
            if(isReady()) return true;
        }
        return false;
    }

    /**
     * Defaults to isRunning; a subclass can override it so that readiness comes later than the
     * thread start.
     */
    public boolean isReady() {
        return isRunning();
    }

    public void afterExecute(Throwable cause) {

    }

    public void beforeExecute() {

    }

}
