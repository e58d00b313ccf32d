/*
 * Decides whether a failed request from the Google HTTP client is retried, for both thrown
 * IOExceptions and unsuccessful status codes. Status codes other than 2xx, 400, 403, 404 and 500
 * join the IOException path. That path refuses a retry when the request doesn't support one, when
 * the URL matches the exclude regex, or when the time limit has passed. Otherwise it rewinds
 * stream content and waits for the next delay from a sorted, configured schedule. Each scheduled
 * wait is announced to the StateManager with a cancellable object that interrupts the sleeper, and
 * reset() restarts the schedule.
 */
package com.lormevo.pebble.api.comms.util;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpIOExceptionHandler;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpUnsuccessfulResponseHandler;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.util.BackOff;
import com.google.api.client.util.BackOffUtils;
import com.google.api.client.util.Sleeper;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.controller.Information;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

//
// This class implements the HttpIOExceptionHandler and HttpUnsuccessfulResponseHandler
// interfaces to decide whether a failed HttpRequest is retried.
//
public class ConnectionFailureHandler implements HttpIOExceptionHandler,
        HttpUnsuccessfulResponseHandler {

    private static final Logger log = LogFactory.getLogger(ConnectionFailureHandler.class);

    /**
     * Start of the request in epoch millis; this class only ever sets it to zero, and while it is
     * zero the total-time limit is not checked.
     */
    long requestStartTime;
    /**
     * Zero turns off the total-time limit.
     */
    private final long maxBackOffTime;
    private final BackOff backOff;
    private final InterruptableSleeper sleeper;
    private final StateManager stateManager;
    /**
     * Regex that must match the whole URL string to block retries; null means no URL is excluded.
     */
    private String exclude;

    ConnectionFailureHandler(Configuration config, StateManager stateManager) {
        requestStartTime = 0;
        sleeper = new InterruptableSleeper();
        this.stateManager = stateManager;
        this.maxBackOffTime = config.getLongProperty("Server.http.backoff.max.time");
        this.backOff = new ScheduleBackOff(createSchedule(config));
        this.exclude = config.getProperty("Server.http.retry.excludes");
        if (exclude != null && exclude.trim().length() == 0) {
            exclude = null;
        }
        log.log("created with: maxBackOffTime={} and backOff={}", maxBackOffTime, backOff);
    }

    /**
     * Parses each configured entry with Long.parseLong, so a non-numeric entry throws
     * NumberFormatException. A missing or empty setting gives an empty schedule, whose first
     * nextBackOffMillis returns STOP, so nothing is retried.
     */
    private long[] createSchedule(Configuration config) {
        String[] mSchedule = config.getArrayProperty("Server.http.backoff.schedule");

        if (mSchedule == null || mSchedule.length == 0) {
            return new long[0];
        }

        long[] schedule = new long[mSchedule.length];
        for (int i = 0; i < mSchedule.length; i++) {
            schedule[i] = Long.parseLong(mSchedule[i]);
        }

        // sort the schedule in ascending order.
        Arrays.sort(schedule);
        return schedule;
    }

    /**
     * Restarts the schedule at its first delay and zeroes requestStartTime, which turns off the
     * time limit.
     */
    public void reset() throws IOException {
        log.log("reset");
        requestStartTime = 0;
        backOff.reset();
    }

    @Override
    public boolean handleResponse(HttpRequest request, HttpResponse response, boolean supportsRetry) throws IOException {

        // For example 503 or 502 goes on to the retry checks, while 500 returns false at once.
        int status = response.getStatusCode();
        //
        // 2xx, 400, 403, 404 and 500 are not retried; any other status is handled
        // like an IOException.
        //
        if ((status >= 200 && status < 300) || (status == 400) || (status == 403) || (status == 404)
                || (status == 500)) {
            return false; // no retry
        } else {
            log.log("HttpUnsuccessfulResponseHandler.handleResponse: ({}){}", response.getStatusCode(),
                    response);
            return handleIOException(request, supportsRetry);
        }            
    }

    @Override
    public boolean handleIOException(HttpRequest request, boolean supportsRetry) throws IOException {
        return _handleIOException(request, supportsRetry);
    }

    private boolean _handleIOException(HttpRequest request, boolean supportsRetry) throws IOException {
        log.log("handleIOException: supportsRetry={} request: {}", supportsRetry, request.getUrl());

        if (!supportsRetry) {
            // this cannot be retried.
            log.log("Does not support retries...");
            return false;
        }

        if (excludeUrl(request.getUrl().toString())) {
            // this URL is excluded from retries.
            log.log("Url is excluded...");
            return false;
        }

        // For example, with a start of 10000, a current time of 70000 and a maximum of 60000,
        // delta is 60000 and no retry happens.
        if (maxBackOffTime != 0 && requestStartTime != 0) {
            long delta = System.currentTimeMillis() - requestStartTime;

            if (delta >= maxBackOffTime) {
                // total time since the request started is greater than what we have
                // configured - don't retry anymore.
                log.log("maxBackOffTime exceeded...");
                return false;
            }
        }

        // reset the content stream before retrying.
        log.log("Resetting stream");
        HttpContent content = request.getContent();
        if (content == null) {
            log.log("HttpContent is 'null'");
        } else if (content instanceof InputStreamContent) {
            InputStreamContent c = (InputStreamContent) content;
            InputStream s = c.getInputStream();
            if (s == null) {
                log.log("InputStream is 'null'");
            } else {
                // Rewinds to the stream's mark so the resent body starts from its beginning; a
                // stream that can't reset throws IOException, and it leaves this handler.
                s.reset();
            }
        } else {
            log.log("HttpContent is not InputStreamContent");
        }

        try {
            log.log("Running Backoff...");
            // BackOffUtils.next asks ScheduleBackOff for the next delay; STOP gives false,
            // otherwise it sleeps that long and returns true.
            return BackOffUtils.next(sleeper, backOff);
        } catch (InterruptedException e) {
            // the wait was interrupted, so don't retry.
            log.log("Interrupted...");
            return false;
        }
    }

    private boolean excludeUrl(String url) {
        if (exclude == null) {
            return false;
        }
        return url.matches(exclude);
    }

    /**
     * Handed to the StateManager for each scheduled wait; get() returns the wait in millis.
     * cancel() interrupts the sleep, which makes BackOffUtils.next throw InterruptedException, so
     * the handler declines the retry.
     */
    class ConnectionRetryInformation implements Information {

        private boolean cancelled = false;
        private final long waitTime;

        ConnectionRetryInformation(Long waitTime) {
            this.waitTime = waitTime;
        }

        @Override
        public Long get() {
            return waitTime;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            return sleeper.interrupt();
        }

        @Override
        public boolean canCancel() {
            // Cancelling only has an effect while the handler thread is inside sleep().
            return sleeper.isSleeping();
        }

    }

    class InterruptableSleeper implements Sleeper {

        /**
         * Volatile because cancel() and isSleeping() can run on another thread than the one that
         * sleeps.
         */
        private volatile Thread sleepingThread;

        @Override
        public void sleep(long millis) throws InterruptedException {
            this.sleepingThread = Thread.currentThread();
            try {
                Thread.sleep(millis);
            } finally {
                this.sleepingThread = null;
            }
        }

        public boolean isSleeping() {
            return sleepingThread != null;
        }

        public boolean interrupt() {
            // Copied to a local so the null check and the interrupt use the same value even if
            // sleep() clears the field in between.
            Thread sleepingThread = this.sleepingThread;
            if (sleepingThread != null) {
                try {
                    sleepingThread.interrupt();
                    return true;
                } catch (NullPointerException ex) {
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Walks the sorted schedule one entry per call. With [1000, 2000] it returns 1000, then 2000,
     * then STOP on every call until reset() sets the index back to zero.
     */
    class ScheduleBackOff implements BackOff {

        private int index = 0;
        private final long[] schedule;

        ScheduleBackOff(long[] schedule) {
            this.schedule = schedule;
        }

        @Override
        public void reset() throws IOException {
            index = 0;
        }

        @Override
        public long nextBackOffMillis() throws IOException {
            if (index < schedule.length) {
                log.log("Schedule: {}", schedule[index]);
                ConnectionRetryInformation conn = new ConnectionRetryInformation(schedule[index]);
                // The StateManager is told about the wait before it is returned, so the notice
                // comes before the sleep.
                stateManager.notifyHttpConnectionRetry(conn);
                return schedule[index++];
            } else {
                log.log("Schedule STOP");
                return BackOff.STOP;
            }
        }

        @Override
        public String toString() {
            return "Schedule=" + Arrays.toString(schedule) + ";index=" + index;
        }
    }
}
