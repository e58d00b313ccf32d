/*
 * Serializable description of how a merchant currency is shown: the symbol and its placement,
 * fraction digits, radix, grouping and sign strings.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;

public interface CurrencyFormat extends Serializable {

	String getSymbol();

	int getFractionDigits();

	String getRadix();

	String getThousandsSeperator();

	String getGrouping();

	boolean isSymbolPrefix();

	boolean isSymbolSuffix();

	String getPositiveSign();

	String getNegativeSign();

}
