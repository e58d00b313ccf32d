/*
 * Builds a table mapping USB vendor:product pairs to driver classes from configuration. The table
 * is then used to create one driver per attached matching device, or to filter devices. Each
 * configured entry has the form ClassName(vendor:product). The part in parentheses must equal the
 * decimal vendor id, a colon and the decimal product id, because lookups build their key by
 * concatenating the two ints.
 */
package com.lormevo.pebble.android.usb.driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UsbDriverLoader {

    private static final Logger log = LogFactory.getLogger(UsbDriverLoader.class);

    /**
     * Insertion-ordered; a repeated id pair keeps its first position but maps to the class from
     * the last entry.
     */
    private final Map<String, Class<? extends UsbDriver>> driverTable;

    private UsbDriverLoader() {
        this.driverTable = new LinkedHashMap<String, Class<? extends UsbDriver>>();
    }

    public static UsbDriverLoader getUsbDriverLoader(Configuration config)
        throws IllegalStateException {
        UsbDriverLoader loader = new UsbDriverLoader();

        String[] drivers = config.getArrayProperty("Tcr.drivers");

        // Checked outside the try, so an empty list throws PebbleApiException rather than
        // IllegalStateException.
        if (drivers == null || drivers.length == 0) {
            throw new PebbleApiException("No drivers configured.");
        }

        try {
            for (String dd : drivers) {
                // Example: "x.Driver(1234:5678)" gives class x.Driver under key "1234:5678". An
                // entry without parentheses, an unknown class or one not extending UsbDriver
                // throws, and any such error rejects the whole configuration.
                int parantesesStart = dd.indexOf("(");
                int parantesesEnd = dd.indexOf(")");
                String klass = dd.substring(0, parantesesStart);
                String idPair = dd.substring(parantesesStart + 1, parantesesEnd);
                loader.driverTable.put(idPair, Class.forName(klass).asSubclass(UsbDriver.class));
            }
        } catch (Exception e) {
            String errorMessage = "Bad driver config: " + Arrays.toString(drivers);
            log.error(errorMessage, e);
            throw new IllegalStateException(errorMessage);
        }
        return loader;
    }

    public List<UsbDriver> findUsbDriver(Context context) throws PebbleApiException {
        List<UsbDriver> result = new ArrayList<UsbDriver>();

        UsbManager usbm = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbm == null) {
            throw new PebbleApiException("Didn't get the Android USBManager!");
        }

        // Devices are visited in the order the manager's map yields them; unmatched devices are
        // skipped.
        for (UsbDevice device : usbm.getDeviceList().values()) {
            Class<? extends UsbDriver> touse =
                driverTable.get(device.getVendorId() + ":" + device.getProductId());

            if (touse == null) {
                continue;
            }
            // A driver whose constructor is missing or throws fails the whole search, not just
            // that device.
            UsbDriver driver = getInstance(touse, context, usbm, device);

            if (driver != null) {
                result.add(driver);
            }
        }
        return result;
    }

    private UsbDriver getInstance(Class<? extends UsbDriver> touse, Context context,
        UsbManager usbm, UsbDevice device) {

        try {
            // Each driver class needs a public constructor taking exactly Context, UsbManager and
            // UsbDevice.
            return touse.getConstructor(Context.class, UsbManager.class, UsbDevice.class)
                .newInstance(context, usbm, device);
        } catch (Exception e) {
            throw new PebbleApiException("Unable to load usb comms", e);
        }
    }

    public UsbDeviceFilter getDeviceFilter() {
        return new UsbDeviceFilter() {
            @Override
            public boolean accept(UsbDevice device) {
                return driverTable.containsKey(device.getVendorId() + ":" + device.getProductId());
            }
        };
    }
}
