/*
 * Provides a thread pool whose sizes, keep-alive time and thread name prefix come from
 * Configuration under a pool name, which is "Core" for the injected constructor. Around each task
 * it renames the worker thread. For ApiRunnable tasks it also calls started and beforeExecute
 * before the run, and afterExecute and stopped after it, so the task's running flag follows the
 * worker.
 */
package com.lormevo.pebble.api.thread;

import com.lormevo.pebble.api.Configuration;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class DefaultExecutorService extends ThreadPoolExecutor implements ExecutorService {

    private final String threadNamePrefix;

    @Inject
    public DefaultExecutorService(Configuration configuration, ThreadGroup threadGroup) {
        this("Core", configuration, threadGroup);
    }

    public DefaultExecutorService(String poolName, Configuration configuration, ThreadGroup threadGroup) {
        // The work queue holds as many tasks as the maximum pool size. For example, with a maximum
        // of 4, at most four tasks run and four wait, and a ninth is refused with
        // RejectedExecutionException by the default rejection policy.
        super(
            configuration.getThreadPoolMinSize(poolName),
            configuration.getThreadPoolMaxSize(poolName),
            configuration.getThreadPoolKeepAliveSeconds(poolName),
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(configuration.getThreadPoolMaxSize(poolName)),
            new DefaultThreadFactory(threadGroup, configuration.getThreadPrefix(poolName)));
        this.threadNamePrefix = configuration.getThreadPrefix(poolName);
    }

    /**
     * Uses the same spinning deadline loop as ApiRunnable.waitForReady, but waits on isRunning
     * instead of isReady.
     */
    public boolean waitForRunning(ApiRunnable runnable, long waitTime, TimeUnit unit) {
        long millis = System.currentTimeMillis() + unit.toMillis(waitTime);
        while(System.currentTimeMillis() < millis) {
            if(runnable.isRunning()) return true;
        }
        return false;
    }

    @Override
    public Future<?> submit(Runnable task) {
        this.execute(task);
        return null;
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.ThreadPoolExecutor#beforeExecute(java.lang.Thread, java.lang.Runnable)
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if(ApiRunnable.class.isInstance(r)) {
            ApiRunnable apiRunnable = ApiRunnable.class.cast(r);
            t.setName(threadNamePrefix + "-" + apiRunnable.getName());
            // started runs before beforeExecute, so the hook already sees isRunning as true and
            // the thread as set.
            apiRunnable.started(t);
            apiRunnable.beforeExecute();
        } else {
            t.setName(threadNamePrefix);
        }
        super.beforeExecute(t, r);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.ThreadPoolExecutor#afterExecute(java.lang.Runnable, java.lang.Throwable)
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if(ApiRunnable.class.isInstance(r)) {
            ApiRunnable apiRunnable = ApiRunnable.class.cast(r);
            apiRunnable.afterExecute(t);
            apiRunnable.stopped();
        }
    }

}
