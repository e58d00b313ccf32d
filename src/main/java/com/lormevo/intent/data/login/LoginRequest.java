package com.lormevo.intent.data.login;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.error.ErrorResponse;

/**
 * Login request for a merchant user; the password is its only field beyond the common ones.
 */
public class LoginRequest extends Common {
    public static final String merchantUserPasswordKey = "merchantUserPassword";

    private String merchantUserPassword;

    @Override
    public String toString() {
        return "LoginRequest{" +
                "merchantUserPassword='" + merchantUserPassword + '\'' +
                "} " + super.toString();
    }

    /**
     * Gets the password that the user login needs.
     * @return The merchant user login password.
     */
    public String getMerchantUserPassword() {
        return merchantUserPassword;
    }

    /**
     * Sets the password that the user login needs.
     * @param merchantUserPassword The password that the user login needs.
     */
    public void setMerchantUserPassword(String merchantUserPassword) {
        this.merchantUserPassword = merchantUserPassword;
    }

    /**
     * Default Initialiser for the LoginRequest
     */
    public LoginRequest() {
        // Every new request starts with the LOGIN launch type.
        this.setLaunchType(LaunchType.LOGIN);
    }

    /**
     * Performs the validaton on the request.
     * @param context The context of the app.
     * @return The ErrorResponse populated with any error messages, null if valid.
     */
    @Override
    public ErrorResponse validate(Context context) {
        // Returns null when the request passes both the common and the password checks.
        return LoginValidator.validateRequest(this, context);
    }

    @Override
    public String toSafeString() {
        // The password is replaced by *** here, while toString prints it as stored.
        return "LoginRequest{" +
                "merchantUserPassword=" + "***" +
                "} " + super.toSafeString();
    }
}
