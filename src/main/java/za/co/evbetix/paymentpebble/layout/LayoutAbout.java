/*
 * Shows an information screen with an icon, a Back banner button and one text block. The text
 * lists the firmware version and serial number from appData.api.getPebbleDetails(), a fixed
 * software version string and the build date. It is assembled once in initScreen, and setMessage
 * can replace it later. Back is reported through a delegate once setDelegate's delayed callback
 * has attached the click handler.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import java.text.SimpleDateFormat;

import za.co.evbetix.paymentpebble.BuildConfig;
import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutAbout extends LayoutParent {
    PreStyledComponentEngine preStyledComponentEngine;
    TextView tvMessage;
    Button btnBack;
    AppData appData;
    ImageView imgIcon;

    public LayoutAbout(Context context) {
        super(context, R.layout.layout_generic);
    }
    public LayoutAbout(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutAbout(Context context, int left, int top, int width, int height ){
        super(context, R.layout.layout_generic, left, top, width, height);
    }
    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context,componentEngine,stylingEngine);
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        imgIcon= componentEngine.createImage(new Statics.Rectangle(50,22,Statics.proportional,38),R.drawable.icon_info);
        btnBack = preStyledComponentEngine.createBannerButton("Back", AppStatics.BOTTOM, AppStatics.ButtonColor.DARK_GRAY);

        // The message is built by concatenation: a heading, the firmware version, the serial
        // number prefixed MSN: and three line breaks. Then come a software heading, the version
        // string and finally the build date, with no trailing newline.
        String strMessage="";
        strMessage +="Pebble Information:"+"\n";
        strMessage += appData.api.getPebbleDetails().getFirmwareVersion()+"\n";
        strMessage += "MSN: " + appData.api.getPebbleDetails().getSerialNumber()+"\n\n\n";

        strMessage += "Software Information:"+"\n";
        strMessage += "3.0.308"+"\n";

        // fixed build timestamp
        String buildDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.valueOf(BuildConfig.TIMESTAMP));
        // buildDate comes from a fixed epoch-millisecond value. It uses HH, the 24-hour field, and
        // it is rendered in the device's default time zone, so the shown text can differ between
        // devices.
        strMessage += buildDate;

        // Logs the whole assembled text, device details included, before it is placed in the view.
        Debug.log("LayoutAbout", "Message String: "+strMessage);

        // Kept in a field so setMessage can overwrite it later; setMessage needs initScreen to
        // have run first.
        tvMessage = componentEngine.createTextView(strMessage, new Statics.Rectangle(5, 45, 95, 85));
        stylingEngine.styleTextView(tvMessage, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black),1);
    }



    public LayoutAboutDelegate delegate;
    public interface LayoutAboutDelegate {
        public void delegateBack();
    }
    /**
     * Saves the delegate immediately but wires the Back button only inside the parent's delayed
     * callback, so btnBack must exist from initScreen by then.
     */
    public void setDelegate(LayoutAboutDelegate delegate) {
        this.delegate = delegate;
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }
    private void setOnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back only forwards to the delegate; this screen does not close itself.
                delegate.delegateBack();
            }
        });

    }
    /**
     * Replaces the whole built text, including the device and build details.
     */
    public void setMessage(String message){
        tvMessage.setText(message);
    }
}
