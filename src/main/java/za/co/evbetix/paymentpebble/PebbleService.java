package za.co.evbetix.paymentpebble;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Trace hook for intent launches. The traces are kept in AppData and returned to the calling app
 * with the result (IntentV2Helper.addTraceToResult).
 */
public class PebbleService {

    private static final String TAG = "PebbleService";

    public static void addTraceMessage(String message) {
        Debug.logInfo(TAG, "addTraceMessage: " + message);
        AppData.getInstance().addTrace(message);
    }
}
