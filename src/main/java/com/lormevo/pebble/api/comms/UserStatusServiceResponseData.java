/*
 * Holds the server's answer to a user status check, filled in by Jackson from the response JSON.
 * The login code reads its flags to choose which credentials to collect. It checks permissionRole
 * against the configured role list and passes merchantInformation on to the session.
 */
package com.lormevo.pebble.api.comms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lormevo.pebble.api.comms.bean.Merchant;

/**
 * Represents that data required to for a merchant user status check response
 * from the server.
 *
 */
public class UserStatusServiceResponseData extends ServiceResponseData {

    private static final long serialVersionUID = 1L;

    /**
     * Checked before validAuthToken: when true, login first validates an OTP from the user and
     * then sends a new PIN.
     */
    private boolean pinChangeRequired;
    private boolean loginOtpRequired;
    /**
     * When true and no PIN change is needed, login sends no PIN. Login sets it to false after an
     * invalid-credentials error, so the retry prompts for the login PIN.
     */
    private boolean validAuthToken;
    private String permissionRole;
    @JsonProperty("merchantInformation")
    private Merchant merchantInformation;

    public boolean isPinChangeRequired() {
        return pinChangeRequired;
    }

    public void setPinChangeRequired(boolean pinChangeRequired) {
        this.pinChangeRequired = pinChangeRequired;
    }

    public boolean isLoginOtpRequired() {
        return loginOtpRequired;
    }

    public void setLoginOtpRequired(boolean loginOtpRequired) {
        this.loginOtpRequired = loginOtpRequired;
    }

    public String getPermissionRole() {
        return permissionRole;
    }

    public void setPermissionRole(String permissionRole) {
        this.permissionRole = permissionRole;
    }

    public boolean isValidAuthToken() {
        return validAuthToken;
    }

    public void setValidAuthToken(boolean validAuthToken) {
        this.validAuthToken = validAuthToken;
    }

    public Merchant getMerchantInformation() {
        return merchantInformation;
    }

    public void setMerchantInformation(Merchant merchantInformation) {
        this.merchantInformation = merchantInformation;
    }
}
