package com.lormevo.pebble.api.controller;

/**
 * A problem found with the device, reported to the notification listener.
 */
public class DeviceIssue {
    private final DeviceIssueType type;
    private final String message;

    public DeviceIssue(DeviceIssueType type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DeviceIssue[type=" + type + ";message=" + message + "]";
    }
}
