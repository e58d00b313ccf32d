/*
 * Background worker that repeatedly reads one packet through the subclass's read and hands it over
 * an unbounded queue to the thread calling receive. Shutting down pushes a KillPillUsbPacket so a
 * caller blocked in receive wakes instead of waiting out its timeout.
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

public abstract class UsbReader extends ContinuousRunnable {

    private final BlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();

    protected final UsbDriver driver;
    protected final UsbDeviceConnection connection;
    protected final UsbEndpoint endpoint;
    protected byte[] buffer;

    public UsbReader(UsbDriver driver, UsbDeviceConnection connection, UsbEndpoint endpoint) {
        super("UsbReader");
        this.driver = driver;
        this.connection = connection;
        this.endpoint = endpoint;
        // Room for 1024 packets of the endpoint's maximum size.
        this.buffer = new byte[endpoint.getMaxPacketSize() * 1024];
    }

    /**
     * Returns null on timeout or interruption; callers treat both as no packet.
     */
    final Packet receive(long howLong) {
        try {
            return queue.poll(howLong, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Override
    public void execute() throws PebbleApiException {
        Packet packet = read();
        addToQueue(packet);
    }

    protected abstract Packet read();

    /**
     * Null reads are dropped; the queue is unbounded, so put does not wait for space.
     */
    protected final void addToQueue(Packet packet) {
        if (packet != null) {
            try {
                log.log("Add to queue {}", packet);
                queue.put(packet);
            } catch (InterruptedException e) {
                log.warn("Interrupted while trying to add packet to queue: {}", packet);
            }
        }
    }

    @Override
    protected void afterShutdown(boolean forced) {
        queue.add(new KillPillUsbPacket());
    }
}
