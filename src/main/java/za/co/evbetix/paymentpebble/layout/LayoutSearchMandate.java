/*
 * Shows a screen for entering a mandate reference number and asks a delegate to search for it.
 * initScreen builds the back and process banners, a bold heading and a numeric field limited to
 * REFNO_NUMBER_MAX_LENGTH characters. setDelegate attaches the click handlers after the base
 * class's delay. Process runs validate first and calls searchMandate only when it returns null;
 * otherwise it passes the localized error to showError.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.graphics.Typeface;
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
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutSearchMandate extends LayoutParent {

    public LayoutSearchMandate(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutSearchMandate(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutSearchMandate(Context context, int x, int y, int width, int height) {
        super(context, R.layout.layout_generic, x, y, width, height);
    }

    // VARIABLES ////////////////////
    // Objects
    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;

    // GUI Components
    Button btnBack, btnProcessMandate;
    EditText edtRefNo;
    TextView tvHeading;

    /**
     * Used both as the input cap and as the exact length that is required, so a reference of 13
     * characters is the only length that passes validate.
     */
    final int REFNO_NUMBER_MAX_LENGTH = 13;

    // Interface
    public interface LayoutSearchMandateDelegate {
        void goBack();

        void showError(String error);

        void searchMandate(String refNo);
    }

    public LayoutSearchMandateDelegate delegate;

    // METHODS //////////////////////
    // Init this layout
    protected void initScreen() {
        super.initScreen();

        // Initialize Objects
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        // Background
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        // GUI Components
        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);
        btnBack = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.back), AppStatics.TOP, AppStatics.ButtonColor.DARK_GRAY);
        btnProcessMandate = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.process_mandate), AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);

        // Heading
        tvHeading = componentEngine.createTextView("Search Mandate", new Statics.Rectangle(2, 25, 98, 31));
        stylingEngine.styleTextView(tvHeading, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        tvHeading.setTypeface(null, Typeface.BOLD);
        // Reference Number
        stylingEngine.styleTextView(componentEngine.createTextView("Reference Number: ", new Statics.Rectangle(2, 32, 45, 37)), Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
        // Passing 13 as the maximum length keeps input from going past the required length, and
        // the NUMBER input type limits what the keyboard offers.
        edtRefNo = preStyledComponentEngine.createEditText(REFNO_NUMBER_MAX_LENGTH, "", new Statics.Rectangle(46, 30.5f, 95, 35.5f), Gravity.CENTER, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.NUMBER);

        setTextTypeListener();
    }

    // ------------------------------------------------------
    // Set Event Listeners on Components
    // ------------------------------------------------------    
    public void setDelegate(LayoutSearchMandateDelegate delegate) {
        this.delegate = delegate;

        // The click handlers are attached only after the base class's delay, so Back and Process
        // do nothing before then.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {
        Debug.log("LayoutCreateMandate", "setOnClickListener()");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.goBack();
            }
        });

        btnProcessMandate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate returns null for a good reference and a localized message otherwise,
                // and that choice picks the delegate call.
                String error = validate();
                if (error == null) {
                    // The raw field text is sent, not the trimmed value that validate measured.
                    delegate.searchMandate(edtRefNo.getText().toString());
                } else
                    delegate.showError(error);
            }
        });
    }

    /**
     * Returns the error text or null. For "12345" the trimmed length is 5, which is not 13, so the
     * invalid-length message is returned with "{1}" set to "13". For "1234567890123" the length is
     * 13 and the result is null.
     */
    private String validate() {
        String refNo = edtRefNo.getText().toString();
        if (refNo.isEmpty())
            return languageEngine.getText(R.string.ac_reference_number_missing);

        if (refNo.isEmpty())
            return languageEngine.getText(R.string.ac_reference_number_missing);
        else if (refNo.trim().length() != REFNO_NUMBER_MAX_LENGTH) {
            String str = languageEngine.getText(R.string.ac_reference_number_invalid_length);
            // Puts the required length into the localized template's "{1}" placeholder.
            str = str.replace("{1}", "" + REFNO_NUMBER_MAX_LENGTH);

            return str;
        }
        return null;
    }

    private void setTextTypeListener() {

    }
}
