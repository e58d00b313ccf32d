/*
 * Wraps an ApplicationInformation and keeps the application UUID and each device value from the
 * wrapped object's first non-null answer, returning that kept copy on later calls. The application
 * version and the context are not kept and are read from the wrapped object on every call.
 */
package com.lormevo.pebble.api;

/**
 * Wraps the app's {@link ApplicationInformation} and keeps the device values after the first read,
 * so they stay the same for the life of the API. The context and the app version are read through
 * on every call.
 */
public class StickyApplicationInformation implements ApplicationInformation {

	/**
	 * The wrapped source that every getter reads from, either once or on each call.
	 */
	private final ApplicationInformation applicationInformation;
	private String applicationUuid;
	private String deviceModel;
	private String deviceImei;
	private String deviceSimCardNumber;
	private String deviceOS;
	private String deviceOSVersion;
	private String deviceManufacturer;
	/**
	 * Boxed so that null can mean not read yet, since a plain boolean could not tell an unread
	 * value from a kept false.
	 */
	private Boolean blade;
	private String bladeRomVersion;

	public StickyApplicationInformation(ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
	}

	@Override
	public String getApplicationUuid() {
		// A null answer is not kept, so the field stays null and the wrapped object is asked again
		// on each later call until it returns a value.
		if (applicationUuid == null) {
			applicationUuid = applicationInformation.getApplicationUuid();
		}
		return applicationUuid;
	}

	@Override
	public String getApplicationVersion() {
		return applicationInformation.getApplicationVersion();
	}

	@Override
	public String getDeviceModel() {
		if (deviceModel == null) {
			deviceModel = applicationInformation.getDeviceModel();
		}
		return deviceModel;
	}

	@Override
	public String getDeviceImei() {
		if (deviceImei == null) {
			deviceImei = applicationInformation.getDeviceImei();
		}
		return deviceImei;
	}

	@Override
	public String getDeviceSimCardNumber() {
		if (deviceSimCardNumber == null) {
			deviceSimCardNumber = applicationInformation.getDeviceSimCardNumber();
		}
		return deviceSimCardNumber;
	}

	@Override
	public Object getApplicationContext() {
		return applicationInformation.getApplicationContext();
	}

	@Override
	public String getDeviceOS() {
		if (deviceOS == null) {
			deviceOS = applicationInformation.getDeviceOS();
		}
		return deviceOS;
	}

	@Override
	public String getDeviceOSVersion() {
		if (deviceOSVersion == null) {
			deviceOSVersion = applicationInformation.getDeviceOSVersion();
		}
		return deviceOSVersion;
	}

	@Override
	public String getDeviceManufacturer() {
		if (deviceManufacturer == null) {
			deviceManufacturer = applicationInformation.getDeviceManufacturer();
		}
		return deviceManufacturer;
	}

	@Override
	public boolean isBlade() {
		if (blade == null) {
			blade = applicationInformation.isBlade();
		}
		// Unboxing here cannot meet null, because the field was just assigned from the primitive
		// boolean that the wrapped object returns.
		return blade;
	}

	@Override
	public String getBladeRomVersion() {
		if (bladeRomVersion == null) {
			bladeRomVersion = applicationInformation.getBladeRomVersion();
		}
		return bladeRomVersion;
	}
}
