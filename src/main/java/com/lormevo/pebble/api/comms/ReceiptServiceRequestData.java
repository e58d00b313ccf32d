package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.TransactionReceipt;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipt service request data.
 *
 */
public class ReceiptServiceRequestData extends ServiceRequestData {

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;

    private boolean                        reprint;
    private List<TransactionReceipt>       resendToList;

    private boolean                        cardholderReceiptOptIn;
    private boolean                        sendToSubscribedDetails;

    /**
     * Default constructor.
     */
    public ReceiptServiceRequestData() {
        // By default a request is a reprint, with no cardholder opt-in and no sending to
        // subscribed details.
        reprint = true;
        cardholderReceiptOptIn = false;
        sendToSubscribedDetails = false;
    }

    /**
     * Gets the resendToList.
     *
     * @return the resendToList.
     */
    public List<TransactionReceipt> getResendToList() {
        // The list is created on first access so add never meets null. A null passed to
        // setResendToList becomes a new empty list on the next read.
        if (resendToList == null) {
            resendToList = new ArrayList<TransactionReceipt>();
        }

        return resendToList;
    }

    /**
     * Sets the resendToList.
     *
     * @param resendToList
     *            is the resendToList to set.
     */
    public void setResendToList(List<TransactionReceipt> resendToList) {
        this.resendToList = resendToList;
    }

    /**
     * Adds a transaction receipt to the list.
     *
     * @param transactionReceipt
     *            is the transaction receipt to add.
     */
    public void add(TransactionReceipt transactionReceipt) {
        // Goes through the getter so the list exists before adding.
        getResendToList().add(transactionReceipt);
    }

    /**
     * Gets the reprint.
     *
     * @return the reprint.
     */
    public boolean isReprint() {
        return reprint;
    }

    /**
     * Sets the reprint.
     *
     * @param isReprint
     *            is the reprint to set.
     */
    public void setReprint(boolean isReprint) {
        this.reprint = isReprint;
    }

    public boolean hasCardholderReceiptOptIn() {
		return cardholderReceiptOptIn;
	}

	public void setCardholderReceiptOptIn(boolean cardholderReceiptOptIn) {
		this.cardholderReceiptOptIn = cardholderReceiptOptIn;
	}

	public boolean isSendToSubscribedDetails() {
		return sendToSubscribedDetails;
	}

	public void setSendToSubscribedDetails(boolean sendToSubscribedDetails) {
		this.sendToSubscribedDetails = sendToSubscribedDetails;
	}
}
