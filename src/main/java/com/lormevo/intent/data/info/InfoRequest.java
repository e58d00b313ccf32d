/*
 * Represents a device-info request with no fields beyond Common. The constructor sets the launch
 * type to INFO, and validation is delegated to InfoValidator.
 */
package com.lormevo.intent.data.info;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.error.ErrorResponse;

public class InfoRequest extends Common {

    public InfoRequest(){
        super();
        setLaunchType(LaunchType.INFO);
    }

    @Override
    public String toString() {
        return "InfoRequest{} " + super.toString();
    }

    @Override
    public ErrorResponse validate(Context context) {
        // Returns null when valid, otherwise an ErrorResponse holding every error from the common
        // and SSO checks.
        return InfoValidator.validateRequest(this, context);
    }

    @Override
    public String toSafeString() {
        return "InfoRequest{} " + super.toSafeString();
    }

}
