package com.lormevo.deviceinfo;

/**
 * Device classes returned by BladeDetect; NOT_BLADE covers every unrecognized device.
 */
public enum BladeVersion {NOT_BLADE, BLADE_V1, BLADE_V2, BLADE_V2_1, BLADE_V2_2}
