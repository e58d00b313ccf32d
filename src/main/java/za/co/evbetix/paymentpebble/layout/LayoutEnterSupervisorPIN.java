/*
 * Shows the selected supervisor's name and a masked PIN field, and passes the typed PIN to a
 * delegate. initScreen builds the logo, the labels, the edit text and the Cancel and Continue
 * banner buttons, with Continue starting disabled. setDelegate waits for
 * runAfterEnoughTimeHasPassed before wiring the button clicks and the text watcher. From then on
 * each edit re-checks the length, so Continue is enabled with a green background only at exactly
 * PIN_LENGTH characters. Continue hands the field's text to enterSupervisorPin and Cancel calls
 * cancel, each after a vibration.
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
import com.lormevo.gui.engine.AnimationEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.controller.PinController;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutEnterSupervisorPIN extends LayoutParent {

    public interface LayoutEnterSupervisorPINDelegate {
        void enterSupervisorPin(String pin);
        void cancel();
    }

    public static final int PIN_LENGTH = 4;

    short               maxPinLength = PIN_LENGTH;
    AppData             appData;
    PreStyledComponentEngine    preStyledComponentEngine;
    AnimationEngine     animationEngine;

    public LayoutEnterSupervisorPINDelegate delegate;
    ArrayList<Button>   keypadButtons;
    PinController controller;

    Button btnCancel, btnEnter;
    TextView tvTitle;
    EditText etPin;

    public LayoutEnterSupervisorPIN(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutEnterSupervisorPIN(Context context, int x, int y) {
        super(context, R.layout.layout_generic, x, y);
    }

    public LayoutEnterSupervisorPIN(Context context, int x, int y, int w, int h) {
        super(context, R.layout.layout_generic, x, y, w, h);
    }

    @Override
    protected void initScreen() {
        super.initScreen(Long.valueOf(1100L));

        appData = AppData.getInstance();

        animationEngine = new AnimationEngine();

        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        // Logo
        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        TextView tvLabelSelectedSupervisor = componentEngine.createTextView("Selected supervisor: ", new Statics.Rectangle(5, 20, 95, 30));
        stylingEngine.styleTextView(tvLabelSelectedSupervisor, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT|Gravity.CENTER_VERTICAL);

        // The name is read once from AppData when the screen is built, so later changes to
        // selectedSupervisorName do not show here.
        TextView tvSupervisorName = componentEngine.createTextView(appData.selectedSupervisorName, new Statics.Rectangle(5, 25, 95, 35));
        stylingEngine.styleTextView(tvSupervisorName, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER);

        //textview
        tvTitle = componentEngine.createTextView("Please enter supervisor PIN", new Statics.Rectangle(5, 30, 95, 40));
        stylingEngine.styleTextView(tvTitle, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT|Gravity.CENTER_VERTICAL);

        // PIN Entry box
        etPin = preStyledComponentEngine.createEditText(PIN_LENGTH, "Enter Pin", new Statics.Rectangle(5, 40, 95, 50), Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.SUPERVISOR_PIN);
        etPin.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //banner buttons
        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);
        btnEnter = preStyledComponentEngine.createBannerButton("Continue", AppStatics.BOTTOM, AppStatics.ButtonColor.LIGHT_GRAY);
        // Stays disabled until the text watcher sees a full-length PIN; that watcher is attached
        // only in setDelegate's delayed callback.
        btnEnter.setEnabled(false);

        animationEngine.startAnimation();
    }

    public boolean requestClose() {
        super.requestClose();
        return true;
    }

    public void setController(PinController controller) {
        this.controller = controller;
    }

    /**
     * Both the click handlers and the text watcher are attached only after the delay; text typed
     * before then does not enable Continue until the next edit.
     */
    public void setDelegate(LayoutEnterSupervisorPINDelegate delegate) {
        this.delegate = delegate;

        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                LayoutEnterSupervisorPIN.this.setOnClickListener();
                LayoutEnterSupervisorPIN.this.setTextTypeListener();
            }
        });
    }

    public void setOnClickListener() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appData.workflowActivity.vibratePhone();
                delegate.cancel();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appData.workflowActivity.vibratePhone();
                // The watcher keeps this button enabled only at PIN_LENGTH characters, so the
                // delegate receives the field's text as typed at that length.
                delegate.enterSupervisorPin(etPin.getText().toString());
            }
        });
    }

    /**
     * True only for exactly PIN_LENGTH characters, e.g. "123" fails and "1234" passes.
     */
    private boolean validatePin() {
        String pin = etPin.getText().toString();
        return pin.length() == PIN_LENGTH;
    }

    private void setTextTypeListener()
    {
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Reads etPin rather than s; both already hold the text after the change. The
               // background is switched along with the enabled state, so the button looks active
               // only when it is usable.
               if(validatePin()) {
                   btnEnter.setEnabled(true);
                   btnEnter.setBackgroundResource(R.drawable.button_green);
               }
                else  {
                   btnEnter.setEnabled(false);
                   btnEnter.setBackgroundResource(R.drawable.button_light_gray);
               }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
