package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.Merchant;

import java.util.Date;

/**
 * Bean with the login response fields, on top of ServiceResponseData.
 */
public class UserLoginServiceResponseData extends ServiceResponseData {
	private static final long serialVersionUID = 1L;

	private String sessionToken;
	private String permissionRole;
	private String email;
	private String cellNumber;
	private Merchant merchantInformation;
	
	/**
	 * Stays false when the response does not set it.
	 */
	private boolean pinChangeRequired;
	
	/**
	 * Defaults to 3 * 60 * 1000 = 180000, three minutes if read as milliseconds, when the response
	 * supplies no timeout.
	 */
	private long sessionTimeout = 3 * 60 * 1000;
	
	private Date lastUpdatedFavourite;

	// Firmware upgrade info
	private String firmwareVersionAvailable = null;
	/**
	 * isFirmwareUpdateAvailable does not use this date. Only the version string decides it.
	 */
	private Date firmwareUpgradeDueDate = null;

	/**
	 * @return the sessionToken
	 */
	public String getSessionToken() {
		return sessionToken;
	}
	
	/**
	 * @param sessionToken the sessionToken to set
	 */
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	
	/**
	 * @return the isPinChangeRequired
	 */
	public boolean isPinChangeRequired() {
		return pinChangeRequired;
	}

	/**
	 * @param pinChangeRequired the isPinChangeRequired to set
	 */
	public void setPinChangeRequired(boolean pinChangeRequired) {
		this.pinChangeRequired = pinChangeRequired;
	}

	/**
	 * @return the permissionRole
	 */
	public String getPermissionRole() {
		return permissionRole;
	}

	/**
	 * @param permissionRole the permissionRole to set
	 */
	public void setPermissionRole(String permissionRole) {
		this.permissionRole = permissionRole;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the cellNumber
	 */
	public String getCellNumber() {
		return cellNumber;
	}

	/**
	 * @param cellNumber the cellNumber to set
	 */
	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	/**
	 * @return the merchantInformation
	 */
	public Merchant getMerchantInformation() {
		return merchantInformation;
	}

	/**
	 * @param merchantInformation the merchantInformation to set
	 */
	public void setMerchantInformation(Merchant merchantInformation) {
		this.merchantInformation = merchantInformation;
	}
	
	/**
	 * @return the sessionTimeout
	 */
	public long getSessionTimeout() {
		return sessionTimeout;
	}

	/**
	 * @param sessionTimeout the sessionTimeout to set
	 */
	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/**
	 * @return the lastUpdatedFavourite
	 */
	public Date getLastUpdatedFavourite() {
		return lastUpdatedFavourite;
	}

	/**
	 * @param lastUpdatedFavourite the lastUpdatedFavourite to set
	 */
	public void setLastUpdatedFavourite(Date lastUpdatedFavourite) {
		this.lastUpdatedFavourite = lastUpdatedFavourite;
	}

	/**
	 * @return the firmwareVersionAvailable
	 */
	public String getFirmwareVersionAvailable() {
		return firmwareVersionAvailable;
	}

	/**
	 * @param firmwareVersionAvailable the firmwareVersionAvailable to set
	 */
	public void setFirmwareVersionAvailable(String firmwareVersionAvailable) {
		this.firmwareVersionAvailable = firmwareVersionAvailable;
	}

	/**
	 * @return the firmwareUpgradeDueDate
	 */
	public Date getFirmwareUpgradeDueDate() {
		return firmwareUpgradeDueDate;
	}

	/**
	 * @param firmwareUpgradeDueDate the firmwareUpgradeDueDate to set
	 */
	public void setFirmwareUpgradeDueDate(Date firmwareUpgradeDueDate) {
		this.firmwareUpgradeDueDate = firmwareUpgradeDueDate;
	}
	
	/**
	 * Derived on each call and has no field or setter of its own. It is true only for a non-null
	 * version with at least one non-whitespace character, so "" and "  " both give false.
	 */
	public boolean isFirmwareUpdateAvailable() {
		return firmwareVersionAvailable != null
			&& !"".equals(firmwareVersionAvailable.trim());
	}
}
