/*
 * Kinds of DeviceIssue; CRITICAL is the only kind defined.
 */
package com.lormevo.pebble.api.controller;

public enum DeviceIssueType {CRITICAL}
