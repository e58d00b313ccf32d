/*
 * Response object for the auth-data launch type, holding a crypto token on top of the Common
 * fields; the constructor tags each instance with LaunchType.AUTHDATA.
 */
package com.lormevo.intent.data.authdata;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;

public class AuthDataResponse extends Common {
    /**
     * Bundle key that AuthDataMapper uses both to write and to read the token.
     */
    public static final String cryptoTokenKey = "cryptoToken";
    private String cryptoToken;

    public AuthDataResponse() {
        setLaunchType(LaunchType.AUTHDATA);
    }

    @Override
    public String toString() {
        return "AuthDataResponse{" + "cryptoToken='" + cryptoToken + '\''
                + "} " + super.toString();
    }

    public String getCryptoToken() {
        return cryptoToken;
    }

    public void setCryptoToken(String cryptoToken) {
        this.cryptoToken = cryptoToken;
    }

    @Override
    public String toSafeString() {
        // Unlike toString, this form leaves the token out.
        return "AuthDataResponse{} " + super.toSafeString();
    }
}
