/*
 * An AC request whose constructor fixes the launch type to AC, and whose validate hands it to
 * AcValidator, which returns null when no errors are found.
 */
package com.lormevo.intent.data.ac;

import android.content.Context;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.AcCommon.AcCommon;
import com.lormevo.intent.data.error.ErrorResponse;

public class AcRequest extends AcCommon {

    public AcRequest() {
        setLaunchType(LaunchType.AC);
    }

    @Override
    public String toString() {
        return "AcRequest{} " + super.toString();
    }


    @Override
    public ErrorResponse validate(Context context) {
        return AcValidator.validateRequest(this, context);
    }
}
