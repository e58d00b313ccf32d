/*
 * Shows a screen where a supervisor is created with a name and a PIN entered twice, or an existing
 * supervisor is picked. initScreen builds the views and sets the starting button states.
 * setDelegate stores the callback target and then wires the click and text listeners through the
 * deferred callback. While the user types, the text watchers call updateButtons, which enables
 * Create only for a non-empty name and a PIN of exactly PIN_LENGTH characters. The two PINs are
 * compared only when Create is tapped.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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

public class LayoutPebbleAuthorizeCreateSupervisor extends LayoutParent {

    /**
     * Both PIN fields get this as their first createEditText argument, and validatePin requires
     * exactly this many characters, so "1234" can enable Create while "123" cannot.
     */
    public static final int PIN_LENGTH = 4;

    Button btnCreateSupervisor;
    Button btnSelectSupervisor;

    EditText etPin;
    EditText etConfirmPin;
    EditText etSupervisorName;
    TextView tvMsg;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;

    public LayoutPebbleAuthorizeCreateSupervisor(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutPebbleAuthorizeCreateSupervisor(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutPebbleAuthorizeCreateSupervisor(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        tvMsg = componentEngine.createTextView("Create PIN to perform reversals", new Statics.Rectangle(5f,25f,95f,30f));
        stylingEngine.styleTextView(tvMsg, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);

        etSupervisorName = preStyledComponentEngine.createEditText(-1, "Supervisor Name", new Statics.Rectangle(5f,35f,95f,45f), Gravity.CENTER, AppStatics.EditTextType.NEXT, AppStatics.EditTextInputType.TEXT);

        etPin = preStyledComponentEngine.createEditText(PIN_LENGTH, "Refund PIN", new Statics.Rectangle(5f,45f,95f,55f), Gravity.CENTER, AppStatics.EditTextType.NEXT, AppStatics.EditTextInputType.SUPERVISOR_PIN);
        // The password transformation masks what is shown on screen, while getText still returns
        // the plain PIN that is handed to the delegate.
        etPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etConfirmPin = preStyledComponentEngine.createEditText(PIN_LENGTH, "Confirm PIN", new Statics.Rectangle(5f,55f,95f,65f), Gravity.CENTER, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.SUPERVISOR_PIN);
        etConfirmPin.setTransformationMethod(PasswordTransformationMethod.getInstance());

        btnSelectSupervisor =  preStyledComponentEngine.createBannerButton("Select existing supervisor", AppStatics.BOTTOM_ONE_UP, AppStatics.ButtonColor.GREEN);
        btnCreateSupervisor =  preStyledComponentEngine.createBannerButton("Create supervisor", AppStatics.BOTTOM, AppStatics.ButtonColor.LIGHT_GRAY);

        // Select is enabled only when the merchant's supervisor list is non-null and non-empty;
        // the null test comes first so that size() is never called on null.
        if ( appData.merchantInfo.getSupervisorNames() != null && appData.merchantInfo.getSupervisorNames().size() > 0 ){
            btnSelectSupervisor.setEnabled(true);
            btnSelectSupervisor.setBackgroundResource(R.drawable.button_green);
        } else {
            btnSelectSupervisor.setEnabled(false);
        }

        // Create starts disabled, and only updateButtons, run from the text watchers, can enable
        // it.
        btnCreateSupervisor.setEnabled(false);
    }

    //region Delegate Functionality
    public void setDelegate(LayoutPebbleAuthorizeCreateSupervisorDelegate newDelegate) {
        // The delegate is stored at once, but listeners are attached only inside this callback, so
        // until it runs, taps and typing reach neither the delegate nor updateButtons. The
        // listeners read the delegate field when an event fires, not when they are attached.
        this.delegate = newDelegate;

        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
                setTextTypeListener();
            }
        });
    }

    private void setOnClickListener() {

        btnSelectSupervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name argument is a fixed literal, not a value read from any field on this
                // screen.
                delegate.selectSupervisor("dummy");
            }
        });

        btnCreateSupervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN match is checked only here, because updateButtons ignores the confirm
                // field; PIN 1234 with confirm 1243 calls pinsDoNotMatch, and createSupervisor is
                // not called.
                if (validateConfirmPin()) {
                    delegate.createSupervisor(etSupervisorName.getText().toString(), etPin.getText().toString(), etConfirmPin.getText().toString());
                } else {
                    delegate.pinsDoNotMatch();
                }
            }
        });
    }

    /**
     * The enabled state and the background drawable are always set together, so the colour shows
     * whether Create can be tapped.
     */
    private void updateButtons() {

        if ( validateSupervisorName() && validatePin()){
            btnCreateSupervisor.setEnabled(true);
            btnCreateSupervisor.setBackgroundResource(R.drawable.button_green);
        } else {
            btnCreateSupervisor.setEnabled(false);
            btnCreateSupervisor.setBackgroundResource(R.drawable.button_light_gray);
        }
    }

    private boolean validateSupervisorName(){
        // A name made only of spaces counts as non-empty and passes.
        return !etSupervisorName.getText().toString().isEmpty();
    }

    private boolean validatePin(){
        // Only the length is checked here; any restriction on which characters are allowed comes
        // from the field's input type.
        return etPin.getText().toString().length() == PIN_LENGTH;
    }

    private boolean validateConfirmPin(){
        // Exact string equality is required, so a filled PIN with an empty confirmation fails; two
        // empty fields would match, but Create cannot be enabled while the PIN is empty.
        if ( !etConfirmPin.getText().toString().equals(etPin.getText().toString())){
            return false;
        }
        return true;
    }

    /**
     * Each of the three watchers calls updateButtons from onTextChanged, so every edit to any
     * field re-evaluates the Create button.
     */
    private void setTextTypeListener() {

        etSupervisorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etConfirmPin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }



    /**
     * This field is public and also assigned by setDelegate; it is null until one of them sets it.
     */
    public LayoutPebbleAuthorizeCreateSupervisorDelegate delegate;

    /**
     * The screen sends user actions through these callbacks: a supervisor pick, a create request
     * with the raw name and both PIN strings, and a PIN mismatch.
     */
    public interface  LayoutPebbleAuthorizeCreateSupervisorDelegate {
        void selectSupervisor(String name);
        void createSupervisor(String name, String pin, String confirmPin);
        void pinsDoNotMatch();
    }
    //endregion

}
