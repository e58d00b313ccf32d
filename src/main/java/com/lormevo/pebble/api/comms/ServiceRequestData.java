/*
 * Base request body that ServerCommsUtils.populateServerRequest receives, together with the
 * encrypted bytes, before a call goes to the server; Jackson serialises it to JSON. Username is
 * written under the JSON key userName. The raw encrypted bytes are kept out of JSON and sent only
 * as their Base64 text. The device timestamp is filled on first read, so serialisation always sees
 * a value.
 */
package com.lormevo.pebble.api.comms;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lormevo.pebble.api.util.Base64;
import com.lormevo.pebble.api.util.DateUtil;

import java.io.Serializable;

public class ServiceRequestData implements Serializable {

	/**
	 * Jackson reads and writes this property under userName, so incoming JSON that uses username
	 * will not bind to it.
	 */
	@JsonProperty("userName")
	private String username;
	private String tuBladeRomVersion;
	/*
	 * Transaction encryption certificate used to encrypt the PIN block
	 */
	private String base64RemotePinCertificate;
	private String base64SerialNumber;
	private String merchantNumber;
	private String overrideMerchantNumber;
	private String simCardNo;
	private String imei;
	/*
	 * The date time here is the tablet/device. The date time on the server will
	 * be different. Defaults to the current device date time when first read.
	 */
	private String deviceDateTime;
	private String base64FirmwareVersion;
	private String deviceOS;
	private String deviceOsVersion;
	private String deviceModel;
	private String deviceManufacturer;
	private String deviceAppVersion;
	private String requestRefNo;
	private String mobileAppId;
	/*
	 * Excluded from JSON serialisation; sent as base64EncryptedData instead
	 */
	@JsonIgnore
	private byte[] encryptedData;
	/**
	 * Stays in step with encryptedData only when setEncryptedData is used. Setting this directly
	 * leaves the byte array untouched, and the two can then differ.
	 */
	private String base64EncryptedData;

	public String getTuBladeRomVersion() {
		return tuBladeRomVersion;
	}

	public void setTuBladeRomVersion(String tuBladeRomVersion) {
		this.tuBladeRomVersion = tuBladeRomVersion;
	}

	public String getBase64RemotePinCertificate() {
		return base64RemotePinCertificate;
	}

	/**
	 * The argument is stored unchanged; no Base64 encoding happens here, so callers pass already
	 * encoded text.
	 */
	public void setBase64RemotePinCertificate(String remotePinCertificate) {
		this.base64RemotePinCertificate = remotePinCertificate;
	}

	/**
	 * @return The raw encrypted data to be POSTed to the server
	 */
	@JsonIgnore
	public byte[] getEncryptedData() {
		return encryptedData;
	}

	public String getBase64EncryptedData() {
		return base64EncryptedData;
	}

	public String getBase64SerialNumber() {
		return base64SerialNumber;
	}

	/**
	 * Stores the argument unchanged; no encoding is applied.
	 */
	public void setBase64SerialNumber(String serialNumber) {
		this.base64SerialNumber = serialNumber;
	}

	/**
	 * Stores the bytes and derives the text with Base64.getUrlEncoder() in one step. This matches
	 * the getUrlDecoder that ServiceResponseData uses to read payloads back.
	 */
	@JsonIgnore
	public void setEncryptedData(byte[] encryptedData) {
		this.encryptedData = encryptedData;
		this.setBase64EncryptedData(Base64.getUrlEncoder().encodeToString(encryptedData));
	}

	public void setBase64EncryptedData(String base64EncryptedData) {
		this.base64EncryptedData = base64EncryptedData;
	}

	public String getMobileAppId() {
		return mobileAppId;
	}

	public void setMobileAppId(String mobileAppId) {
		this.mobileAppId = mobileAppId;
	}

	public String getBase64FirmwareVersion() {
		return base64FirmwareVersion;
	}

	public void setBase64FirmwareVersion(String firmwareVersion) {
		this.base64FirmwareVersion = firmwareVersion;
	}

	public String getDeviceAppVersion() {
		return deviceAppVersion;
	}

	public void setDeviceAppVersion(String appVersion) {
		this.deviceAppVersion = appVersion;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceOsVersion() {
		return deviceOsVersion;
	}

	public void setDeviceOsVersion(String androidOsVersion) {
		this.deviceOsVersion = androidOsVersion;
	}

	public String getRequestRefNo() {
		return requestRefNo;
	}

	public void setRequestRefNo(String requestRefNo) {
		this.requestRefNo = requestRefNo;
	}

	public String getDeviceOS() {
		return deviceOS;
	}

	public void setDeviceOS(String os) {
		this.deviceOS = os;
	}

	public String getDeviceDateTime() {
		// On first read this stores the current device time. Later reads, including serialisation,
		// return that same instant rather than a new one.
		if (this.deviceDateTime == null) {
			this.deviceDateTime = DateUtil.getDateTimeString();
		}
		return this.deviceDateTime;
	}

	/**
	 * Passing null clears the stored value, so the next read stamps a fresh device time.
	 */
	public void setDeviceDateTime(String deviceDateTime)
	{
		this.deviceDateTime = deviceDateTime;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSimCardNo() {
		return simCardNo;
	}

	public void setSimCardNo(String simCardNo) {
		this.simCardNo = simCardNo;
	}

	public String getOverrideMerchantNumber() {
		return overrideMerchantNumber;
	}

	public void setOverrideMerchantNumber(String overrideMerchantNumber) {
		this.overrideMerchantNumber = overrideMerchantNumber;
	}

	public String getMerchantNumber() {
		return merchantNumber;
	}

	public void setMerchantNumber(String merchantNumber) {
		this.merchantNumber = merchantNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
