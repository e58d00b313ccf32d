/*
 * Holds the number-formatting settings for a currency: symbol, radix, sign strings, thousands
 * separator, grouping, fraction digits, and whether the symbol goes before or after the amount.
 * Values reach the fields in three ways: through the setters one at a time, by copying another
 * implementation of the interface, or by parsing a semicolon-separated key=value string through
 * setProperty. The static convert method either reuses or copies its argument, so callers get this
 * concrete class back, or null for null. Fields that are never given keep Java defaults: null
 * strings, zero fraction digits and false flags.
 */
package com.lormevo.pebble.api.comms.bean;

public class CurrencyFormat implements com.lormevo.pebble.api.bean.CurrencyFormat {

    private String symbol;
    private String radix;
    private String positiveSign;
    private String negativeSign;
    private String thousandsSeperator;
    private String grouping;
    private int fractionDigits;
    private boolean symbolPrefix;
    private boolean symbolSuffix;

    /**
     * Returns null for null. If the argument already is this class, it returns that same instance,
     * cast but not copied, so changes to the result also change the argument. Otherwise it returns
     * a new copy.
     */
    public static final CurrencyFormat convert(com.lormevo.pebble.api.bean.CurrencyFormat currencyFormat) {
        if (currencyFormat == null) {
            return null;
        }
        if (CurrencyFormat.class.isInstance(currencyFormat)) {
            return CurrencyFormat.class.cast(currencyFormat);
        }
        return new CurrencyFormat(currencyFormat);
    }

    public CurrencyFormat() {
        super();
    }

    /**
     * Reads all nine properties through the interface getters. A null argument throws
     * NullPointerException, and convert filters out null before calling this.
     */
    public CurrencyFormat(com.lormevo.pebble.api.bean.CurrencyFormat currencyFormat) {
        this.symbol = currencyFormat.getSymbol();
        this.radix = currencyFormat.getRadix();
        this.positiveSign = currencyFormat.getPositiveSign();
        this.negativeSign = currencyFormat.getNegativeSign();
        this.thousandsSeperator = currencyFormat.getThousandsSeperator();
        this.grouping = currencyFormat.getGrouping();
        this.fractionDigits = currencyFormat.getFractionDigits();
        this.symbolPrefix = currencyFormat.isSymbolPrefix();
        this.symbolSuffix = currencyFormat.isSymbolSuffix();
    }

    /**
     * Constructor to create an object with the properties contained in
     * <code>text</code>
     * 
     * @param text
     *            in the format
     *            <code>"radix=.;psign=+;nsign=-;symbol=Rs;thousandsSep;grouping=AB"</code>
     */
    public CurrencyFormat(String text) {
        // Splits on ';' and applies each part in order, so a key given twice keeps its last value;
        // a null text throws NullPointerException. For example, "radix=.;fractionDigits=2" sets
        // radix to "." and fractionDigits to 2.
        String[] properties = text.split(";");
        for (String property : properties) {
            setProperty(property);
        }
    }

    private void setProperty(String property) {
        // String.split drops trailing empty pieces, so "radix=" yields a single piece and is
        // handled like a part with no '='.
        String[] propertyParts = property.split("=");

        String key = "";
        String value = "";
        // The key is taken only when '=' produced at least two pieces, so a bare part such as
        // "thousandsSep" leaves key empty and matches no branch.
        if (propertyParts.length > 1) {
            key = propertyParts[0];
        }
        // The value is taken only when there are exactly two pieces, so "a=b=c" gives key "a" with
        // value left at its empty starting value.
        if (propertyParts.length == 2) {
            value = propertyParts[1];
        }
        // Keys match case-sensitively, and unknown keys are ignored without error.
        if ("radix".equals(key)) {
            setRadix(value);
        } else if ("psign".equals(key)) {
            setPositiveSign(value);
        } else if ("nsign".equals(key)) {
            setNegativeSign(value);
        } else if ("symbol".equals(key)) {
            setSymbol(value);
        } else if ("thousandsSep".equals(key)) {
            setThousandsSeperator(value);
        } else if ("grouping".equals(key)) {
            setGrouping(value);
        } else if ("symbolPrefix".equals(key)) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other
            // value, including an empty one, gives false.
            setSymbolPrefix(Boolean.parseBoolean(value));
        } else if ("symbolSuffix".equals(key)) {
            setSymbolSuffix(Boolean.parseBoolean(value));
        } else if ("fractionDigits".equals(key)) {
            // Integer.parseInt throws NumberFormatException for a non-numeric or empty value, and
            // that exception propagates out of the String constructor.
            setFractionDigits(Integer.parseInt(value));
        }
    }

    /**
     * @return the radix
     */
    @Override
    public String getRadix() {
        return radix;
    }

    /**
     * @param radix
     *            the radix to set
     */
    public void setRadix(String radix) {
        this.radix = radix;
    }

    /**
     * @return the positiveSign
     */
    @Override
    public String getPositiveSign() {
        return positiveSign;
    }

    /**
     * @param positiveSign
     *            the positiveSign to set
     */
    public void setPositiveSign(String positiveSign) {
        this.positiveSign = positiveSign;
    }

    /**
     * @return the negativeSign
     */
    @Override
    public String getNegativeSign() {
        return negativeSign;
    }

    /**
     * @param negativeSign
     *            the negativeSign to set
     */
    public void setNegativeSign(String negativeSign) {
        this.negativeSign = negativeSign;
    }

    /**
     * @return the thousandsSeperator
     */
    @Override
    public String getThousandsSeperator() {
        return thousandsSeperator;
    }

    /**
     * @param thousandsSeperator
     *            the thousandsSeperator to set
     */
    public void setThousandsSeperator(String thousandsSeperator) {
        this.thousandsSeperator = thousandsSeperator;
    }

    /**
     * @return the grouping
     */
    @Override
    public String getGrouping() {
        return grouping;
    }

    /**
     * @param grouping
     *            the grouping to set
     */
    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    /**
     * @return the symbolPrefix
     */
    @Override
    public boolean isSymbolPrefix() {
        return symbolPrefix;
    }

    /**
     * @param symbolPrefix
     *            the symbolPrefix to set
     */
    public void setSymbolPrefix(boolean symbolPrefix) {
        this.symbolPrefix = symbolPrefix;
    }

    /**
     * @return the symbolSuffix
     */
    @Override
    public boolean isSymbolSuffix() {
        return symbolSuffix;
    }

    /**
     * @param symbolSuffix
     *            the symbolSuffix to set
     */
    public void setSymbolSuffix(boolean symbolSuffix) {
        this.symbolSuffix = symbolSuffix;
    }

    /**
     * @return the symbol
     */
    @Override
    public String getSymbol() {
        return this.symbol;
    }

    /**
     * @param symbol
     *            the symbol to set
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @return the fractionDigits
     */
    @Override
    public int getFractionDigits() {
        return this.fractionDigits;
    }

    /**
     * @param fractionDigits
     *            the fractionDigits to set
     */
    public void setFractionDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    /**
     * Lists every field for logging and debugging; strings that were never set print as "null".
     */
    @Override
    public String toString() {
        return "CurrencyFormat [symbol=" + symbol + ", radix=" + radix + ", positiveSign=" + positiveSign
                + ", negativeSign=" + negativeSign + ", thousandsSeperator=" + thousandsSeperator + ", grouping="
                + grouping + ", fractionDigits=" + fractionDigits + ", symbolPrefix=" + symbolPrefix + ", symbolSuffix="
                + symbolSuffix + "]";
    }

}
