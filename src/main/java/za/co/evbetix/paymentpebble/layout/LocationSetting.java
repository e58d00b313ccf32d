/*
 * Toggle for location services that starts from the allowance saved in AppData and, on each
 * action, saves the choice under "gps" and mirrors it in AppData.
 */
package za.co.evbetix.paymentpebble.layout;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Concrete {@link Setting} class to enable/disable location service
 * 
 */
public class LocationSetting extends ToggleSetting {

	/**
	 * Constructor for location setting option
	 */
	public LocationSetting() {

		// The description tells the user either that location is usable or that it must first be
		// turned on for the device.
		if (AppData.getInstance().isLocationServiceEnabled()) {

			super.setDescription(languageEngine
					.getText(R.string.Allowed_Location_Services));

			super.setEnableAllowed(true);
		} else {

			super.setDescription(languageEngine
					.getText(R.string.Enable_Location_Based_Services));

			super.setEnableAllowed(false);
		}

		super.setEnabled(AppData.getInstance().isLocationServiceAllowed.get());

		super.setName(languageEngine
				.getText(R.string.Location_Based_Services));
	}

	/**
	 * Does the action associated with this {@link Setting}
	 */
	@Override
	public void doAction() {
		super.doAction();

		Debug.logInfo("LocationSetting", "doAction:");
		// True is saved only when the toggle is on and the device's location service is still
		// enabled; in every other case false is stored, even when the toggle shows enabled.
		if (this.isEnabled()
				&& AppData.getInstance().isLocationServiceEnabled()) {

			AppData.getInstance().preferences.put("gps", "true");
			AppData.getInstance().isLocationServiceAllowed.set(true);
		} else {
			AppData.getInstance().preferences.put("gps", "false");
			AppData.getInstance().isLocationServiceAllowed.set(false);
		}
	}

}
