/*
 * Drives a USB device that speaks the TCR V2 protocol over one bulk endpoint in each direction.
 * Once the connection exists, setupEndpoints claims the interface at the configured index and
 * binds its OUT endpoint to a writer and its IN endpoint to a reader. The writer COBS-encodes each
 * packet and sends it in buffer-sized chunks. The reader collects incoming bytes up to a zero
 * delimiter, then decodes the frame into a Packet and queues it. Both inner classes use the outer
 * driver's connection, and cleanup drops them along with the interface.
 */
package com.lormevo.pebble.android.usb.driver.impl;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.android.usb.driver.UsbDriver;
import com.lormevo.pebble.android.usb.driver.UsbReader;
import com.lormevo.pebble.android.usb.driver.UsbWriter;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.comms.Packet;
import com.lormevo.pebble.comms.util.ArrayUtils;
import com.lormevo.pebble.comms.util.COBSCodec;

import java.util.Arrays;

public class Tcr2UsbDriver extends UsbDriver {

    public static final byte DEFAULT_FROM = (byte) 0x51;

    public static final byte DEFAULT_TO = (byte) 0x11;

    public static final byte SUPERVISOR_TO = (byte) 0x21;

    private final Logger log = LogFactory.getLogger(getClass());

    private Tcr2UsbWriter writer = null;

    private Tcr2UsbReader reader = null;

    private UsbInterface usbInterface;
    /**
     * Index handed to device.getInterface; the public constructor passes 1, while the protected
     * one lets a subclass choose another index.
     */
    private final int USB_INTERFACE;

    /**
     * Create the secure usb driver.
     * @param context
     * @param usbManager
     * @param device
     */
    public Tcr2UsbDriver(final Context context, final UsbManager usbManager, final UsbDevice device) {
        this(context, usbManager, device, 1);
    }

    /**
     * Create the secure usb driver.
     * @param context
     * @param usbManager
     * @param device
     * @param usbInterface index of the usb interface to claim
     */
    protected Tcr2UsbDriver(final Context context, final UsbManager usbManager, final UsbDevice device, final int usbInterface) {
        super(context, usbManager, device);
        USB_INTERFACE = usbInterface;
    }

    @Override
    public TcrVersion getTcrVersion() {
        return TcrVersion.V2;
    }

    @Override
    protected UsbInterface getUsbInterface() {
        return usbInterface;
    }

    @Override
    protected void setupEndpoints() throws PebbleApiException {
        if (device == null || connection == null) {
            throw new IllegalStateException("The device and connection cannot be null.");
        }

        usbInterface = device.getInterface(USB_INTERFACE);

        // lock onto the interface
        claimInterface(usbInterface);

        log.log("Found and claimed interface.");

        // Exactly two endpoints are required because the loop below only inspects indices 0 and 1.
        if (usbInterface.getEndpointCount() != 2) {
            throw new IllegalArgumentException("The usb interface has " + usbInterface.getEndpointCount() + " endpoints instead of 2");
        }

        UsbEndpoint ep;
        // Endpoints that are not bulk are ignored. If both endpoints have the same direction, the
        // later one wins and the other field stays null, so the check below fails.
        for (int i = 0; i < 2; i++) {
            ep = usbInterface.getEndpoint(i);
            if ((ep.getDirection() == UsbConstants.USB_DIR_OUT) && (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)) {
                log.log("Found writing endpoint {}", ep);
                writer = new Tcr2UsbWriter(connection, ep);
            } else if ((ep.getDirection() == UsbConstants.USB_DIR_IN) && (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)) {
                log.log("Found reading endpoint {}", ep);
                reader = new Tcr2UsbReader(connection, ep);
            }
        }

        if ((writer == null) || (reader == null)) {
            throw new IllegalStateException("Could not find all endpoints");
        }
    }

    @Override
    public UsbWriter getUsbWriter() {
        return writer;
    }

    @Override
    public UsbReader getUsbReader() {
        return reader;
    }

