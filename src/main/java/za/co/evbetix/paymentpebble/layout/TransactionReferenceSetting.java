package za.co.evbetix.paymentpebble.layout;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * 
 * Transaction Reference Settings for customers to turn on and off the transaction reference functionality in their apps
 * 
 */
public class TransactionReferenceSetting extends ToggleSetting {

	/**
	 * Always changeable. Its initial state is the in-memory flag, and setEnabled also sets the
	 * toggle's label.
	 */
	public TransactionReferenceSetting() {
		super.setDescription(languageEngine
				.getText(R.string.Ask_Transaction_Reference));
		super.setEnableAllowed(true);

		super.setEnabled(AppData.getInstance().isTransactionReferenceRequired
				.get());
		super.setName(languageEngine
				.getText(R.string.Ask_Transaction_Reference_Heading));
		super.setType(Type.TOGGLE);
	}

	/**
	 * Does the action associated with this {@link Setting}
	 */
	@Override
	public void doAction() {
		super.doAction();

		Debug.logInfo("TransactionReferenceSetting", "doAction:");
		// Stored under the "description" key alongside the in-memory flag, so both always hold the
		// same value.
		if (this.isEnabled()) {

			AppData.getInstance().preferences.put("description", "true");
			AppData.getInstance().isTransactionReferenceRequired.set(true);
		} else {

			AppData.getInstance().preferences.put("description", "false");
			AppData.getInstance().isTransactionReferenceRequired.set(false);
		}
	}
}
