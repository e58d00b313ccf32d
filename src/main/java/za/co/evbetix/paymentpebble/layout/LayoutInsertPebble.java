/*
 * Start screen that asks the user to insert the device, with a logo, a red cancel button at the
 * top, a user guide button at the bottom and a settings image that is hidden. All three click
 * listeners are attached in initScreen, and each reads the delegate field only when clicked. This
 * means setDelegate must have been called before the first click. The deferred callback in
 * setDelegate does nothing.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutInsertPebble extends LayoutParent {

    public LayoutInsertPebbleDelegate delegate;

    public LayoutInsertPebble(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutInsertPebble(Context context, int left, int top) {
        super(context, R.layout.layout_generic, left, top);
    }

    public LayoutInsertPebble(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Used as a tappable image for choosing the card reader type; it is created GONE, so it
     * receives no clicks while hidden.
     */
    ImageView btnSettings;
    Button btnCancel, btnUserGuide;

    /**
     * Here all the data first comes: called when this screen is inflated
     * <p>
     * If you need to access the display use getRoot()
     */
    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        ImageView headerImage = componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);

        btnSettings = componentEngine.createImage(new Statics.Rectangle(5, 25, Statics.proportional, 30), R.drawable.image_settings);
        btnSettings.setVisibility(View.GONE);
        TextView tv1 = componentEngine.createTextView("Please insert your Payment Pebble to start the application.", new Statics.Rectangle(5, 40, 95, 60));
        stylingEngine.styleTextView(tv1, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);


        btnUserGuide = preStyledComponentEngine.createBannerButton("User Guide", AppStatics.BOTTOM, AppStatics.ButtonColor.DARK_GRAY);
        // Listeners are attached here, before any delegate exists; they look up the delegate only
        // when a click happens.
        setOnClickListener();
    }

    public void setDelegate(LayoutInsertPebbleDelegate delegate) {
        this.delegate = delegate;
        // The deferred callback has an empty body, so calling setDelegate has no visible effect
        // beyond storing the delegate.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {

            @Override
            public void callCallback() {

            }
        });

    }

    private void setOnClickListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Relies on setDelegate having run before this click; this class does not check
                // delegate for null.
                delegate.cancelTransaction();
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                delegate.askCardReaderType();
            }
        });
        btnUserGuide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                delegate.userGuide();
            }
        });
    }

    /**
     * Interface used to notify the parent activity which button was clicked
     */
    public interface LayoutInsertPebbleDelegate {
        /**
         * Called from the hidden settings image.
         */
        void askCardReaderType();

        void cancelTransaction();

        void userGuide();

    }
}
