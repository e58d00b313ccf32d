/*
 * Shows a screen that collects an e-mail address and/or a cell number for a proof-of-payment
 * receipt and passes the user's choice to a delegate. initScreen builds the views and attaches
 * text watchers, so the OK button is enabled only while at least one field holds text. setDelegate
 * stores the delegate and then, through the base class's runAfterEnoughTimeHasPassed, attaches the
 * click handlers. OK checks both inputs with CellEmailUtil before calling sendReceipt or
 * showErrorMessage, so no button responds until setDelegate has been called and its deferred
 * callback has run.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CellEmailUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutReceiptData extends LayoutParent {

    public LayoutReceiptData(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutReceiptData(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }
    
    public LayoutReceiptData(Context context, int x, int y, int width, int height) {
        super(context, R.layout.layout_generic, x, y, width, height);
    }

    // VARIABLES ////////////////////
    // Objects
    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Checks the e-mail and cell values together, and keeps the error text that getErrorMessage
     * returns after a failed check.
     */
    CellEmailUtil cellEmailUtil;
    // Gui Components
    Button btnOK, btnNoReceipt;
    EditText edtCellNumber, edtEmail;

    // Interface
    public interface LayoutReceiptDataDelegate {
        /**
         * Called only after the current e-mail and cell text pass CellEmailUtil; no values are
         * passed, so the receiver has to get them some other way.
         */
        void sendReceipt();

        void noReceipt();

        /**
         * Receives the message that CellEmailUtil produced for the failed check, and the screen
         * stays as it is.
         */
        void showErrorMessage(String message);
    }

    public LayoutReceiptDataDelegate delegate;

    // METHODS //////////////////////
    protected void initScreen() {
        super.initScreen();

        // Initialize Objects
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        cellEmailUtil = new CellEmailUtil();

        // Background    
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        // GUI Components
        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);
        btnOK = preStyledComponentEngine.createBannerButton("OK", AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
        // Both fields start empty, so OK starts disabled; updateButtons switches it on once either
        // field has text.
        btnOK.setEnabled(false);
        btnNoReceipt = preStyledComponentEngine.createBannerButton("No thanks, no receipt", new Statics.Rectangle(5, 71, 95, 80), AppStatics.ButtonColor.DARK_GRAY);

        stylingEngine.styleTextView(componentEngine.createTextView("Please enter e-mail address and/or cell number to receive a proof of payment", new Statics.Rectangle(4, 25, 96, 40)), Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        edtEmail = preStyledComponentEngine.createEditText(-1, "email address", new Statics.Rectangle(5, 45, 95, 53), Gravity.CENTER, AppStatics.EditTextType.NEXT, AppStatics.EditTextInputType.EMAIL);
        edtCellNumber = preStyledComponentEngine.createEditText(-1, "cell number", new Statics.Rectangle(5, 55, 95, 63), Gravity.CENTER, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.PHONE_NUMBER);

        // Runs after both EditTexts exist, because each watcher calls updateButtons, which reads
        // both fields.
        setTextTypeListener();
    }

    private void setTextTypeListener() {
        try {
            edtEmail.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change in the e-mail field works out the button state again from both
                    // fields, not just this one.
                    updateButtons();
                }

                public void afterTextChanged(Editable s) {
                }
            });

            edtCellNumber.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same as the e-mail watcher, so typing in either field can enable or disable
                    // OK.
                    updateButtons();
                }

                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only the lengths are checked: e-mail "" and cell "0" give lengths 0 and 1, so OK becomes
     * enabled and green, and a single space also counts. OK is disabled and grey only when both
     * lengths are 0. Format checks wait until OK is tapped.
     */
    private void updateButtons() {
        if (edtCellNumber.getText().length() == 0 && edtEmail.getText().length() == 0) {
            btnOK.setEnabled(false);
            btnOK.setBackgroundResource(R.drawable.button_light_gray);
        } else {
            btnOK.setEnabled(true);
            btnOK.setBackgroundResource(R.drawable.button_green);
        }
    }

    // -------------------------
    // Set Event Listeners on Components
    // -------------------------    
    public void setDelegate(LayoutReceiptDataDelegate delegate) {
        // Stored before the handlers are attached, because both click handlers read this field
        // when tapped.
        this.delegate = delegate;

        // The handlers are attached only after the base class's delay, so taps that come earlier
        // do nothing.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {
        Debug.log("LayoutReceiptData", "setOnClickListener()");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edtEmail.getText().toString();
                String cell = edtCellNumber.getText().toString();

                // An enabled button only means one field is non-empty; the real format check of
                // the pair happens here.
                if (cellEmailUtil.isEmailAndCellOK(email, cell)) {
                    delegate.sendReceipt();
                } else {
                    delegate.showErrorMessage(cellEmailUtil.getErrorMessage());
                }
            }
        });

        btnNoReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining a receipt needs no check of the fields, so it goes straight to the
                // delegate.
                delegate.noReceipt();
            }
        });
    }

}
