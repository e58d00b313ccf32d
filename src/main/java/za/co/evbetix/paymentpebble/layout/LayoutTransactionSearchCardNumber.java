/*
 * Collects the last four digits of a card and hands them to a delegate as a search criterion.
 * initScreen builds the logo, a prompt, a numeric edit text, a red Cancel banner and a Search
 * banner that starts disabled and light gray. setDelegate stores the delegate and, once
 * runAfterEnoughTimeHasPassed fires, attaches the click handlers and a text watcher. From then on
 * every text change calls updateUI, which enables Search and turns it green only when the field
 * holds exactly NUMBER_LENGTH characters.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutTransactionSearchCardNumber extends LayoutParent {

    /**
     * Exact character count that validateLastFourDigitsOfCard requires before Search is enabled.
     */
    public static int NUMBER_LENGTH = 4;

    public interface LayoutTransactionSearchCardNumberDelegate {
        void search(String searchCriteria);

        void cancel();
    }

    AppData appData;
    TextView tvLastFourCardDigitsSearch;
    EditText etLastFourCardDigits;
    Button btnSearch, btnCancel;

    PreStyledComponentEngine preStyledComponentEngine;
    public LayoutTransactionSearchCardNumberDelegate delegate;

    public LayoutTransactionSearchCardNumber(Context desiredContext) {
        super(desiredContext, R.layout.layout_generic);
    }

    public LayoutTransactionSearchCardNumber(Context desiredContext, int overallAnimationDurationMillis, int afterAnimationSleepingDurationMillis) {
        super(desiredContext, R.layout.layout_generic, overallAnimationDurationMillis, afterAnimationSleepingDurationMillis);
    }

    public LayoutTransactionSearchCardNumber(Context desiredContext, int afterAnimationSleepingDurationMillis, int exitAnimation, int enterAnimation, int setInAnimationTimingSplit) {
        super(desiredContext, R.layout.layout_generic, afterAnimationSleepingDurationMillis, exitAnimation, enterAnimation, setInAnimationTimingSplit);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        tvLastFourCardDigitsSearch = componentEngine.createTextView("Please enter last four digits of the card", new Statics.Rectangle(5, 25, 95, 30));
        stylingEngine.styleTextView(tvLastFourCardDigitsSearch, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.NO_GRAVITY | Gravity.LEFT);
        etLastFourCardDigits = preStyledComponentEngine.createEditText(4, "Last four digits",
                new Statics.Rectangle(5, 35, 95, 45), Gravity.CENTER,
                AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.NUMBER);

        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);
        btnSearch = preStyledComponentEngine.createBannerButton("Search", AppStatics.BOTTOM, AppStatics.ButtonColor.LIGHT_GRAY);

        // Starts disabled so Search cannot be tapped until the text watcher, attached later in
        // setDelegate's callback, sees a valid entry. The light gray colour chosen at creation
        // matches this state.
        this.btnSearch.setEnabled(false);
    }


    public void setDelegate(LayoutTransactionSearchCardNumberDelegate delegate) {
        this.delegate = delegate;
        // Both the click handlers and the text watcher are attached here, so typing before this
        // callback runs does not update the Search button.
        this.runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
                setTextChangeListener();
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

        this.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw field text. Search is enabled only while the length check passes,
                // so at the moment of the tap this is a four-character string.
                delegate.search(etLastFourCardDigits.getText().toString());
            }
        });
    }


    private boolean validateLastFourDigitsOfCard() {
        String digits = etLastFourCardDigits.getText().toString();
        // Checks length only, not content. For example "123" has length 3 and fails, while "1234"
        // has length 4 and passes.
        if (digits == null || digits.length() != NUMBER_LENGTH) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the enabled state and the background in step: green and enabled for a valid entry,
     * light gray and disabled otherwise, so the colour shows whether a tap will register.
     */
    private void updateUI() {
        if (validateLastFourDigitsOfCard()) {
            btnSearch.setEnabled(true);
            btnSearch.setBackgroundResource(R.drawable.button_green);
        } else {
            btnSearch.setEnabled(false);
            btnSearch.setBackgroundResource(R.drawable.button_light_gray);
        }
    }

    public void setTextChangeListener() {
        etLastFourCardDigits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including deletions. Removing a digit from "1234" drops the
                // length to 3 and disables Search again.
                updateUI();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
