/*
 * Base for a USB link to one device. It opens the connection once permission is granted and lets a
 * subclass set up endpoints plus reader and writer workers. It then runs request and response
 * exchanges over those workers. sendAndReceive wraps a command in an addressed packet and queues
 * it on the writer. It then polls the reader's queue, first for the matching ack and then for a
 * data packet whose first payload byte equals the command id. openConnection must succeed before
 * any exchange, and close stops the workers before releasing the interface and connection.
 */
package com.lormevo.pebble.android.usb.driver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.comms.FailureListener;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.comms.IdGenerator;
import com.lormevo.pebble.comms.Packet;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UsbDriver {

    private static final Logger log = LogFactory.getLogger(UsbDriver.class);

    /**
     * Time allowed after a send for the matching ack; past it the command is resent with a fresh
     * packet id and the spent time subtracted from its budget.
     */
    private static final long ACK_TIMEOUT = 100L;

    /**
     * Set only after setupEndpoints succeeds and cleared first in close, so isConnected never
     * reports a half-built link.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);

    private final Context context;
    private final UsbManager manager;

    private FailureListener failureListener;

    protected final UsbDevice device;
    protected UsbDeviceConnection connection;

    public UsbDriver(final Context context, final UsbManager manager, final UsbDevice device) {
        this.context = context;
        this.manager = manager;
        this.device = device;
    }

    public void setFailureListener(FailureListener listener) {
        this.failureListener = listener;
    }

    /**
     * Forwards to the listener if one is set; with none set the report is dropped.
     */
    public void failure(boolean fatal, String message, Throwable t) {
        if (failureListener != null) {
            failureListener.failure(fatal, message, t);
        }
    }

    public final Context getContext() {
        return context;
    }

    public final UsbManager getUsbManager() {
        return manager;
    }

    public final UsbDevice getUsbDevice() {
        return device;
    }

    public final UsbDeviceConnection getUsbDeviceConnection() {
        return connection;
    }

    /**
     * Returns true when connected, already or now. Returns false when permission is missing,
     * whether or not it was requested, and after a grant the caller must call again. Throws if the
     * device cannot be opened or setupEndpoints fails.
     */
    public final boolean openConnection(boolean askForPermission) throws PebbleApiException {
        // TODO: Should this method be synchronized?
        if (connected.get()) {
            return true;
        }

        if (manager.hasPermission(device)) {
            log.log("Got permission");
            connection = manager.openDevice(device);
            if (connection == null) {
                failure(false, "Could not get connection to usb device.", null);
                throw new PebbleApiException("Could not get connection to usb device.");
            }

            log.log("Got a connection to the usb device.");
            try {
                setupEndpoints();
                connected.set(true);
                return true;
            } catch (RuntimeException e) {
                connection.close();
                connection = null;
                throw e;
            }

        } else {
            if (askForPermission) {
                log.log("Request permission");
                requestPermission();
                return false;
            } else {
                log.log("Should not request permission");
                return false;
            }
        }
    }

    private void requestPermission() {
        String ACTION_USB_PERMISSION = "com.lormevo.pebble.android.usb.USB_PERMISSION";
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        // Request code 0 and flags 0; the grant outcome is delivered as a broadcast carrying the
        // action above.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        manager.requestPermission(device, permissionIntent);
    }

    protected abstract void setupEndpoints() throws PebbleApiException;

    protected void claimInterface(UsbInterface usbInterface) throws PebbleApiException {
        // Force-claims the interface, detaching any kernel driver bound to it; a refusal is
        // reported as non-fatal and then thrown.
        if (!connection.claimInterface(usbInterface, true)) {
            failure(false, "Could not claim control of the usb interface.", null);
            throw new PebbleApiException("Could not claim control of the usb interface.");
        }
    }

    public final boolean isConnected() {
        return connected.get();
    }

    public final boolean isReady() {
        UsbWriter writer = getUsbWriter();
        UsbReader reader = getUsbReader();

        return this.isConnected()
            && writer != null
            && writer.isReady()
            && reader != null
            && reader.isReady();
    }

    /**
     * The start time is captured once so resends, which recurse, log time measured from the first
     * attempt.
     */
    public final Command sendAndReceive(Command command, long timeout) {
        long start = System.currentTimeMillis();
        return sendAndReceive(command, timeout, start);
    }

    private Command sendAndReceive(Command command, long timeout, long start) {
        byte[] data = command.getBytes();

        // Supervisor commands go to a separate address. Each call, including each resend, draws a
        // new id, so acks for an earlier attempt no longer match.
        Packet packet =
            new Packet(getFromAddress(), command.isSupervisorCommand() ? getSupervisorToAddress()
                : getToAddress(), IdGenerator.getNext(), data);

        UsbWriter writer = getUsbWriter();
        // send waits up to 100ms for room in the writer's queue, so this loops until the packet is
        // queued; a writer in its failed state makes the call return null.
        while (!writer.send(packet)) {
            if (writer.hasException()) {
                // The writer failed; the caller gets null back.
                return null;
            }
        }
        boolean waitingForAck = true;

        long listen = System.currentTimeMillis();
        long endlisten = listen + timeout;

        while (System.currentTimeMillis() < endlisten) {

            if (writer.hasException()) {
                // See the comment above.
                log.log("Writer has an exception, return null");
                return null;
            }

            // TODO: Ack timeout should probably be a function of timeout. E.g. 10% of the timeout.
            long listenforack = waitingForAck ? ACK_TIMEOUT : timeout - (System.currentTimeMillis() - listen);
            if (waitingForAck) {
                long elapsed = System.currentTimeMillis() - listen;
                if (elapsed > ACK_TIMEOUT) {
                    log.log("No ack in {}ms, resending", elapsed);
                    // Example: timeout 1000 and no ack by 105ms resends with a budget of 895. Once
                    // the budget reaches zero or below, the resent packet's loop never runs and
                    // the command ends as NO_RESPONSE.
                    return sendAndReceive(command, timeout - elapsed, start);
                }
            }

            Packet response = getUsbReader().receive(listenforack);

            if (response == null) {
                if (System.currentTimeMillis() > endlisten) {
                    log.log("No response received (A).");
                    command.setResult(CommandResult.NO_RESPONSE);
                    return command;
                }
                log.log("No Ack or response received...");
                continue;
            }

            if (!response.isValid()) {
                log.log("Packet not valid in {}ms: {}", System.currentTimeMillis() - listen,
                    response);
                continue;
            }

            // Every data packet is acked, even one answering another command, and data is accepted
            // whether or not the ack has arrived yet.
            if (response.isData()) {
                long now = System.currentTimeMillis();
                log.log("Got data in {}ms ({}ms), send ack {}", now - listen, now - start,
                    response.getId());
                Packet ack = response.createResponseAck();
                writer.send(ack);
                // The first payload byte names the command the reply belongs to; a mismatch is
                // ignored and listening continues.
                int commandId = response.getPayloadBytes()[0];
                if (command.getId() == commandId) {
                    command.setResponseBytes(response.getPayloadBytes());
                    return command;
                }
                continue;
            }

            // Any valid packet that is neither data nor ack, such as the reader's
            // KillPillUsbPacket after shutdown, ends the wait at once.
            if (!response.isAck()) {
                command.setResult(CommandResult.NO_RESPONSE);
                return command;
            }

            // It's an ack, good.
            if (response.getId() == packet.getId()) {
                log.log("Got ack {} in {}ms", response.getId(), System.currentTimeMillis() - listen);
                waitingForAck = false;
                continue;
            }

            log.log("Got ack for some other message in {}ms: Id = {}",
                System.currentTimeMillis() - listen, response.getId());
        }

        log.log("No response received (B).");
        command.setResult(CommandResult.NO_RESPONSE);
        return command;
    }

    public abstract boolean wakeupDevice(Command command);

    protected abstract byte getFromAddress();

    protected abstract byte getToAddress();

    protected abstract byte getSupervisorToAddress();

    protected abstract UsbInterface getUsbInterface();

    public abstract UsbWriter getUsbWriter();

    public abstract UsbReader getUsbReader();

    public final void close() {
        connected.set(false);

        if (getUsbWriter() != null) {
            getUsbWriter().shutdown(true);
        }
        if (getUsbReader() != null) {
            getUsbReader().shutdown(true);
        }

        if (connection != null) {
            // The subclass's cleanup runs last, after workers are stopped and the connection is
            // gone.
            connection.releaseInterface(getUsbInterface());
            connection.close();

            connection = null;
        }

        cleanup();
    }

    public abstract TcrVersion getTcrVersion();

    protected abstract void cleanup();

    @Override
    public String toString() {
        return "UsbDriver[UsbDevice=" + device + "connection=" + connection + "]";
    }
}
