/*
 * Request object for the auth-data launch type; its constructor sets LaunchType.AUTHDATA, so each
 * instance is tagged when it is created. It adds no fields, so both string forms just prefix the
 * Common output, and validation is handed to AuthDataValidator, which requires an authentication
 * key.
 */
package com.lormevo.intent.data.authdata;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.error.ErrorResponse;

/**
 * Request for auth data. Requires an Authentication Key.
 * 
 */
public class AuthDataRequest extends Common {

    public AuthDataRequest() {
        setLaunchType(LaunchType.AUTHDATA);
    }

    @Override
    public String toString() {
        return "AuthDataRequest{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "AuthDataRequest{} " + super.toSafeString();
    }

    @Override
    public ErrorResponse validate(Context context) {
        return AuthDataValidator.validateRequest(this, context);
    }

}
