package com.lormevo.deviceinfo;

/**
 * Card reader kinds, with NONE for no reader.
 */
public enum CardReaderType {AUDIO, USB, BLE, NONE}
