/*
 * Shows a terms screen where the user must tick a confirm checkbox before Continue appears.
 * initScreen builds a heading, a message, the banner buttons and a hand-made checkbox, then
 * positions and styles the checkbox. setDelegate defers wiring of the listeners, and each button
 * forwards to one delegate callback. Ticking the checkbox swaps User Guide for Continue in the
 * shared bottom slot, and unticking swaps them back.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutPebbleAuthorizeEULA extends LayoutParent {

    AppData appData;

    Button btnCancel;
    Button btnUserGuide;
    Button btnWatchVideoNow;
    Button btnContinue;

    private CheckBox chkAgree;
    private TextView eulaText;

    PreStyledComponentEngine preStyledComponentEngine;

    public LayoutPebbleAuthorizeEULA(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutPebbleAuthorizeEULA(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutPebbleAuthorizeEULA(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        TextView tvMsg = componentEngine.createTextView(languageEngine.getText(R.string.Pebble_Authorize_EULA), new Statics.Rectangle(5f,45f,95f,55f));
        stylingEngine.styleTextView(tvMsg, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), 1);

        // Cancel sits at the top. Continue and User Guide are both placed at BOTTOM, and the
        // checkbox handler keeps exactly one of them visible.
        btnCancel = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Cancel), AppStatics.TOP, AppStatics.ButtonColor.RED);
        btnWatchVideoNow = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Watch_Video_Now), AppStatics.BOTTOM_ONE_UP, AppStatics.ButtonColor.GREEN);
        btnUserGuide = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.user_guide), AppStatics.BOTTOM, AppStatics.ButtonColor.DARK_GRAY);
        btnContinue = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Continue), AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
        // Continue starts hidden, so linkNow cannot be reached until the checkbox has been ticked.
        btnContinue.setVisibility(Button.GONE);

        // The checkbox is created directly and added to the layout before it is styled, because
        // setCheckBoxLayoutAndStyle reads the layout params that adding it to a parent provides.
        chkAgree = new CheckBox(appData.workflowActivity);
        layout.addView(chkAgree);

        setCheckBoxLayoutAndStyle();

        // Watch Video starts hidden; the checkbox handler changes only its enabled state, never
        // its visibility.
        btnWatchVideoNow.setVisibility(Button.GONE);
    }


    /**
     * The params are cast to RelativeLayout.LayoutParams, so the parent layout must be a
     * RelativeLayout. btnWatchVideoNow must already exist, because its params are read here. The
     * margins place the checkbox 65% down and 38% across the screen, converted to pixels by
     * componentEngine.
     */
    private void setCheckBoxLayoutAndStyle(){
        RelativeLayout.LayoutParams agreeParams = (RelativeLayout.LayoutParams) chkAgree.getLayoutParams();
        RelativeLayout.LayoutParams watchParams = (RelativeLayout.LayoutParams) btnWatchVideoNow.getLayoutParams();
        agreeParams.topMargin = componentEngine.yPercentToPixels(65);
        agreeParams.leftMargin = componentEngine.xPercentToPixels(38);
        chkAgree.setLayoutParams(agreeParams);
        chkAgree.setText(languageEngine.getText(R.string.Confirm));
        chkAgree.setTextColor(appData.workflowActivity.getResources().getColor(R.color.black));
        // The font is loaded from the app's asset folder by relative path each time this method
        // runs.
        Typeface roboto = Typeface.createFromAsset(appData.workflowActivity.getAssets(),"Fonts/Roboto-Regular.ttf");
        chkAgree.setTypeface(roboto);

    }

    //region Delegate Functionality
    public void setDelegate(LayoutPebbleAuthorizeEULADelegate newDelegate) {
        // The same deferred pattern as the other screens: listeners are attached only inside the
        // callback, and they read the delegate when clicked.
        this.delegate = newDelegate;

        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.cancelLinkingPebble();
            }
        });



        btnUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.userGuide();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delegate.linkNow();
            }
        });

        btnWatchVideoNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delegate.watchVideoNow();
            }
        });

        chkAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Ticked shows Continue and hides User Guide; unticked does the reverse. Watch
                 // Video is only disabled or re-enabled here.
                 if (((CheckBox)v).isChecked()){
                     btnWatchVideoNow.setEnabled(false);
                     btnContinue.setVisibility(Button.VISIBLE);
                     btnUserGuide.setVisibility(Button.GONE);
                 }
                 else {
                     btnWatchVideoNow.setEnabled(true);
                     btnContinue.setVisibility(Button.GONE);
                     btnUserGuide.setVisibility(Button.VISIBLE);
                 }
            }
        });


    }

    public LayoutPebbleAuthorizeEULADelegate delegate;

    /**
     * Each method maps to one control on the screen: Cancel, Continue, Watch Video and User Guide.
     */
    public interface  LayoutPebbleAuthorizeEULADelegate {
        void cancelLinkingPebble();
        void linkNow();
        void watchVideoNow();
        void userGuide();
    }
    //endregion

}
