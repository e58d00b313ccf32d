/*
 * Decodes a status value as a set of flags, where each constant owns one bit from 1 up to 128.
 */
package com.lormevo.pebble.command;

import java.util.ArrayList;
import java.util.List;

public enum CommandStatus {
    INITIALIZATION(1),
    CONFIGURATION(2),
    TRANSACTION_ACTIVE(4),
    @Deprecated
    TRANSACTION_PROCESSING(8),
    PENDING_DATA(16),
    PENDING_PROMPT(32),
    TIMEOUT(64),
    BATTERY_LOW(128),
	;
    
    private final int statusCode;

    private CommandStatus(int statusCode) {
        this.statusCode = statusCode;
    }
    
    /**
     * True when this constant's bit is set: for status 36, binary 100100, TRANSACTION_ACTIVE (4)
     * and PENDING_PROMPT (32) match.
     */
    public boolean is(int statusCode){
        return (statusCode & this.getStatusCode()) > 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the matching flags in declaration order, as a new list on each call, empty for
     * status 0.
     */
    public static List<CommandStatus> getStatusList(int status){
        List<CommandStatus> statusList = new ArrayList<CommandStatus>();
        
        for (CommandStatus s: values()){
            if (s.is(status)){
                statusList.add(s);
            }
        }
        return statusList;
    }
}
