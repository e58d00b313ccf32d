/*
 * Server reply to a configuration request, extending the generic service response with merchant
 * details, an information message count, optional firmware upgrade data and remote pin
 * instructions. All of it is plain bean properties except isFirmwareUpdateAvailable, which is
 * derived from the firmware version string.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.Merchant;
import com.lormevo.pebble.api.comms.bean.RemotePinData;

import java.util.Date;

public class ConfigServiceResponseData extends ServiceResponseData {

	private static final long serialVersionUID = 1L;

	private Merchant merchantInformation;

	private int numInfoMessagesAvailable;

	/**
	 * Null by default; a null or blank value means no upgrade is offered.
	 */
	private String firmwareVersionAvailable = null;

	private Date firmwareUpgradeDueDate = null;

	private RemotePinData remotePinData;

	/**
	 * False unless the server sets it.
	 */
	private boolean clearPinData = false;

	public Merchant getMerchantInformation() {
		return merchantInformation;
	}

	public void setMerchantInformation(Merchant merchantInformation) {
		this.merchantInformation = merchantInformation;
	}

	public int getNumInfoMessagesAvailable() {
		return numInfoMessagesAvailable;
	}

	public void setNumInfoMessagesAvailable(int numInfoMessagesAvailable) {
		this.numInfoMessagesAvailable = numInfoMessagesAvailable;
	}

	public String getFirmwareVersionAvailable() {
		return firmwareVersionAvailable;
	}

	public void setFirmwareVersionAvailable(String firmwareVersionAvailable) {
		this.firmwareVersionAvailable = firmwareVersionAvailable;
	}

	public Date getFirmwareUpgradeDueDate() {
		return firmwareUpgradeDueDate;
	}

	public void setFirmwareUpgradeDueDate(Date firmwareUpgradeDueDate) {
		this.firmwareUpgradeDueDate = firmwareUpgradeDueDate;
	}

	public boolean isFirmwareUpdateAvailable() {
		// Example: a value of two spaces trims to an empty string and gives false, while "2.1"
		// gives true.
		return firmwareVersionAvailable != null && !"".equals(firmwareVersionAvailable.trim());
	}

	public RemotePinData getRemotePinData() {
		return remotePinData;
	}

	public void setRemotePinData(RemotePinData pinData) {
		this.remotePinData = pinData;
	}

	public boolean isClearPinData() {
		return clearPinData;
	}

	public void setClearPinData(boolean clearPinData) {
		this.clearPinData = clearPinData;
	}

	@Override
	public String toString() {
		// remotePinData and clearPinData are left out of this text.
		return "ConfigServiceResponseData [merchantInformation=" + merchantInformation + ", numInfoMessagesAvailable="
				+ numInfoMessagesAvailable + ", firmwareVersionAvailable=" + firmwareVersionAvailable
				+ ", firmwareUpgradeDueDate=" + firmwareUpgradeDueDate + "]";
	}
}
