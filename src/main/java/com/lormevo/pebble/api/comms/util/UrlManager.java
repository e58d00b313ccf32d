package com.lormevo.pebble.api.comms.util;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;

/**
 * Turns a service key such as "user.status" into a url: the base url from the setting
 * "ServerURL", then the path from the setting "Server.service.&lt;key&gt;" with its %s tokens filled
 * by the path parameters, then the query string. Both settings are read on every call, so a new
 * ServerURL set on the configuration applies to the next request.
 */
public class UrlManager implements Runnable {

	private static final Logger log = LogFactory.getLogger(UrlManager.class);

	public static final String PROPERTY_SERVER_URL = "ServerURL";
	public static final String PROPERTY_SERVICE_PREFIX = "Server.service.";

	private final Configuration configuration;

	/**
	 * The base url used by the last getUrl call.
	 */
	private volatile String baseUrl;
	private volatile boolean shutdown = false;

	/**
	 * @param executor
	 *            Unused here: this manager sends no requests of its own
	 */
	public UrlManager(Configuration configuration, HttpRequestExecutor executor) {
		this.configuration = configuration;
	}

	/**
	 * Resolves the base url once the manager is started.
	 */
	@Override
	public void run() {
		baseUrl = configuration.getProperty(PROPERTY_SERVER_URL);
		log.log("Server url: {}", baseUrl);
	}

	/**
	 * @param service
	 *            The service key
	 * @param pathParams
	 *            Values for the %s tokens of the service path, may be null
	 * @param queryString
	 *            "" or a query string starting with "?", may be null
	 * @return The full url of the service
	 */
	public String getUrl(String service, String[] pathParams, String queryString) {
		String base = configuration.getProperty(PROPERTY_SERVER_URL);
		String path = configuration.getProperty(PROPERTY_SERVICE_PREFIX + service);
		if (base == null || path == null) {
			throw new ServerCommsException("No url configured for " + service + " (" + PROPERTY_SERVER_URL + "=" + base + ")");
		}
		baseUrl = base;

		if (pathParams != null && pathParams.length > 0) {
			path = String.format(path, (Object[]) pathParams);
		}
		if (base.endsWith("/") && path.startsWith("/")) {
			path = path.substring(1);
		} else if (!base.endsWith("/") && !path.startsWith("/")) {
			path = "/" + path;
		}

		return base + path + (queryString == null ? "" : queryString);
	}

	/**
	 * @return true while the manager has not been shut down, so a failed call may be redone once
	 *         {@link #checkNow()} finds a new url.
	 */
	public boolean isChecking() {
		return !shutdown;
	}

	/**
	 * Reads the base url again.
	 * 
	 * @return true if it differs from the one the last call used, so that call is worth redoing
	 */
	public boolean checkNow() {
		String current = configuration.getProperty(PROPERTY_SERVER_URL);
		boolean changed = current != null && !current.equals(baseUrl);
		if (changed) {
			log.log("Server url changed from {} to {}", baseUrl, current);
			baseUrl = current;
		}
		return changed;
	}

	/**
	 * @param now
	 *            Unused: nothing runs in the background once {@link #run()} returns
	 */
	public void shutdown(boolean now) {
		shutdown = true;
	}
}
