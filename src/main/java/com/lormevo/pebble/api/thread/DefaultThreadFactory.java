/*
 * Creates every thread in the given group under the same fixed name; DefaultExecutorService
 * renames each worker in beforeExecute, so the shared name lasts only until a thread's first task
 * starts.
 */
package com.lormevo.pebble.api.thread;

import java.util.concurrent.ThreadFactory;

public class DefaultThreadFactory implements ThreadFactory {

    private final ThreadGroup threadGroup;
    private final String name;

    public DefaultThreadFactory(ThreadGroup threadGroup, String name) {
        this.threadGroup = threadGroup;
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(threadGroup, r, name);
    }

}
