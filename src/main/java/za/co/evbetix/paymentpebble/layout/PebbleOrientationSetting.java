/*
 * Action setting that turns the Pebble display one step round per press, stores the new
 * orientation in AppData and in preferences, replaces any queued actions with a rotate action and
 * then passes the orientation to the API.
 */
package za.co.evbetix.paymentpebble.layout;

import com.lormevo.pebble.DisplayOrientation;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.api.actions.ApiActions;
import za.co.evbetix.paymentpebble.api.actions.CurrentApiAction;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Concrete class for {@link Setting} option for pebble screen orientation
 *
 */
public class PebbleOrientationSetting extends ActionSetting {

	public PebbleOrientationSetting() {
		super.setEnableAllowed(true);
		super.setDescription(languageEngine
				.getText(R.string.Settings_Pebble_Orientation_Description));
		super.setEnabled(true);
		super.setName(languageEngine.getText(R.string.Settings_Orientation));
		super.setLabel(languageEngine.getText(R.string.Rotate));
	}

	@Override
	public void doAction() {
		super.doAction();
		Debug.logInfo("PebbleOrientationSetting", "doAction:");

		AppData appData = AppData.getInstance();

		// Cycles TOP to RIGHT to BOTTOM to LEFT and back to TOP; any value that matches none of
		// TOP, RIGHT or BOTTOM also lands on TOP.
		if (appData.pebbleScreenOrientation.get() == DisplayOrientation.TOP
				.getOrientation()) {

			appData.pebbleScreenOrientation
					.set(DisplayOrientation.RIGHT.getOrientation());

		} else if (appData.pebbleScreenOrientation.get() == DisplayOrientation.RIGHT
				.getOrientation()) {

			appData.pebbleScreenOrientation
					.set(DisplayOrientation.BOTTOM.getOrientation());

		} else if (appData.pebbleScreenOrientation.get() == DisplayOrientation.BOTTOM
				.getOrientation()) {

			appData.pebbleScreenOrientation
					.set(DisplayOrientation.LEFT.getOrientation());

		} else {
			appData.pebbleScreenOrientation.set(DisplayOrientation.TOP
					.getOrientation());
		}

		// Saved as the string form of the orientation holder.
		appData.preferences.put("pebbleScreenOrientation",
				appData.pebbleScreenOrientation.toString());

		// Clearing the queue first leaves the rotate action as the only queued action.
		appData.actionQueue.clear();
		CurrentApiAction action = new CurrentApiAction(
				ApiActions.ROTATE_PEBBLE_SCREEN);
		appData.actionQueue.add(action);

		// Turns the stored number back into a DisplayOrientation through a short cast before
		// handing it to the API.
		appData.api.setDisplayOrientation(DisplayOrientation.find((short) appData.pebbleScreenOrientation.get()));
	}

}
