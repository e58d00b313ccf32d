/*
 * An auth request holding only the common fields. The constructor sets the AUTH launch type, both
 * string forms prefix the parent's output with the class name, and validation is done by
 * AuthValidator.
 */
package com.lormevo.intent.data.auth;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.error.ErrorResponse;

public class AuthRequest extends Common {

    public AuthRequest() {
        setLaunchType(LaunchType.AUTH);
    }

    @Override
    public String toSafeString() {
        return "AuthRequest{} " + super.toSafeString();
    }

    @Override
    public String toString() {
        return "AuthRequest{} " + super.toString();
    }

    @Override
    public ErrorResponse validate(Context context) {
        return AuthValidator.validateRequest(this, context);
    }

}
