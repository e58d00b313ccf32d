package com.lormevo.pebble.api.comms.util;

/**
 * HTTP methods a {@link HttpRequestExecutor} can send. The constant name is the method name on the
 * wire.
 */
public enum HttpMethod {
	GET, POST, DELETE
}
