/*
 * Stand-in wiring, not part of the app: a Robolectric shadow of UsbDeviceConnection whose bulk
 * transfers go to the card reader stand-in (UsbCardReader) instead of Robolectric's pipes. Bulk
 * OUT bytes are what the app writes to the reader, bulk IN reads take what the reader answers.
 * Add it to the test's shadows: @Config(shadows = ReaderConnectionShadow.class).
 */
package stubs.reader;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ReaderConnectionShadow extends ShadowUsbDeviceConnection {

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbCardReader reader = UsbCardReader.current();
        if (reader == null) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            return reader.fromHost(buffer, offset, length);
        }
        return reader.toHost(buffer, offset, length, timeout);
    }
}
