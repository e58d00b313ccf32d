/*
 * Carries the outcome of a firmware update back to the caller. It holds the Common fields, with
 * the launch type set to FWUPDATE by the constructor, plus one free-text message.
 */
package com.lormevo.intent.data.fwupdate;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;

/**
 * Result of a firmware update launch: the common fields plus one message, written under "message".
 */
public class FwUpdateResponse extends Common {
    private String message;

    public FwUpdateResponse() {
        super();
        setLaunchType(LaunchType.FWUPDATE);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FwUpdateResponse{" +
                "message='" + message + '\'' +
                "} " + super.toString();
    }

    @Override
    public String toSafeString() {
        // The message is left out of the safe string, so only toString shows it.
        return "FwUpdateResponse{} " + super.toSafeString();
    }
}
