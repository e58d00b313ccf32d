/*
 * Carries a login result with no fields of its own, only the Common fields, tagged with the LOGIN
 * launch type by the constructor.
 */
package com.lormevo.intent.data.login;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;

public class LoginResponse extends Common {
    public LoginResponse() {
        this.setLaunchType(LaunchType.LOGIN);
    }

    @Override
    public String toSafeString() {
        return "LoginResponse{" +
                "} " + super.toSafeString();
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "} " + super.toString();
    }
}
