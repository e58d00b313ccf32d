package com.lormevo.pebble.api.comms.util;

import com.google.api.client.http.HttpResponse;

/**
 * Sends a raw request to a full url, without auth token or JSON handling.
 */
public interface HttpRequestExecutor {

	HttpResponse execute(HttpMethod method, String url);

	HttpResponse execute(HttpMethod method, String url, byte[] content);

	HttpResponse execute(HttpMethod method, String url, byte[] content, HttpRequestEditor editor);

}
