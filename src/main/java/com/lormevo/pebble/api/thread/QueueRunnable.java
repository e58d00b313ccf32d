/*
 * Runs queued ApiRunnable tasks one after another on its own single thread. execute adds a task
 * under a lock and signals, and run takes tasks out and runs each one inline, calling its started,
 * beforeExecute, afterExecute and stopped methods itself with the queue's thread. After stop,
 * tasks already in the queue still run before run returns. Subclasses can hook in around offering,
 * polling and running.
 */
package com.lormevo.pebble.api.thread;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class QueueRunnable<T extends ApiRunnable> extends ApiRunnable {

    private final Queue<T> queue = new ArrayDeque<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = this.lock.newCondition();
    private boolean active = true;

    public QueueRunnable(String name) {
        super(name);
    }

    public final void stop() {
        try {
            this.lock.lock();

            this.active = false;
            this.condition.signal();

        } finally {
            this.lock.unlock();
        }
    }

    public final void execute(T runnable) {
        try {
            this.lock.lock();

            T r = this.beforeQueueOffer(runnable);
            this.queue.offer(r);
            this.afterQueueOffer();
        } finally {
            this.condition.signal();
            this.lock.unlock();
        }
    }

    protected T beforeQueueOffer(T runnable) {
        return runnable;
    }

    protected void afterQueueOffer() {
    }

    protected void clearExecutionQueue() {
        this.queue.clear();
    }

    /**
     * True while the queue has not been stopped or while tasks remain. For example, if stop is
     * called with two tasks queued, run processes both, then the queue is empty and the loop ends.
     */
    private boolean isActive() {
        return this.active || !this.queue.isEmpty();
    }

    private T poll() {
        T r = null;
        try {
            this.lock.lock();

            while(r == null && isActive()) {
                this.beforeQueuePoll();
                r = this.queue.poll();
                // Waits only if the queue was empty and more work may still arrive; an interrupt
                // is ignored and the loop checks again.
                if(r == null && isActive()) {
                    try {
                        this.condition.await();
                    } catch(InterruptedException ignore) {}
                }
                if(r != null) {
                    r = this.afterQueuePoll(r);
                }
            }
        } finally {
            this.lock.unlock();
        }
        return r;
    }

    protected void beforeQueuePoll() {
    }

    protected T afterQueuePoll(T runnable) {
        return runnable;
    }

    protected void beforeExecution(T runnable) {
    }

    protected void afterExecution(T runnable) {
    }

    @Override
    public final void run() {
        while(this.isActive()) {
            T r = this.poll();
            if(r == null) continue;
            Throwable t = null;
            try {
                this.beforeExecution(r);
                r.started(this.getExecutionThread());
                r.beforeExecute();
                r.run();
            } catch(Throwable tt) {
                t = tt;
            }
            // Runs whether or not the task threw, receiving the caught throwable or null.
            r.afterExecute(t);
            r.stopped();
            this.afterExecution(r);
        }
    }

}
