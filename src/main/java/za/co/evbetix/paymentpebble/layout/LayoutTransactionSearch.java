/*
 * Presents a choice of how to search for a transaction, by email address or by the card's last
 * four digits, and forwards the choice to a delegate. initScreen paints a white background and
 * adds the logo, a prompt, a red Cancel banner at the top and two white buttons placed mid-screen
 * by rectangles. setDelegate stores the delegate and wires all three buttons only after
 * runAfterEnoughTimeHasPassed fires. The screen collects no input itself; each button only tells
 * the delegate which option was picked.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutTransactionSearch extends LayoutParent {

    /**
     * Each method matches one button and none carries data, so the delegate learns only which
     * button was pressed.
     */
    public interface LayoutTransactionSearchDelegate {
        void captureSearchCriteriaEmail();

        void captureSearchCriteriaLastFourDigits();

        void cancel();
    }

    AppData appData;
    TextView tvSearchType;
    PreStyledComponentEngine preStyledComponentEngine;
    public LayoutTransactionSearchDelegate delegate;
    Button btnEmailAddress, btnCardDigits, btnCancel;


    public LayoutTransactionSearch(Context desiredContext) {
        super(desiredContext, R.layout.layout_generic);
    }

    public LayoutTransactionSearch(Context desiredContext, int overallAnimationDurationMillis, int afterAnimationSleepingDurationMillis) {
        super(desiredContext, R.layout.layout_generic, overallAnimationDurationMillis, afterAnimationSleepingDurationMillis);
    }

    public LayoutTransactionSearch(Context desiredContext, int afterAnimationSleepingDurationMillis, int exitAnimation, int enterAnimation, int setInAnimationTimingSplit) {
        super(desiredContext, R.layout.layout_generic, afterAnimationSleepingDurationMillis, exitAnimation, enterAnimation, setInAnimationTimingSplit);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        this.preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        // Reads the colour through appData.workflowActivity, so AppData's workflowActivity must be
        // set before this screen is initialised; the click handlers rely on it too for vibration.
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        tvSearchType = componentEngine.createTextView("Please select transaction search type", new Statics.Rectangle(5, 25, 95, 30));
        stylingEngine.styleTextView(tvSearchType, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.NO_GRAVITY | Gravity.LEFT);

        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);
        // These two use the createBannerButton overload with an explicit rectangle and font
        // colour, which places them in the middle of the screen rather than in a TOP or BOTTOM
        // banner slot.
        btnEmailAddress = preStyledComponentEngine.createBannerButton("Email Address", new Statics.Rectangle(5, 35, 95, 45), AppStatics.ButtonColor.WHITE, AppStatics.FontColor.BLACK);
        btnCardDigits = preStyledComponentEngine.createBannerButton("Last four digits of card", new Statics.Rectangle(5, 50, 95, 60), AppStatics.ButtonColor.WHITE, AppStatics.FontColor.BLACK);

    }


    public void setDelegate(LayoutTransactionSearchDelegate delegate) {
        this.delegate = delegate;
        // Handlers exist only after this callback runs, and they call the delegate without a null
        // check, so a non-null delegate is required here.
        this.runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });

    }

    private void setOnClickListener() {
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appData.workflowActivity.vibratePhone();
                delegate.cancel();
            }
        });

        this.btnEmailAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Cancel, the two search-type buttons call the delegate straight away
                // without vibrating.
                delegate.captureSearchCriteriaEmail();
            }
        });
        this.btnCardDigits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.captureSearchCriteriaLastFourDigits();
            }
        });
    }
}
