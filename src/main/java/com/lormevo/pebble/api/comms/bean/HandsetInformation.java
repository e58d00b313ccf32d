/*
 * Serializable bean carrying a handset's IMEI, battery and back-cover serial numbers, and SIM card
 * number, filled by the constructor or the setters. Jackson annotations give three properties
 * shorter JSON names, while imei keeps the name Jackson derives from its getter.
 */
package com.lormevo.pebble.api.comms.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HandsetInformation implements com.lormevo.pebble.api.bean.HandsetInformation, Serializable {

	/**
	 * Fixed serial version; changing it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String imei;
	private String batterySerialNumber;
	private String backCoverSerialNumber;
	private String simCardNumber;

	public HandsetInformation() {
	}

	/**
	 * Assigns the four values in the order imei, battery, back cover, SIM. Because all four are
	 * Strings, passing them in the wrong order still compiles.
	 */
	public HandsetInformation(String imei, String batterySerialNumber, String backCoverSerialNumber,
			String simCardNumber) {
		super();
		this.imei = imei;
		this.batterySerialNumber = batterySerialNumber;
		this.backCoverSerialNumber = backCoverSerialNumber;
		this.simCardNumber = simCardNumber;
	}

	/**
	 * @return the imei
	 */
	@Override
	public String getImei() {
		return imei;
	}

	/**
	 * @param imei
	 *            the imei to set
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * @return the batterySerialNumber
	 */
	@Override
	@JsonProperty("batterySerialNo")
	public String getBatterySerialNumber() {
		// The getter and setter share the name batterySerialNo, so JSON written and JSON read use
		// the same key; renaming only one side would split the property into two.
		return batterySerialNumber;
	}

	/**
	 * @param batterySerialNumber
	 *            the batterySerialNumber to set
	 */
	@JsonProperty("batterySerialNo")
	public void setBatterySerialNumber(String batterySerialNumber) {
		this.batterySerialNumber = batterySerialNumber;
	}

	/**
	 * @return the backCoverSerialNumber
	 */
	@Override
	@JsonProperty("backCoverSerialNo")
	public String getBackCoverSerialNumber() {
		// Same pairing under backCoverSerialNo; both annotations must change together.
		return backCoverSerialNumber;
	}

	/**
	 * @param backCoverSerialNumber
	 *            the backCoverSerialNumber to set
	 */
	@JsonProperty("backCoverSerialNo")
	public void setBackCoverSerialNumber(String backCoverSerialNumber) {
		this.backCoverSerialNumber = backCoverSerialNumber;
	}

	/**
	 * @return the simCardNumber
	 */
	@Override
	@JsonProperty("simNo")
	public String getSimCardNumber() {
		// Same pairing under simNo; the Java property name simCardNumber never appears in the
		// JSON.
		return simCardNumber;
	}

	/**
	 * @param simCardNumber
	 *            the simCardNumber to set
	 */
	@JsonProperty("simNo")
	public void setSimCardNumber(String simCardNumber) {
		this.simCardNumber = simCardNumber;
	}

}
