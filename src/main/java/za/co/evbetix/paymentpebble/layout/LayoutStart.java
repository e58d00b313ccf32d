/*
 * Start screen with the logo, a settings image, a short instruction and two bottom buttons.
 * initScreen only builds the views; setDelegate later attaches the listeners, and each one
 * forwards to the LayoutStartDelegate. The Start button is the only one that changes its own
 * state, disabling itself around the delegate call.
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

/**
 * First screen of the app. Start connects to the card reader, the settings image chooses the
 * reader type (USB or audio) and User Guide opens the guide.
 */
public class LayoutStart extends LayoutParent {

    public LayoutStartDelegate delegate;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    ImageView btnSettings;
    Button btnStart, btnUserGuide;

    public LayoutStart(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutStart(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutStart(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        // The logo goes in the heading-bar position used by the other screens; the returned view
        // is not kept.
        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        // The settings control is a plain ImageView that gets a click listener, not a Button.
        btnSettings = componentEngine.createImage(new Statics.Rectangle(85, 2, Statics.proportional, 8), R.drawable.image_settings);

        TextView tvMessage = componentEngine.createTextView("Connect your Payment Pebble and tap Start.", new Statics.Rectangle(5, 40, 95, 60));
        stylingEngine.styleTextView(tvMessage, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        btnUserGuide = preStyledComponentEngine.createBannerButton("User Guide", AppStatics.BOTTOM_ONE_UP, AppStatics.ButtonColor.DARK_GRAY);
        btnStart = preStyledComponentEngine.createBannerButton("Start", AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
    }

    /**
     * The buttons answer only after runAfterEnoughTimeHasPassed fires.
     */
    public void setDelegate(LayoutStartDelegate delegate) {
        // The delegate is stored before the delayed callback, so every listener finds it set.
        this.delegate = delegate;
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the delegate works. It comes back only when the screen did not
                // change, so the user can try again.
                btnStart.setEnabled(false);
                if (!delegate.startPebble()) {
                    btnStart.setEnabled(true);
                }
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings and User Guide stay enabled and call the delegate on every tap.
                delegate.askCardReaderType();
            }
        });
        btnUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.userGuide();
            }
        });
    }

    /**
     * Interface used to notify the parent activity which action was chosen. startPebble returns
     * whether another screen was shown.
     */
    public interface LayoutStartDelegate {
        /**
         * Called with Start already disabled; return false to have it enabled again.
         */
        boolean startPebble();

        void askCardReaderType();

        void userGuide();

        void pinDemo();

        void getPebbleNow();
    }
}
