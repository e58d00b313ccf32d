package com.lormevo.pebble.api.comms;

/**
 * Represents that data required to for a merchant user status check request
 * to the server.
 *
 */
public class UserStatusServiceRequestData extends ServiceRequestData {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to true. UserServerAuthentication.status always sets it from
     * callbackActionSendOtpIfRequired.
     */
    private boolean sendOtpIfRequired = true;

    public boolean isSendOtpIfRequired() {
        return sendOtpIfRequired;
    }

    public void setSendOtpIfRequired(boolean sendOtpIfRequired) {
        this.sendOtpIfRequired = sendOtpIfRequired;
    }
}
