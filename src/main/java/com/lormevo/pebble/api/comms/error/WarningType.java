/*
 * Two constants with no fields or methods, and none of the code here attaches them to errors.
 */
package com.lormevo.pebble.api.comms.error;

public enum WarningType {
	RESOURCE_DEPRICATED,
	RESOURCE_USAGE_DEPRICATED
}
