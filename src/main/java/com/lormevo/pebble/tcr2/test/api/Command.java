/*
 * Gives each command a fixed short code and turns a received code back into its constant by
 * scanning values() in declaration order.
 */
package com.lormevo.pebble.tcr2.test.api;

public enum Command {
    READ_TXN_LOG((short) 1),
    CL_STOP((short) 2),
    TORN_LOG_VIEW((short) 3),
    TORN_LOG_CLEAR_EXPIRED((short) 4),
    TORN_LOG_CLEAR_ALL((short) 5),
    DATA_EXCHANGE_SET((short) 6),
    DATA_EXCHANGE_DIGEST((short) 7),
    DATA_EXCHANGE_CLEAR((short) 8),
    TXN_LOG_APDU_ENABLE((short) 9),
    TXN_LOG_READ_NEXT((short) 10),
    AS3911_DEBUG_ENABLE((short) 0x14),
    VCAS_SET_CONFIG((short) 0x16),
    VCAS_RESET_DEVICE((short) 0x17);

    private final short value;

    Command(final short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * Each code here is unique, so at most one constant matches; an unknown code, such as 0x15,
     * throws IllegalArgumentException and never returns null.
     */
    public static Command find(final short value) {
        for (final Command command : values()) {
            if (command.getValue() == value) {
                return command;
            }
        }
        throw new IllegalArgumentException("Command value " + value + " not found");
    }
}
