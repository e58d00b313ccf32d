package com.lormevo.gui.objects;

public class Currency {

    /**
     * amt is a digit string in minor units, read from the right. "1234567" gives "R12,345.67".
     */
    public static String getCurrencyString(CurrencyFormat format, String amt) {

        while (amt.length() < 3) amt = "0" + amt;

        String ret = "";
        int pos = amt.length();

        // Decimal places
        for (int i = 0; i < format.getFractionDigits(); i++) {
            ret = getCharAt(amt, --pos) + ret;
        }

        // Add radix
        ret = format.getRadix() + ret;

        // Amount + thousands seperator
        for (int i = format.getGrouping().length(); i > 0; i--) {
            // Get number of chars at this level
            int cGrp = Character.getNumericValue(format.getGrouping().charAt(i - 1));

            // Grab digits
            for (int d = 0; d < cGrp; d++) {
                ret = getCharAt(amt, --pos) + ret;
            }

            // Don't apply thousands seperator if no digits are left
            if (pos < 1) break;
            else if (i > 1) ret = format.getThousandsSeperator() + ret;
        }

        // Symbol
        if (format.isSymbolPrefix()) ret = format.getSymbol() + ret;
        if (format.isSymbolSuffix()) ret = ret + format.getSymbol();

        return ret;

    }

    /**
     * Negative positions give an empty string, so a group wider than the remaining digits just
     * runs out.
     */
    private static String getCharAt(String str, int pos) {
        if (pos >= 0 && pos <= str.length()) {
            return str.substring(pos, pos + 1);
        } else {
            return "";
        }
    }

    public static class CurrencyFormat {
        /** Gets the currency symbol from your currency format **/
        public char getSymbol() { return 'R'; }

        /** Gets the number of decimal fraction things to display in your currency (default == 2) **/
        public int getFractionDigits() { return 2; }

        /** Gets the thousands separator of your currency format **/
        public char getThousandsSeperator() { return ','; }

        /** Gets the Radix character of your currency format **/
        public char getRadix() { return '.'; }

        /** Gets the format of the figures before the radix **/
        public String getGrouping() { return "3333"; }

        /** Checks if symbol is a suffix or not **/
        public boolean isSymbolSuffix() { return false; }

        /** Checks if symbol is a prefix or not **/
        public boolean isSymbolPrefix() { return true; }

    }

}
