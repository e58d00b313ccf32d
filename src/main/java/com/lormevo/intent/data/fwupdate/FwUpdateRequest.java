/*
 * Represents a firmware-update request with no fields beyond Common. The constructor sets the
 * launch type to FWUPDATE, and validation is delegated to FwUpdateValidator.
 */
package com.lormevo.intent.data.fwupdate;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;
import com.lormevo.intent.data.error.ErrorResponse;

public class FwUpdateRequest extends Common {

    public FwUpdateRequest(){
        super();
        setLaunchType(LaunchType.FWUPDATE);
    }

    @Override
    public String toString() {
        return "FwUpdateRequest{} " + super.toString();
    }

    @Override
    public ErrorResponse validate(Context context) {
        return FwUpdateValidator.validateRequest(this, context);
    }

    @Override
    public String toSafeString() {
        return "FwUpdateRequest{} " + super.toSafeString();
    }

}
