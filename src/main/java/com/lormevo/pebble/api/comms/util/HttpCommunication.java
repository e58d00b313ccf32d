package com.lormevo.pebble.api.comms.util;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.comms.ServiceRequestData;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * JSON over HTTP to the server. The service argument is a key such as "user.login" that
 * {@link UrlManager} turns into a url; path parameters fill the %s tokens of its path. A non-blank
 * auth token is sent in the X-tu-auth-token header.
 */
public interface HttpCommunication {

	public void setExecutorService(ExecutorService executorService);

	public void setApplicationInformation(ApplicationInformation applicationInformation);

	public void setConfiguration(Configuration configuration);

	public void setStateManager(StateManager stateManager);

	/**
	 * Called once all four setters have run.
	 */
	public void init();

	public void destroy();

	/**
	 * Header added to every following request until {@link #resetHeaders()}.
	 */
	public void addHeader(String header, String value);

	public void removeHeader(String header);

	public void resetHeaders();

	<R, S extends ServiceRequestData> R get(String service, S data, Class<R> responseType);

	<R, S extends ServiceRequestData> R get(String service, String[] pathParams, S data, Class<R> responseType);

	<R, S extends ServiceRequestData> R get(String service, S data, Class<R> responseType, String authToken);

	<R, S extends ServiceRequestData> R get(String service, String[] pathParams, S data, Class<R> responseType,
			String authToken);

	<R, S extends ServiceRequestData> R get(String service, S data, Map<String, String> queryParams,
			Class<R> responseType, String authToken);

	<R, S extends ServiceRequestData> R get(String service, String[] pathParams, S data,
			Map<String, String> queryParams, Class<R> responseType, String authToken);

	<R, S extends ServiceRequestData> R post(String service, S data, Class<R> responseType);

	<R, S extends ServiceRequestData> R post(String service, String[] pathParams, S data, Class<R> responseType);

	<R, S extends ServiceRequestData> R post(String service, S data, Class<R> responseType, String authToken);

	<R, S extends ServiceRequestData> R post(String service, String[] pathParams, S data, Class<R> responseType,
			String authToken);

	<R, S extends ServiceRequestData> R delete(String service, S data, Class<R> responseType, String authToken);

	<R, S extends ServiceRequestData> R delete(String service, String[] pathParams, S data, Class<R> responseType,
			String authToken);

}
