package com.lormevo.pebble.api.controller;

/**
 * A transaction type: value is its name, description its display text, code the byte sent to
 * the device.
 */
public interface TransactionType {
    String getValue();
    String getDescription();
    byte getCode();
}
