/*
 * Background worker that takes packets from a small queue and writes them through the subclass's
 * write, retrying failed writes. A failure flag guarded by a fair lock lets the thread running
 * exchanges ask hasException and get an answer only after a retry sequence has ended.
 */
package com.lormevo.pebble.android.usb.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.thread.ContinuousRunnable;
import com.lormevo.pebble.comms.Packet;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class UsbWriter extends ContinuousRunnable {

    /**
     * Holds at most two packets, so senders feel back-pressure when the worker falls behind.
     */
    private final BlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>(2);

    private volatile boolean hasException = false;
    private final ReentrantLock exceptionlock = new ReentrantLock(true);

    protected final UsbDriver driver;
    protected final UsbDeviceConnection connection;
    protected final UsbEndpoint endpoint;
    protected final byte[] buffer;

    public UsbWriter(UsbDriver driver, UsbDeviceConnection connection, UsbEndpoint endpoint) {
        super("UsbWriter");
        this.driver = driver;
        this.connection = connection;
        this.endpoint = endpoint;
        this.buffer = new byte[endpoint.getMaxPacketSize() * 1024];
    }

    final boolean send(Packet packet) {
        try {
            // Waits up to 100ms for space; false means full or interrupted, and the caller decides
            // whether to try again.
            return queue.offer(packet, 100L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    protected abstract void write(Packet packet);

    @Override
    public final void execute() throws PebbleApiException {
        boolean retry = true;
        int retrynumber = 0;
        Packet packet = null;
        try {
            // The timed poll lets execute return every 100ms when idle instead of blocking on an
            // empty queue.
            packet = queue.poll(100L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
        if (packet == null) {
            return;
        }
        log.log("Write {} {}", packet.isAck() ? "ack" : "data", packet);
        // The lock stays held across retries so hasException() waits for the outcome.
        try {
            // Up to three attempts with 200ms pauses. Example: the first write fails, so the lock
            // is held once and the flag set; the second write succeeds and clears the flag, and
            // finally releases the one hold. If all three fail, the lock is held three times, a
            // fatal failure is reported, the exception is rethrown and finally releases all three
            // holds.
            while (retry && retrynumber < 3) {
                try {
                    retry = false;
                    write(packet);
                    // Cleared after any successful write, so a recovered writer reports no
                    // failure.
                    hasException = false;
                } catch (RuntimeException e) {

                    exceptionlock.lock();

                    this.hasException = true;
                    if (retrynumber >= 2) {
                        driver.failure(true, e.getMessage(), e);
                        throw e;
                    }
                    log.warn("Failed to send packet...will retry in 200ms", e);
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException t) {
                        // ignore
                    }
                    retrynumber++;
                    retry = true;
                }
            }
        } finally {
            while (exceptionlock.isHeldByCurrentThread()) {
                log.log("exceptionlock.unlock: {}", exceptionlock.getHoldCount());
                exceptionlock.unlock();
            }
        }
    }

    /**
     * Because the lock is fair, a waiting caller gets it soon after execute releases all its
     * holds.
     */
    public boolean hasException() {
        try {
            exceptionlock.lock();
            return hasException;
        } finally {
            exceptionlock.unlock();
        }
    }
}
