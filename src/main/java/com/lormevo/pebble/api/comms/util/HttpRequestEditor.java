package com.lormevo.pebble.api.comms.util;

import com.google.api.client.http.HttpRequest;

/**
 * Lets a caller of {@link HttpRequestExecutor} change a built request (headers, timeouts) just
 * before it is sent.
 */
public interface HttpRequestEditor {

	void beforeExecution(HttpRequest request);

}
