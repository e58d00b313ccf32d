/*
 * Finds an attached USB device whose vendor ID matches a fixed value and whose product ID is one
 * of three accepted values, then reports whether it is present, checks permission or asks the
 * system for permission. Each public method scans the device list again through findPebbleDevice
 * instead of keeping a device. requestPermission sends the system's reply either to an activity or
 * as a broadcast, and counts the requests it sends in a static counter that callers can read and
 * reset.
 */
package za.co.evbetix.paymentpebble.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

import za.co.evbetix.paymentpebble.UsbActivity;
import za.co.evbetix.paymentpebble.WorkflowActivity;
import za.co.evbetix.paymentpebble.statics.Debug;

public class UsbHelper
{
    private static final String TAG = "UsbHelper";

    private static final int PEBBLE_VENDOR_ID = 0x0483;
    private static final int PEBBLE_PRODUCT_ID = 0x5740;  //0x5740, 22336

    private static final int PEBBLE_PRODUCT_ID_NEW = 0xA1FD;  //=41469

    private static final int PEBBLE_PRODUCT_ID_TCR2_1 = 0xA2D0;

    /**
     * Shared by all callers, it rises only when a request actually reaches UsbManager and falls
     * back to zero only through resetPermissionRequestCount.
     */
    private static int permissionRequestCount = 0;

    public static int getPermissionRequestCount()
    {
        return permissionRequestCount;
    }

    /**
     * Returns the first matching device in the manager's list, or null when there is no manager or
     * no match. HashMap iteration order is unspecified, so if several matching devices are
     * attached, which one comes back is not fixed.
     */
    private static UsbDevice findPebbleDevice(Context context)
    {
        Debug.logInfo(TAG, "findPebbleDevice");

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null)
        {
            Debug.logInfo(TAG, "findPebbleDevice - no usb manager");
        }
        else
        {
            Debug.logInfo(TAG, "findPebbleDevice - getting device list");

            HashMap devicesMap = usbManager.getDeviceList();
            for (Object next : devicesMap.values())
            {
                Debug.logInfo(TAG, "findPebbleDevice - " + next.toString());

                UsbDevice usbDevice = (UsbDevice)next;
                // The vendor ID must match and the product ID must equal any one of the three, so
                // a device with the right vendor but a different product is skipped.
                if ((usbDevice.getVendorId() == PEBBLE_VENDOR_ID)
                    && ((usbDevice.getProductId() == PEBBLE_PRODUCT_ID)  || (usbDevice.getProductId() == PEBBLE_PRODUCT_ID_NEW)||(usbDevice.getProductId() == PEBBLE_PRODUCT_ID_TCR2_1)))
                {
                    //found it
                    return usbDevice;
                }
            }
        }

        return null;
    }

    /**
     * Returns false both when no device is attached and when it is attached but not permitted, so
     * callers cannot tell the two apart from this result.
     */
    public static boolean hasPermission(Context context)
    {
        Debug.logInfo(TAG, "hasPermission");

        UsbDevice usbDevice = findPebbleDevice(context);
        if (usbDevice != null)
        {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager == null)
            {
                Debug.logInfo(TAG, "hasPermission - no usb manager");
            }
            else
            {
                boolean hasPermission =  usbManager.hasPermission(usbDevice);
                Debug.logInfo(TAG, "hasPermission " + hasPermission);
                return hasPermission;
            }
        }

        return false;
    }

    public static void requestPermission(Context context, boolean forWorkflow)
    {
        Debug.logInfo(TAG, "requestPermission count = " + permissionRequestCount);

        int requestCode = 0;  //arbitrary

        PendingIntent permissionIntent = null;

        // True delivers the reply by starting WorkflowActivity with the intent, while false sends
        // it as a broadcast addressed to UsbActivity. Both use the same action string.
        if (forWorkflow)
        {
            // Workflow screen receives the permission result as an activity intent
            Intent intent = new Intent(context, WorkflowActivity.class);
            intent.setAction("fastpay.anz.com.android.usb.USB_PERMISSION");
            permissionIntent = PendingIntent.getActivity(context, requestCode, intent, 0);
            Debug.logInfo(TAG, "requestPermission - MainActivity");
        }
        else
        {
            Intent intent = new Intent(context, UsbActivity.class);
            intent.setAction("fastpay.anz.com.android.usb.USB_PERMISSION");
            permissionIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
            Debug.logInfo(TAG, "requestPermission - UsbActivity - broadcast");
        }


        // The intent is built before this lookup, so when no device is found it is never handed to
        // the system and the count stays unchanged.
        UsbDevice usbDevice = findPebbleDevice(context);
        if (usbDevice != null)
        {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager == null)
            {
                Debug.logInfo(TAG, "requestPermission - no usb manager");
            }
            else
            {
                // The count rises before the request is made, and the user's answer arrives later
                // through permissionIntent.
                permissionRequestCount++;
                usbManager.requestPermission(usbDevice, permissionIntent);
            }
        }
    }

    public static boolean isPebblePresent(Context context)
    {
        Debug.logInfo(TAG, "isPebblePresent");

        boolean result = false;
        // Checks only that the device is attached, not whether permission has been granted.
        result = findPebbleDevice(context) != null;

        Debug.logInfo(TAG, "isPebblePresent - pebble found = " + result);

        return result;
    }

    public static void resetPermissionRequestCount()
    {
        Debug.logInfo(TAG, "resetPermissionRequestCount");
        permissionRequestCount = 0;
    }



}
