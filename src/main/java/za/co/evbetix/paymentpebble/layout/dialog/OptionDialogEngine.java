/*
 * Builds a white pop-up window holding a title, two stacked option buttons and thin gray separator
 * bars, and reports which button was tapped through a delegate. The constructor lays everything
 * out inside a percent-based component area and sizes the window in pixels from those percentages.
 * After construction, callers set the delegate, title and button texts before showing the dialog.
 * Each button calls its delegate method and then dismisses the dialog.
 */
package za.co.evbetix.paymentpebble.layout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevo.gui.engine.ComponentEngine;
import com.lormevo.gui.engine.LanguageEngine;
import com.lormevo.gui.engine.StylingEngine;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * File        : OptionDialogEngine
 * <p>
 * <p>
 * Description : Creates a customised dialog with a title and two option buttons. The chosen option is reported to the delegate
 */
public class OptionDialogEngine extends Dialog {


    private Button btnOptionTwo;
    private Button btnOptionOne;
    private RelativeLayout layout;
    private Activity activity;
    private OptionDialogEngineDelegate delegate;

    private ComponentEngine componentEngine;
    private StylingEngine stylingEngine;
    private LanguageEngine languageEngine;
    private TextView txtTitle;
    private ImageView imgGraybar;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Dialog size in the component engine's percent units. The pixel fields below are derived from
     * these.
     */
    private float PERCENT_WIDTH;
    private float PERCENT_HEIGHT;
    private int PIXEL_WIDTH;
    private int PIXEL_HEIGHT;

    /**
     * Construction order matters. The content view must be set before findViewById can find the
     * parent layout. The component engine must exist before any size conversion. PIXEL_WIDTH must
     * be computed before setDialogHeight, because that call reuses it for the window width.
     */
    public OptionDialogEngine(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_generic);
        this.activity = activity;
        layout = (RelativeLayout) findViewById(R.id.layout_parent);
        layout.setBackgroundColor(Color.WHITE);


        // The engines cover the full 0–100 range of the parent layout, so each Rectangle below is
        // placed in those percent units.
        componentEngine = new ComponentEngine(this.activity.getApplicationContext(), layout, 0, 0, 100, 100);
        stylingEngine = new StylingEngine(this.activity.getApplicationContext(), 0, 0, 100, 100);
        languageEngine = new LanguageEngine(this.activity.getApplicationContext());

        preStyledComponentEngine = new PreStyledComponentEngine(this.activity.getApplicationContext(), componentEngine, stylingEngine);

        PERCENT_WIDTH = 88;
        PERCENT_HEIGHT = 35.5f;
        PIXEL_WIDTH = componentEngine.xPercentToPixels(PERCENT_WIDTH);

        setDialogHeight(PERCENT_HEIGHT);

        // The title starts empty and is filled by setTitle. Its right edge stays 5 units inside
        // the 88-unit dialog width.
        txtTitle = componentEngine.createTextView("", new Statics.Rectangle(5, 5, PERCENT_WIDTH - 5, 10));
        stylingEngine.styleTextView(txtTitle, Statics.StyleTextSize.X_LARGE, AppData.getInstance().workflowActivity.getResources().getColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        imgGraybar = componentEngine.createGradientImage(new Statics.Rectangle(3, 12, PERCENT_WIDTH - 9, 12.5f), new int[]{0xfff0f0f0, 0xfff0f0f0}, GradientDrawable.Orientation.TOP_BOTTOM);


        // create option one button
        btnOptionOne = preStyledComponentEngine.createBannerButton("", new Statics.Rectangle(0, 13, PERCENT_WIDTH, 22), AppStatics.ButtonColor.DARK_GRAY);
        imgGraybar = componentEngine.createGradientImage(new Statics.Rectangle(0, 22.5f, PERCENT_WIDTH, 22.6f), new int[]{0xfff0f0f0, 0xfff0f0f0}, GradientDrawable.Orientation.TOP_BOTTOM);

        // create option two button
        btnOptionTwo = preStyledComponentEngine.createBannerButton("", new Statics.Rectangle(0, 22.7f, PERCENT_WIDTH, 31.7f), AppStatics.ButtonColor.DARK_GRAY);

        setOnClickListner();
    }

    /**
     * Must be called before either button can be tapped, because the click listeners call the
     * delegate without a null check.
     */
    public void setDelegate(OptionDialogEngineDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The window title feature is turned off in the constructor, so the title is written into the
     * custom text view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    /**
     * Both buttons are created with empty labels, so this sets the visible option texts.
     */
    public void setOptionsText(String optionOneText, String optionTwoText) {
        btnOptionOne.setText(optionOneText);
        btnOptionTwo.setText(optionTwoText);
    }


    /**
     * Resizes the window to the given height. The width stays at the pixel value from the
     * constructor, so later calls change only the height.
     */
    public void setDialogHeight(float PERCENT_HEIGHT) {
        this.PERCENT_HEIGHT = PERCENT_HEIGHT;
        PIXEL_HEIGHT = componentEngine.yPercentToPixels(PERCENT_HEIGHT);
        this.getWindow().setLayout(PIXEL_WIDTH, PIXEL_HEIGHT);
    }


    private void setOnClickListner() {
        if (btnOptionOne != null) {
            btnOptionOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delegate runs before dismiss, so the dialog is still showing while the
                    // callback executes.
                    delegate.optionOneDelegate();
                    dismiss();
                }

            });
        }
        if (btnOptionTwo != null) {
            btnOptionTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delegate.optionTwoDelegate();
                    dismiss();
                }
            });
        }
    }

    /**
     * One callback per button: optionOneDelegate for the upper button and optionTwoDelegate for
     * the lower one.
     */
    public interface OptionDialogEngineDelegate {
        void optionOneDelegate();

        void optionTwoDelegate();
    }
}
