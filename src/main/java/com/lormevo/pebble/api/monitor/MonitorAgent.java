package com.lormevo.pebble.api.monitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base class for monitoring back ends. The convenience overloads feed the abstract map-taking
 * methods and pass null when there are no parameters. Implementations must therefore accept a null
 * map.
 */
public abstract class MonitorAgent {

	public static final String ATTRIBUTE_APPLICATION_ID = "mobileAppId";
	public static final String ATTRIBUTE_MERCHANT_UUID = "merchantUuid";
	
	/**
	 * Sets a custom attribute for the agent.
	 */
	public abstract void setAttribute(String key, boolean value);
	
	/**
	 * Sets a custom attribute for the agent.
	 */
	public abstract void setAttribute(String key, int value);
	
	/**
	 * Sets a custom attribute for the agent.
	 */
	public abstract void setAttribute(String key, float value);
	
	/**
	 * Sets a custom attribute for the agent.
	 */
	public abstract void setAttribute(String key, String value);
	
	/**
	 * Starts the monitoring of a process.
	 * @return A process ID.
	 */
	public abstract String startProcess(String name);
	
	/**
	 * Ends the monitoring of a process.
	 */
	public abstract void endProcess(String process);
	
	/**
	 * Sends a handled exception.
	 */
	public void handledException(Exception exception) {
		// Null here means "no parameters", which is distinct from an empty map.
		handledException(exception, null);
	}
		
	/**
	 * Sends a handled exception with parameters.
	 */
	public void handledException(Exception exception, String key, Object value) {
		// The single pair is wrapped in a new map. A null key or value is kept as given, since
		// HashMap allows both.
		handledException(exception, createMap(key, value));
	}
		
	/**
	 * Sends a handled exception with parameters.
	 */
	public abstract void handledException(Exception exception, Map<String, Object> parameters);
	
	/**
	 * Sends a breadcrumb.
	 */
	public void breadcrumb(String name) {
		// The breadcrumb is sent with a null map, not an empty one.
		breadcrumb(name, null);
	}
	
	/**
	 * Sends a breadcrumb with a parameter.
	 */
	public void breadcrumb(String name, String key, Object value) {
		breadcrumb(name, createMap(key, value));
	}
	
	/**
	 * Sends a breadcrumb with parameters.
	 */
	public abstract void breadcrumb(String name, Map<String, Object> parameters);
	
	/**
	 * Sends a custom event.
	 */
	public void event(String category, String action) {
		// The event is forwarded with a null parameter map.
		event(category, action, null);
	}
		
	/**
	 * Sends a custom event with a parameter.
	 */
	public void event(String category, String action, String key, Object value) {
		event(category, action, createMap(key, value));
	}
		
	/**
	 * Sends a custom event with parameters.
	 */
	public abstract void event(String category, String action, Map<String, Object> parameters);
	
	/**
	 * Sends a custom action with no parameters.
	 */
	public abstract void action(String category, String action);
	
	/**
	 * Sends a custom action with the time it took in milliseconds.
	 */
	public abstract void actionDuration(String category, String action, long duration);
	
	/**
	 * Sends a custom action with the time it took.
	 */
	public abstract void actionDuration(String category, String action, long duration, TimeUnit timeUnit);

	/**
	 * Sends a custom action with the number of times and the time it took in milliseconds.
	 */
	public abstract void actionDuration(String category, String action, int times, long duration);
	
	/**
	 * Sends a custom action with the number of times and the time it took.
	 */
	public abstract void actionDuration(String category, String action, int times, long duration, TimeUnit timeUnit);

	/**
	 * Sends a custom action with the number of times and the time it took in milliseconds, as well as exclusive time.
	 */
	public abstract void actionDuration(String category, String action, int times, long duration, long exclusive);
	
	/**
	 * Sends a custom action with the number of times and the time it took, as well as exclusive time.
	 */
	public abstract void actionDuration(String category, String action, int times, long duration, long exclusive, TimeUnit timeUnit);

	
	/**
	 * Sends a request to the HTTP monitoring of the agent.
	 */
	public abstract void httpRequest(String url, String method, int responseCode, long startTime, long endTime, long bytesSent, long bytesReceived);
	
	/**
	 * Sends an HTTP failure.
	 */
	public abstract void httpFailure(String url, String method, long startTime, long endTime, Exception exception);
	
	/**
	 * Creates a map with a single value in it.
	 */
	protected Map<String, Object> createMap(String key, Object value) {
		// A fresh mutable map is created on every call, so implementations may modify it without
		// affecting other calls.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	/**
	 * Returns the abbreviation for the given time unit.
	 * @param timeUnit A time unit.
	 * @return The abbreviation.
	 */
	protected String abbreviation(TimeUnit timeUnit) {
		// A null timeUnit throws NullPointerException from the switch itself, not the
		// IllegalArgumentException below.
		switch (timeUnit) {
		case NANOSECONDS : return "ns";
		// Microseconds and days are spelled out in full, unlike the other units.
		case MICROSECONDS : return "microseconds";
		case MILLISECONDS : return "ms";
		case SECONDS : return "s";
		case MINUTES : return "min";
		case HOURS : return "h";
		case DAYS : return "days";
		// This branch is reached only by a TimeUnit constant not listed above.
		default : throw new IllegalArgumentException("Unknown TimeUnit: " + timeUnit); 
		}
	}
}
