/*
 * Implements the monitoring agent by writing each call to the logger named api.NoAgent instead of
 * sending it anywhere, so its output follows the state.api.NoAgent property or state.root.
 * Overloads without a TimeUnit forward to their TimeUnit versions with milliseconds, and unit
 * labels come from the inherited abbreviation method.
 */
package com.lormevo.pebble.api.monitor;

import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NoAgent extends MonitorAgent {

	/**
	 * Obtained once at class initialisation. LogFactory caches it, so every NoAgent instance
	 * shares the same logger.
	 */
	private final static Logger log = LogFactory.getLogger(NoAgent.class);
	
	@Override
	public void setAttribute(String key, boolean value) {
		log.log("Attribute: {}=(b){}", key, value);
	}

	@Override
	public void setAttribute(String key, int value) {
		log.log("Attribute: {}=(i){}", key, value);
	}

	@Override
	public void setAttribute(String key, float value) {
		log.log("Attribute: {}=(f){}", key, value);
	}

	@Override
	public void setAttribute(String key, String value) {
		log.log("Attribute: {}={}", key, value);
	}

	@Override
	public String startProcess(String name) {
		log.log("startProcess: {}", name);
		// The name itself serves as the process ID, so endProcess later receives the same string.
		return name;
	}

	@Override
	public void endProcess(String name) {
		log.log("endProcess: {}", name);
	}

	@Override
	public void handledException(Exception exception, Map<String, Object> parameters) {
		log.log("handledException: {}", exception);
		// Parameters are printed on a second, tab-indented line only when present and non-empty.
		if (parameters != null && !parameters.isEmpty()) {
			log.log("\t {}", parameters);
		}
	}

	@Override
	public void breadcrumb(String name, Map<String, Object> parameters) {
		log.log("breadcrumb: {}", name);
		if (parameters != null && !parameters.isEmpty()) {
			log.log("\t {}", parameters);
		}
	}

	@Override
	public void event(String category, String action, Map<String, Object> parameters) {
		// Unlike handledException and breadcrumb, parameters are logged even when null or empty.
		log.log("Event: {} ({}): {}", category, action, parameters);
	}

	@Override
	public void action(String category, String action) {
		log.log("Action: {} ({})", category, action);
	}

	@Override
	public void actionDuration(String category, String action, long duration) {
		actionDuration(category, action, duration, TimeUnit.MILLISECONDS);
	}

	@Override
	public void actionDuration(String category, String action, long duration, TimeUnit timeUnit) {
		log.log("Action: {} ({}): {} {}", category, action, duration, abbreviation(timeUnit));
	}

	@Override
	public void actionDuration(String category, String action, int times, long duration) {
		actionDuration(category, action, times, duration, TimeUnit.MILLISECONDS);
	}

	@Override
	public void actionDuration(String category, String action, int times, long duration, TimeUnit timeUnit) {
		log.log("Action: {} ({}): {} times in {} {}", category, action, times, duration, abbreviation(timeUnit));
	}

	@Override
	public void actionDuration(String category, String action, int times, long duration, long exclusive) {
		actionDuration(category, action, times, duration, exclusive, TimeUnit.MILLISECONDS);
	}

	@Override
	public void actionDuration(String category, String action, int times, long duration, long exclusive, TimeUnit timeUnit) {
		String type = abbreviation(timeUnit);
		// The unit label is reused for both figures. With times 3, duration 120 and exclusive 40
		// in milliseconds, this logs 3 times in 120 ms, 40 ms exclusive.
		log.log("Action: {} ({}): {} times in {} {}, {} {} exclusive", category, action, times, duration, type, exclusive, type);
	}

	@Override
	public void httpRequest(String url, String method, int responseCode, long startTime, long endTime, long bytesSent, long bytesReceived) {
		// Arguments are reordered from the parameter list. The duration is endTime minus
		// startTime, labelled ms whatever their unit; start 1000 and end 1250 logs in 250 ms.
		log.log("Http Request: {}->{} {} bytes send and {} bytes received. Response code {} in {} ms", method, url, bytesSent, bytesReceived, responseCode, endTime - startTime);
	}

	@Override
	public void httpFailure(String url, String method, long startTime, long endTime, Exception exception) {
		log.log("Http Failure: {}->{} in {} ms. {}", method, url, endTime - startTime, exception);
	}

}
