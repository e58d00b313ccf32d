package za.co.evbetix.paymentpebble.objects;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * File        : Generic
 * <p>
 * <p>
 * Description : Defines some generic methods within the app
 */

public class Generic {


    /**
     * @param enteredNumberString input number string
     * @return the digits of the input without leading zeros, or "0" if none remain
     */
    public static String getUnformattedNumberString(String enteredNumberString) {
        // Drops every non-digit, including a minus sign and a decimal point. For example, "R
        // 1,050.00" becomes "105000".
        String unFormattedString = enteredNumberString.replaceAll("[^\\d]", "");
        int leadingZeros = 0;
        for (int i = 0; i < unFormattedString.length(); i++) {
            if (unFormattedString.charAt(i) == '0') {
                leadingZeros++;
            } else {
                break;
            }
        }
        // Leading zeros are removed, so "007" becomes "7". An all-zero or digit-free input becomes
        // empty and is then turned into "0".
        unFormattedString = unFormattedString.substring(leadingZeros);
        unFormattedString = unFormattedString.isEmpty() ? "0" : unFormattedString;

        return unFormattedString;
    }

    /**
     * @param enteredNumberString input string
     * @return the number as a Long
     */
    public static Long getLongFromNumberString(String enteredNumberString) {
        // Never negative. More than 19 significant digits can overflow a long and makes parseLong
        // throw NumberFormatException.
        return Long.parseLong(getUnformattedNumberString(enteredNumberString));
    }


    public interface Callback {
        void callCallback();
    }

    public interface CallbackWithResult {
        void callCallback(boolean result);
    }

    public interface CallbackWithString {
        String callCallback(String text);
    }

    public static long getDaysRemaining(Date expiryDate) {
        // toDays truncates toward zero, so 47 hours left gives 1 day. A past expiry gives zero or
        // a negative value.
        long mills = expiryDate.getTime() - new Date(System.currentTimeMillis()).getTime();
        return TimeUnit.MILLISECONDS.toDays(mills);
    }

    public static long getHoursRemaining(Date expiryDate) {
        long mills = expiryDate.getTime() - new Date(System.currentTimeMillis()).getTime();
        return TimeUnit.MILLISECONDS.toHours(mills);
    }

    public interface CallbackFirmwareUpdate {
        void restarting();

        void progress(int total, int current);

        void updateCompleted();
    }
}
