/*
 * Serializable record of one receipt: destination type, destination and date.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;
import java.util.Date;

public interface TransactionReceipt extends Serializable {

	String getDestType();

	String getDestination();

	Date getReceiptDate();

}
