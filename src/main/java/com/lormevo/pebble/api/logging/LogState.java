/*
 * The two states that decide which logger kind getLogger builds.
 */
package com.lormevo.pebble.api.logging;

public enum LogState {
	ON, OFF;
}
