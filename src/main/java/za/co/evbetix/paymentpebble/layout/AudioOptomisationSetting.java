/*
 * A settings entry that is enabled and marked enable-allowed, with a localized name and
 * description and a Run label. Its action only runs the parent action and logs a line.
 */
package za.co.evbetix.paymentpebble.layout;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.statics.Debug;

public class AudioOptomisationSetting extends ActionSetting {
    public AudioOptomisationSetting(){
        super.setDescription(languageEngine.getText(R.string.Settings_Audio_Description));
        super.setEnableAllowed(true);
        super.setEnabled(true);
        super.setName(languageEngine.getText(R.string.Settings_Audio));
        super.setLabel("Run");
    }
    @Override
    public void doAction() {
        super.doAction();
        Debug.logInfo("AudioOptomisationSetting","doAction:");
    }
}
