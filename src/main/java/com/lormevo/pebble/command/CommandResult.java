/*
 * Maps the numeric result code of a device response to a named outcome; the codes are sparse (0-4,
 * 16-21, 30-31, 64-66, 80-85, 96-97), so values between the groups have no constant.
 * BaseCommand.setResponseBytes resolves codes through find, and only SUCCESS, code 0, lets it
 * parse a payload.
 */
package com.lormevo.pebble.command;

public enum CommandResult {
    SUCCESS(0),
	BATTERY_CRITICAL(1),
    CRC_ERROR(2),
    INVALID_COMMAND(3),
    NOT_READY(4),
    HARDWARE_ERROR(16),
    HARDWARE_INVALID(17),
    FIRMWARE_INVALID(18),
    FIRMWARE_UPDATE_REQUIRED(19),
    CONFIGURATION_INVALID(20),
    KEYS_INVALID(21),
    PEBBLE_UNKNOWN_ERROR(30),
    NO_RESPONSE(31),
    INVALID_PROMPT(64),
    INVALID_PROMPT_TYPE(65),
    INVALID_ANSWER(66),
    SERVER_UNKNOWN_ERROR(80),
    SERVER_DATA_INVALID(81),
    SERVER_VERSION_INVALID(82),
    SERVER_DEVICE_SUSPENDED(83),
    SERVER_DEVICE_DISABLED(84),
    SERVER_NOT_ALLOWED(85),
    PIN_RETRY(96),
    PIN_ENTRY_VELOCITY_LIMIT(97),
	;
    
    private final int resultCode;

    private CommandResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Linear scan over values(); an unknown code such as 5 throws IllegalArgumentException instead
     * of returning null.
     */
    public static CommandResult find(int resultCode) throws IllegalArgumentException {
        for (CommandResult commandResult : CommandResult.values()) {
            if (commandResult.getResultCode() == resultCode) {
                return commandResult;
            }
        }
        throw new IllegalArgumentException("Could not find that resultCode: " + resultCode);
    }
}
