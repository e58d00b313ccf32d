/*
 * An auth response with only the common fields, tagged AUTH on construction. Its string forms
 * prefix the parent's output with the class name.
 */
package com.lormevo.intent.data.auth;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;

public class AuthResponse extends Common {

    public AuthResponse() {
        setLaunchType(LaunchType.AUTH);
    }

    @Override
    public String toString() {
        return "AuthResponse{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "AuthResponse{} " + super.toSafeString();
    }


}
