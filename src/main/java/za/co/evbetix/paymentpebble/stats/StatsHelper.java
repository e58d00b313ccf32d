package za.co.evbetix.paymentpebble.stats;

import java.util.HashMap;

import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Helper class to track stats (usage, performance etc). The class tracks stats that have already
 * come through this class.
 */
public class StatsHelper {

    private static final String TAG = "StatsHelper";

    /**
     * Created lazily by whichever method runs first. It holds one start time per stat, so starting
     * the same stat twice overwrites the earlier start.
     */
    private static HashMap<String, Long> statTimesMap;

    public static final String CATEGORY = "MOBILE";

    /**
     * Start an event
     *
     * @param action the stat to start timing
     */
    public static void startEvent(AppStat action ) {
        Debug.logInfo(TAG, "startEvent " + action.toString());

        if (statTimesMap == null) {
            statTimesMap = new HashMap<String, Long>();
        }

        // diffMs holds the current wall-clock time here, not a difference.
        long diffMs = System.currentTimeMillis();

        statTimesMap.put(action.toString(), diffMs);
    }

    /**
     * Ends an event that must have previously been started
     *
     * @param action the stat to stop timing
     * @return the time taken in milliseconds, or 0 if the event was not started
     */
    public static long endEvent(AppStat action) {
        Debug.logInfo(TAG, "endEvent " + action.toString());

        if (statTimesMap == null) {
            statTimesMap = new HashMap<String, Long>();
        }
        // calculate the time in milliseconds
        long diff = 0;
        long diffMs = System.currentTimeMillis();
        Long startTimeMs = statTimesMap.get(action.toString());
        // Example: started at 1000 and ended at 1450 gives 450. The entry is then removed, so a
        // repeated endEvent without a new startEvent returns 0.
        if (startTimeMs != null) {
            diff = diffMs - startTimeMs;
            Debug.logInfo(TAG, "endEvent Matched Event " + action.toString() + " - time taken = ["
                    + diff + "]");

            // remove the value from the data map
            statTimesMap.remove(action.toString());
        } else {
            // An unmatched end returns 0, which cannot be told apart from a zero-length event.
            Debug.logInfo(TAG, "endEvent Not Matched (coding error somewhere) -  " + action.toString());
        }
        return diff;
    }

    /**
     * Clears the stats events
     */
    public static void clearEvents() {
        Debug.logInfo(TAG, "clearEvents");
        if (statTimesMap == null) {
            statTimesMap = new HashMap<String, Long>();
        }
        statTimesMap.clear();
    }

    /**
     * Logs a technical error
     * @param action the error description
     */
    public static void logError(String action) {
        // Only forwards to Debug.logInfo.
        Debug.logInfo(TAG, "logError " + action);
    }
}
