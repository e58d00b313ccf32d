package za.co.evbetix.paymentpebble.Utility;

import com.lormevo.pebble.api.bean.CurrencyFormat;

/**
 * Class created to provide utility methods to formating currency
 */

public class CurrencyUtil {

    private static String getCharAt(String data, int index) {
        if (index >= 0 && index <= data.length())
            return data.substring(index, index + 1);
        return "";
    }

    /**
     * Method to convert assumed valid data into appropriate currency
     * @param currencyFormat
     * @param data
     * @return String representing formatted currency
     */
    public static String getCurrencyString(CurrencyFormat currencyFormat, String data) {
        String val = "";
        // Left-pads to three digits so that amounts under one unit still show a leading zero: '5'
        // with two fraction digits becomes '0.05'.
        while (data.length() < 3) {
            data = "0" + data;
        }
        int tracer = data.length();

        // Add Fraction Digits
        for (int i = 0; i < currencyFormat.getFractionDigits(); i++) {
            val = getCharAt(data, --tracer) + val;
        }

        // Add Radix
        val = currencyFormat.getRadix() + val;

        // Add Digits and thousands separator
        int tracerGrouping = currencyFormat.getGrouping().length();
        // Each grouping character is a group size, read from the last character. For example,
        // '123456' with two fraction digits, grouping '333' and separator ',' gives '1,234.56'.
        // Negative indices yield '', so an oversized final group stops at the first digit.
        while (tracerGrouping > 0) {
            int numberInNextGroup = Character.getNumericValue(currencyFormat.getGrouping().charAt(tracerGrouping-1));
            for (int i = 0; i < numberInNextGroup; i++) {
                val = getCharAt(data, --tracer) + val;
            }
            if (tracer < 1)
                break;
            if (tracerGrouping > 1)
                val = currencyFormat.getThousandsSeperator() + val;
            tracerGrouping--;
        }

        // Add Prefix symbol
        if (currencyFormat.isSymbolPrefix()) {
            val = currencyFormat.getSymbol() + val;
        }

        // Add Suffix Symbol
        if (currencyFormat.isSymbolSuffix()){
            val = val + currencyFormat.getSymbol();
        }

        return val;
    }
}
