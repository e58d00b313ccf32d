/*
 * Holds shared text-format kinds, callback interfaces, and helpers that reduce formatted text to a
 * plain digit string or a Long.
 */
package com.lormevo.gui.objects;

public class Generic {

    public static enum TextFormat {
        CURRENCY, NUMBER, PHONE, EMAIL
    }

    public interface Callback {
        void callCallback();
    }

    public interface CallbackWithResult {
        void callCallback(boolean result);
    }

    public interface CallbackWithString {
        String callCallback(String arg);
    }

    public interface CallbackFirmwareUpdate {
        void progress(int target, int step);

        void complete();
    }

    public static String getUnformattedNumberString(String numString) {

        // Example: "R 0,012.50" becomes "001250" here, then "1250" once the leading zeroes are
        // trimmed.
        numString = numString.replaceAll("[^\\d]", "");
        String ret = numString;

        // Remove padding zeroes
        int remZeroes = 0;
        for (int i = 0; i < numString.length(); i++) {
            if (numString.charAt(i) == '0') remZeroes++;
            else break;
        }
        ret = ret.substring(remZeroes);

        // If nothing left... return 0
        if (ret.isEmpty()) ret = "0";

        return ret;

    }

    public static Long getLongFromNumberString(String numString) {
        // Long.parseLong throws NumberFormatException when the digits exceed the range of long.
        return Long.parseLong(getUnformattedNumberString(numString));
    }
}
