/*
 * A settings entry that lets the user choose the screen orientation held in the shared AppData.
 * Its label mirrors the current orientation. The action opens a dialog listing the orientations
 * allowed on this device. A pick updates AppData, refreshes the label and writes the choice to
 * preferences. If the new value differs from the orientation seen at construction, it asks the
 * workflow activity to restart the app.
 */
package za.co.evbetix.paymentpebble.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.ArrayAdapter;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.deviceinfolocal.MobileDevice;
import za.co.evbetix.paymentpebble.statics.Debug;

public class DeviceOrientationSetting extends ActionSetting {
    private AppData appData = AppData.getInstance();
    /**
     * Orientation read when this entry was built. Later picks are compared against it, so
     * switching away and then back to this value shows no restart prompt on the second pick.
     */
    int originalOrientation;
    public DeviceOrientationSetting(){
        super.setEnableAllowed(true);
        super.setDescription(languageEngine.getText(R.string.Settings_PebbleApp_Orientation_Description));
        super.setEnabled(true);
        super.setName(languageEngine.getText(R.string.Settings_Orientation));
        resolveLabel();
        originalOrientation = appData.deviceScreenOrientation.get();

    }

    /**
     * Maps the stored value to a label. The three named constants get their own text; any other
     * value, portrait included, falls back to the Portrait label.
     */
    private void resolveLabel() {
        if (appData.deviceScreenOrientation.get()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setLabel(languageEngine.getText(R.string.Landscape));
        } else if (appData.deviceScreenOrientation.get()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
        {
            setLabel(languageEngine.getText(R.string.ReverseLandscape));
        } else if (appData.deviceScreenOrientation.get()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
        {
            setLabel(languageEngine.getText(R.string.ReversePortrait));
        } else
        {
            setLabel(languageEngine.getText(R.string.Portrait));

        }
    }

    @Override
    public void doAction() {
        super.doAction();
        Debug.logInfo("DeviceOrientationSetting","doAction:");
        showPopup();
    }
    private void showPopup(){
        // The dialog uses the workflow activity from AppData as its context, so that activity must
        // be set before the action runs.
        final AppData appData = AppData.getInstance();

        final AlertDialog.Builder builder = new AlertDialog.Builder(appData.workflowActivity);
        builder.setTitle("Select Screen Orientation");
        final ArrayAdapter arrayAdapter = new ArrayAdapter<>(appData.workflowActivity,
                android.R.layout.select_dialog_item);
        // Devices without landscape support get only the two portrait options, so landscape values
        // cannot be chosen here.
        if (MobileDevice.isLandscapeModeAllowed()){
            arrayAdapter.add(languageEngine.getText(R.string.Portrait));
            arrayAdapter.add(languageEngine.getText(R.string.ReversePortrait));
            arrayAdapter.add(languageEngine.getText(R.string.Landscape));
            arrayAdapter.add(languageEngine.getText(R.string.ReverseLandscape));
        } else {
            arrayAdapter.add(languageEngine.getText(R.string.Portrait));
            arrayAdapter.add(languageEngine.getText(R.string.ReversePortrait));
        }
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                AppData appData = AppData.getInstance();
                String strName = (String) arrayAdapter.getItem(which);
                // The tapped item text is checked with contains against each label in this order,
                // and the first hit wins. Text matching none leaves the orientation unchanged, but
                // the label, preference and restart steps below still run.
                if (languageEngine.getText(R.string.Portrait).toString().contains(strName))
                    appData.deviceScreenOrientation.set(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else if (languageEngine.getText(R.string.ReversePortrait).toString().contains(strName))
                    appData.deviceScreenOrientation.set(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                else if (languageEngine.getText(R.string.Landscape).toString().contains(strName))
                    appData.deviceScreenOrientation.set(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else if (languageEngine.getText(R.string.ReverseLandscape).toString().contains(strName))
                    appData.deviceScreenOrientation.set(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

                resolveLabel();
                appData.preferences.put("deviceScreenOrientation", appData.deviceScreenOrientation.toString() );

                // Compares against the value captured at construction, not the value held just
                // before this pick.
                if (originalOrientation != appData.deviceScreenOrientation.get()){
                    Debug.logInfo("DeviceOrientationSetting","Ask to restart application since the orientation has changed");
                    appData.workflowActivity.restartApplicationMessage();

                }
            }
        });
        builder.show();
    }
}
