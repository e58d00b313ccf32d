/*
 * Response payload from merchant services, holding the merchant bean, a list of information
 * messages and handset information alongside the ServiceResponseData fields.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.HandsetInformation;
import com.lormevo.pebble.api.comms.bean.InformationMessage;
import com.lormevo.pebble.api.comms.bean.Merchant;

import java.util.ArrayList;
import java.util.List;

/**
 * All merchant service response data.
 * 
 */
public class MerchantServiceResponseData extends ServiceResponseData {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	private Merchant merchantInformation;
	private List<InformationMessage> infoMessages;
	private HandsetInformation handsetInformation;

	public Merchant getMerchantInformation() {
		return merchantInformation;
	}

	public void setMerchantInformation(Merchant merchantInformation) {
		this.merchantInformation = merchantInformation;
	}

	public List<InformationMessage> getInfoMessages() {
		// Creates and stores an empty ArrayList on first read when none was set, so callers can
		// add to the result without a null check; setting the list to null makes the next read
		// create a new empty one.
		if (infoMessages == null) {
			infoMessages = new ArrayList<InformationMessage>();
		}

		return infoMessages;
	}

	public void setInfoMessages(List<InformationMessage> infoMessages) {
		this.infoMessages = infoMessages;
	}

	public HandsetInformation getHandsetInformation() {

		return handsetInformation;
	}

	public void setHandsetInformation(HandsetInformation handsetInformation) {

		this.handsetInformation = handsetInformation;
	}
}
