/*
 * Lists the error categories. Each constant carries a string equal to its own name, and
 * ErrorMapper stores that string in bundles.
 */
package com.lormevo.intent.data.error;

public enum IntentErrorTypeEnum {
    VALIDATION("VALIDATION"),
    AUTHENTICATION("AUTHENTICATION"),
    COMMS("COMMS"),
    SERVER("SERVER"),
    OTHER("OTHER"),
    API_ALERT("API_ALERT"),
    UNSUPPORTED("UNSUPPORTED"),
    USER_CANCELLED("USER_CANCELLED"),
    UNKNOWN("UNKNOWN"),
    TIMEOUT("TIMEOUT"),
    TRANSACTION("TRANSACTION");

    private final String intentErrorType;

    IntentErrorTypeEnum(String errorType) {
        intentErrorType = errorType;
    }

    /**
     * Returns the stored string rather than name(). For every constant here the two are the same,
     * so TIMEOUT gives "TIMEOUT".
     */
    @Override
    public String toString() {
        return intentErrorType;
    }
}
