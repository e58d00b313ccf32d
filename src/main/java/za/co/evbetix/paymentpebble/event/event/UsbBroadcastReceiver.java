/*
 * Filters USB attach and detach broadcasts down to the card reader and tells a
 * CardReaderEventInterface delegate about each one. The connected flag follows the last reader
 * event and is updated even when no delegate is set. It is volatile, so isConnected called from
 * another thread sees the latest value.
 */
package za.co.evbetix.paymentpebble.event.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import za.co.evbetix.paymentpebble.WorkflowActivity;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Reports the USB card reader being attached or detached. Other USB devices are ignored.
 */
public class UsbBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "UsbBroadcastReceiver";

    // The reader ids, as listed in UsbHelper.
    private static final int PEBBLE_VENDOR_ID = 0x0483;
    private static final int PEBBLE_PRODUCT_ID = 0x5740;
    private static final int PEBBLE_PRODUCT_ID_NEW = 0xA1FD;
    private static final int PEBBLE_PRODUCT_ID_TCR2_1 = 0xA2D0;

    private WorkflowActivity.CardReaderEventInterface delegate;
    private volatile boolean connected;

    /**
     * Both actions must be registered with this filter; onReceive ignores any other action after
     * the device check.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        return filter;
    }

    public void setDelegate(WorkflowActivity.CardReaderEventInterface delegate) {
        this.delegate = delegate;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no device extra, or for a device that fails isPebble, are dropped before
        // the action is read.
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null || !isPebble(device)) {
            return;
        }
        String action = intent.getAction();
        Debug.logInfo(TAG, "onReceive: " + action);
        // No change check here: a second attach event calls pebbleHasBeenInserted again.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            connected = true;
            if (delegate != null) {
                delegate.pebbleHasBeenInserted();
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            connected = false;
            if (delegate != null) {
                delegate.pebbleHasBeenRemoved();
            }
        }
    }

    /**
     * Matches the vendor id and then one of three product ids; a device with the right vendor but
     * another product id is ignored.
     */
    private static boolean isPebble(UsbDevice device) {
        int productId = device.getProductId();
        return device.getVendorId() == PEBBLE_VENDOR_ID
                && (productId == PEBBLE_PRODUCT_ID || productId == PEBBLE_PRODUCT_ID_NEW || productId == PEBBLE_PRODUCT_ID_TCR2_1);
    }
}
