package za.co.evbetix.paymentpebble.layout;

/**
 * Base class for {@link Setting} of type toggle.
 */
public class ToggleSetting extends Setting {
	public ToggleSetting(){
		super.setType(Setting.Type.TOGGLE);
		
	}

	/**
	 * The label always follows the stored state: "Enabled" or "Disabled".
	 */
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		
		if(super.isEnabled()){
			super.setLabel("Enabled");
		} else{
			super.setLabel("Disabled");
		}
	}
}
