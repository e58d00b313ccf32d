/*
 * Read-only mandate record: contract number, collection amounts and dates, frequency, creditor
 * name, and TkNum, AcMacData and response code strings.
 */
package com.lormevo.pebble.api.bean;

public interface Mandate {

	String getContractNo();

	long getCollectionAmount();

	long getMaxCollectionAmount();

	String getFirstCollectionDate();

	String getMonthlyCollectionDate();

	String getFrequency();

	String getCreditorName();

	String getTkNum();

	String getAcMacData();

	String getAcResponseCode();

	String getTxResponseCode();

}
