/*
 * Thread group named from Configuration that passes uncaught exceptions from its threads to an
 * injected handler.
 */
package com.lormevo.pebble.api.thread;

import com.lormevo.pebble.api.Configuration;

import javax.inject.Inject;

public class DefaultThreadGroup extends ThreadGroup {

    @Inject
    Thread.UncaughtExceptionHandler exceptionHandler;

    @Inject
    public DefaultThreadGroup(Configuration configuration) {
        super(configuration.getThreadGroupName());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The handler is set by field injection after construction; until then, ThreadGroup's
        // default handling applies.
        if(this.exceptionHandler == null) {
            super.uncaughtException(t, e);
        } else {
            this.exceptionHandler.uncaughtException(t, e);
        }
    }

}
