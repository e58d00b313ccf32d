package com.lormevo.intent.data.trace;

import java.util.Date;

/**
 * One trace message, stamped with the time it was made.
 */
public class IntentTrace {
    private final Date dateTime;
    private final String message;

    public IntentTrace(String message) {
        this.dateTime = new Date();
        this.message = message;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getMessage() {
        return message;
    }
}