    @Override
    public boolean wakeupDevice(final Command command) {
        // The deadline is the V2 wakeup time plus 3000 ms of slack. For example, a wakeup time of
        // 2000 ms gives 5000 ms, which allows about five attempts if each one uses its full 1000
        // ms timeout.
        long timeToFail = System.currentTimeMillis() + getTcrVersion().getWakeupTime() + 3000;
        Command result = command;
        while ((CommandResult.NO_RESPONSE == result.getResult()) && (timeToFail > System.currentTimeMillis())) {
            // Each retry sends the command returned by the previous attempt, not necessarily the
            // original object.
            result = sendAndReceive(result, 1000);
        }
        // Returns true as soon as any result other than NO_RESPONSE arrives, whatever that result
        // is.
        return (CommandResult.NO_RESPONSE != result.getResult());
    }

    @Override
    protected void cleanup() {
        // Clears everything setupEndpoints built, so a later setup starts without stale endpoints.
        writer = null;
        reader = null;
        usbInterface = null;
    }

    /**
     * Tcr2 Usb Writer
     *
     */
    class Tcr2UsbWriter extends UsbWriter {

        public Tcr2UsbWriter(final UsbDeviceConnection connection, final UsbEndpoint endpoint) {
            super(Tcr2UsbDriver.this, connection, endpoint);
        }

        @Override
        protected void write(final Packet packet) {
            // COBS encoding leaves no zero bytes inside the encoded data, which is what lets the
            // reader treat a zero byte as a frame boundary.
            final byte[] encoded = COBSCodec.encode(packet.getPacketBytes());

            for (int i = 0; i < encoded.length;) {
                // Chunks are capped at the shared buffer size. For example, 150 encoded bytes with
                // a 64-byte buffer go out as 64, 64 and 22 bytes, provided each transfer sends
                // everything it is given.
                final int toCopy = Math.min(encoded.length - i, buffer.length);
                System.arraycopy(encoded, i, buffer, 0, toCopy);
                int sent = this.connection.bulkTransfer(endpoint, buffer, toCopy, 1000);
                if (sent < 0) {
                    log.warn("Could not send data over usb comms, result " + sent);
                    throw new IllegalStateException("Could not send data over usb comms, result " + sent);
                }
                // Advancing by the count actually sent means a short transfer resumes from where
                // it stopped; a negative count has already aborted the packet above.
                i += sent;
            }
        }
    }

    /**
     * tcr to Usb Reader.
     *
     */
    class Tcr2UsbReader extends UsbReader {

        /**
         * Byte array to keep data in upto the delimiter.
         */
        private final byte[] data = new byte[2000];

        /**
         * current position in the data aray.
         */
        private int dataOffset = 0;

        public Tcr2UsbReader(final UsbDeviceConnection connection, final UsbEndpoint endpoint) {
            super(Tcr2UsbDriver.this, connection, endpoint);
        }

        /**
         * Read any new data in, queueing every complete packet found.
         * @return always null, packets are delivered through the queue; throws if a fault is found.
         */
        @Override
        protected Packet read() {
            // A -1 result means no data. Bytes of an unfinished frame stay in data across calls,
            // so one frame may span several transfers.
            int read = this.connection.bulkTransfer(this.endpoint, buffer, buffer.length, 1000);
            if (read == -1) {
                return null;
            }
            for (int i = 0; i < read; i++) {
                final byte r = buffer[i];
                // One transfer may hold several frames, and each is passed on as soon as its
                // delimiter is seen.
                if (r == 0) {
                    buildPacket(ArrayUtils.subarray(data, 0, dataOffset));
                    dataOffset = 0;
                } else {
                    data[dataOffset++] = r;
                    // Throwing once the array is full keeps the next store in bounds, so a frame
                    // must stay under 2000 bytes, excluding its delimiter.
                    if (dataOffset == data.length) {
                        throw new IllegalStateException("data read without delimiter is > " + data.length + "\n" + Arrays.toString(data));
                    }
                }
            }
            return null;
        }

        /**
         * Build up the package from read in data, and add to the queue.
         * @param msgBytes
         */
        private void buildPacket(final byte[] msgBytes) {
            // The decoded bytes are wrapped with this driver's version, which is always V2.
            final byte[] decoded = COBSCodec.decode(msgBytes);
            addToQueue(new Packet(decoded, Tcr2UsbDriver.this.getTcrVersion()));
        }
    }

    @Override
    protected byte getFromAddress() {
        return DEFAULT_FROM;
    }

    @Override
    protected byte getSupervisorToAddress() {
        return SUPERVISOR_TO;
    }

    @Override
    protected byte getToAddress() {
        return DEFAULT_TO;
    }

}
