package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.comms.error.TwsError;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.util.Base64;

import java.util.Arrays;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Fills the request envelope from the application and the reader, and reports server errors
 * through the state manager.
 */
public class DefaultServerCommsUtils implements ServerCommsUtils {

	private static final Logger log = LogFactory.getLogger(DefaultServerCommsUtils.class);

	/**
	 * Comma list of service keys whose requests go without the reader's encrypted data.
	 */
	public static final String PROPERTY_ENCRYPTED_DATA_EXCLUDES = "Server.encrypted.data.excludes";

	private Configuration configuration;
	private StateManager stateManager;
	private ApplicationInformation applicationInformation;

	@Inject
	public DefaultServerCommsUtils() {
	}

	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setStateManager(StateManager stateManager) {
		this.stateManager = stateManager;
	}

	@Override
	public void setApplicationInformation(ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
	}

	@Override
	public boolean useEncryptedData(String operation) {
		String[] excludes = configuration.getArrayProperty(PROPERTY_ENCRYPTED_DATA_EXCLUDES);
		return excludes == null || !Arrays.asList(excludes).contains(operation);
	}

	/**
	 * Callers pass the user name first and the merchant number second. The nine fields a GET sends
	 * as query parameters are never left null.
	 */
	@Override
	public <S extends ServiceRequestData> S populateServerRequest(String username, String merchantNumber, S request,
			byte[] encryptedData) {

		request.setUsername(username);
		request.setMerchantNumber(merchantNumber);
		request.setRequestRefNo(UUID.randomUUID().toString());

		request.setMobileAppId(value(applicationInformation.getApplicationUuid()));
		request.setDeviceAppVersion(value(applicationInformation.getApplicationVersion()));
		request.setDeviceOS(value(applicationInformation.getDeviceOS()));
		request.setDeviceOsVersion(applicationInformation.getDeviceOSVersion());
		request.setDeviceModel(value(applicationInformation.getDeviceModel()));
		request.setDeviceManufacturer(value(applicationInformation.getDeviceManufacturer()));
		request.setImei(applicationInformation.getDeviceImei());
		request.setSimCardNo(applicationInformation.getDeviceSimCardNumber());
		if (applicationInformation.isBlade()) {
			request.setTuBladeRomVersion(applicationInformation.getBladeRomVersion());
		}

		// Serial number and firmware version as read from the reader, "" when not known yet.
		PebbleDetails details = stateManager.getPebbleDetails();
		request.setBase64SerialNumber(details == null ? "" : encode(details.getSerialNumberAsBytes()));
		request.setBase64FirmwareVersion(details == null ? "" : encode(details.getFirmwareVersionAsBytes()));

		if (encryptedData != null) {
			request.setEncryptedData(encryptedData);
		} else {
			request.setBase64EncryptedData("");
		}

		return request;
	}

	@Override
	public void alertServerError(ErrorType type, String description, String message, String reference) {
		log.log("Server error {}: {} {} {}", type, description, message, reference);
		stateManager.alertServerError(type, description, message, reference);
	}

	@Override
	public void alertServerError(TwsError twsError) {
		alertServerError(twsError.getErrorType(), twsError.getErrorTypeDesc(), twsError.getMessage(),
				twsError.getServerReference());
	}

	/**
	 * A {@link ServerCommsException} carrying a server error reports that error; anything else is
	 * reported as {@link ErrorType#UNKNOWN} with the exception's message.
	 */
	@Override
	public void alertServerError(Exception e) {
		if (e instanceof ServerCommsException && ((ServerCommsException) e).getError() != null) {
			alertServerError(((ServerCommsException) e).getError());
		} else {
			alertServerError(ErrorType.UNKNOWN, ErrorType.UNKNOWN.getDescription(), e.getMessage(), null);
		}
	}

	private static String encode(byte[] bytes) {
		return bytes == null ? "" : Base64.getUrlEncoder().encodeToString(bytes);
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}
}
