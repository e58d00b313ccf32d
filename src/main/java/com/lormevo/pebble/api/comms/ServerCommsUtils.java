package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.comms.error.TwsError;

public interface ServerCommsUtils {

	public void setConfiguration(Configuration configuration);

	public void setStateManager(StateManager stateManager);

	public void setApplicationInformation(ApplicationInformation applicationInformation);

	/**
	 * @param operation
	 *            The operation
	 * @return {@link Boolean#TRUE} if this operation requires encrypted data to
	 *         be passed in the request
	 */
	public boolean useEncryptedData(String operation);

	/**
	 * Method that will be called from {@link ServerComms} before making the
	 * call to the server
	 * 
	 * @param username
	 *            The user name
	 * @param merchantNumber
	 *            The merchant number
	 * @param request
	 *            The request data
	 * @param encryptedData
	 *            The encrypted data
	 * @return The request data
	 */
	<S extends ServiceRequestData> S populateServerRequest(String username, String merchantNumber, S request, byte[] encryptedData);

	/**
	 * The three overloads report a server error from raw fields, from a TwsError taken out of a
	 * response, or from a caught exception.
	 */
	public void alertServerError(ErrorType type, String description, String message, String reference);

	public void alertServerError(TwsError twsError);

	public void alertServerError(Exception e);

}
