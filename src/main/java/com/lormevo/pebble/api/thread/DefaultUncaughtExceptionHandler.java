/*
 * Logs an uncaught throwable and reports it to the injected MonitorAgent as a handled exception,
 * tagged with a marker flag and the name of the thread it escaped from.
 */
package com.lormevo.pebble.api.thread;

import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.monitor.MonitorAgent;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger log = LogFactory.getLogger(DefaultUncaughtExceptionHandler.class);

    @Inject MonitorAgent monitorAgent;

    @Inject
    public DefaultUncaughtExceptionHandler() {
    }

    /* (non-Javadoc)
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        log.error("Uncaught Exception", e);
        Map<String, Object> params = new HashMap<>();
        params.put("UNCAUGHT", true);
        params.put("THREAD_NAME", t.getName());

        Exception ex;
        // Errors and other throwables that are not Exceptions are wrapped in a new Exception with
        // the original as its cause, so the agent always receives an Exception.
        if(Exception.class.isInstance(e)) {
            ex = Exception.class.cast(e);
        } else {
            ex = new Exception(e);
        }

        monitorAgent.handledException(ex, params);
    }

}
