/*
 * Toggle for running on a rooted phone that starts from the allowance saved in AppData and, on
 * each action, writes the choice to preferences under "root" and to AppData.
 */
package za.co.evbetix.paymentpebble.layout;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Class implementation to provide {@link Setting} option to enable the operation of app on Rooted devices
 * 
 */
public class RootedDeviceSetting extends ToggleSetting {

	public RootedDeviceSetting() {
		// setEnableAllowed receives whether the phone is rooted, while the shown state always
		// comes from the saved allowance.
		if (AppData.getInstance().isRootedPhone) {

			super.setEnableAllowed(true);

		} else {

			super.setEnableAllowed(false);
		}

		super.setDescription(languageEngine
				.getText(R.string.Allowed_On_Rooted_Device));

		super.setEnabled(AppData.getInstance().isRootedPhoneAllowed.get());

		super.setName(languageEngine.getText(R.string.Rooted_Device));

	}

	@Override
	public void doAction() {
		super.doAction();

		Debug.logInfo("RootedDeviceSetting", "doAction:");

		// Unlike the location toggle, the saved value follows the toggle alone, with no device
		// check.
		if (isEnabled()) {

			AppData.getInstance().preferences.put("root", "true");
			AppData.getInstance().isRootedPhoneAllowed.set(true);
		} else {
			AppData.getInstance().preferences.put("root", "false");
			AppData.getInstance().isRootedPhoneAllowed.set(false);
		}
	}
}
