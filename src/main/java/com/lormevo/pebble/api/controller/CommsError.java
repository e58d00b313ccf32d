/*
 * Enumerates communication error kinds, each with a criticality flag fixed at declaration and read
 * back through isCritical.
 */
package com.lormevo.pebble.api.controller;

/**
 * Lists comms errors & their criticality.
 */
public enum CommsError {
    /**
     * Of the 26 constants, 8 pass false: the two comms timeouts, no response, PEBBLE_ERROR, and
     * the invalid prompt, prompt type, command and transaction type errors; the other 18 are
     * critical.
     */
    PEBBLE_NOT_CONNECTED(true), PEBBLE_COMMS_TIMEOUT(false), SERVER_COMMS_TIMEOUT(false),
    PEBBLE_NO_RESPONSE(false), PEBBLE_INVALID_PROMPT(false), PEBBLE_INVALID_PROMPT_TYPE(false),
    PEBBLE_ERROR(false), PEBBLE_FIRMWARE_INVALID(true), PEBBLE_HARDWARE_INVALID(true),
    PEBBLE_HARDWARE_ERROR(true), PEBBLE_INVALID_COMMAND(false), PEBBLE_CONFIGURATION_INVALID(true),
    PEBBLE_KEYS_INVALID(true), SERVER_UNKNOWN_ERROR(true), SERVER_VERSION_INVALID(true),
    SERVER_NOT_ALLOWED(true), PEBBLE_UNKNOWN_ERROR(true), SERVER_DATA_INVALID(true),
    PEBBLE_BATTERY_CRITICAL(true), PEBBLE_AUDIO_TEST_ERROR(true), VOLUME_NOT_ADJUSTED (true),  PEBBLE_USB_PERMISSION(true),
    PEBBLE_WAKE_UP(true), PEBBLE_INVALID_TX_TYPE(false),
    PEBBLE_BLE_ERROR(true), USB_RESET_ERROR(true);

    private final boolean critical;

    CommsError(boolean critical) {
        this.critical = critical;
    }

    public boolean isCritical() {
        return critical;
    }
}
