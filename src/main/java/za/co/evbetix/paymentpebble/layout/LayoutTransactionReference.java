/*
 * Builds a screen that asks for a transaction reference and reports the user's choice to a
 * delegate. initScreen lays out the logo, a prompt, a text field and two banner buttons, Cancel at
 * the top and Continue at the bottom, then starts an AnimationEngine. Click handlers are not wired
 * during layout. setDelegate stores the delegate and attaches the handlers through
 * runAfterEnoughTimeHasPassed, so the buttons react only once that callback has run.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.engine.AnimationEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutTransactionReference extends LayoutParent {

    /**
     * Callbacks for the two outcomes of this screen. The click handlers call them on the delegate
     * field with no null check, so a non-null delegate must be stored before either button is
     * tapped.
     */
    public interface LayoutTransactionReferenceDelegate {
        void enterReference(String reference);

        void cancel();
    }

    AppData appData;
    AnimationEngine animationEngine;
    PreStyledComponentEngine preStyledComponentEngine;
    TextView tvTitle;
    EditText etReference;
    Button btnEnter, btnCancel;
    public LayoutTransactionReferenceDelegate delegate;
    String referenceRegex = "[A-Za-z1-9 ]{1,10}";

    public LayoutTransactionReference(Context desiredContext) {
        super(desiredContext, R.layout.layout_generic);
    }

    public LayoutTransactionReference(Context desiredContext, int overallAnimationDurationMillis, int afterAnimationSleepingDurationMillis) {
        super(desiredContext, R.layout.layout_generic, overallAnimationDurationMillis, afterAnimationSleepingDurationMillis);
    }

    public LayoutTransactionReference(Context desiredContext, int afterAnimationSleepingDurationMillis, int exitAnimation, int enterAnimation, int setInAnimationTimingSplit) {
        super(desiredContext, R.layout.layout_generic, afterAnimationSleepingDurationMillis, exitAnimation, enterAnimation, setInAnimationTimingSplit);
    }

    @Override
    protected void initScreen() {
        // Uses the LayoutParent overload that takes a long, while the other screens in this
        // package call the no-argument form.
        super.initScreen(1100L);

        appData = AppData.getInstance();
        this.animationEngine = new AnimationEngine();
        // Shares this layout's componentEngine and stylingEngine, so the edit text and buttons it
        // builds go through the same engines as the title and logo.
        this.preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        tvTitle = componentEngine.createTextView("Please enter transaction reference", new Statics.Rectangle(5, 30, 95, 40));
        stylingEngine.styleTextView(tvTitle, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER | Gravity.LEFT);

        etReference = preStyledComponentEngine.createEditText(10, "reference",
                new Statics.Rectangle(5, 40, 95, 50), Gravity.CENTER,
                AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.TEXT);

        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);
        btnEnter = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Continue), AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);

        animationEngine.startAnimation();

    }

    @Override
    public boolean requestClose() {
        // Runs the parent's close handling but discards its result, so this screen always reports
        // the close as accepted.
        super.requestClose();
        return true;
    }

    public void setDelegate(LayoutTransactionReferenceDelegate delegate) {
        this.delegate = delegate;

        // Listeners are attached in a deferred callback rather than directly here. Until
        // runAfterEnoughTimeHasPassed fires, taps on Cancel or Continue have no handler from this
        // class.
        this.runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    public void setOnClickListener() {
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrates before handing control to the delegate, as the Cancel handler does on
                // every screen in this package.
                appData.workflowActivity.vibratePhone();
                delegate.cancel();
            }
        });

        this.btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appData.workflowActivity.vibratePhone();
                // Reads the field at click time and forwards the text exactly as it stands,
                // including an empty string. This handler applies no format check before calling
                // enterReference.
                String reference = etReference.getText().toString();
                delegate.enterReference(reference);
            }
        });
    }

    private boolean validateReference() {

        String reference = null;
        reference = etReference.getText().toString();
        if (reference.matches(referenceRegex)) {
            return true;
        } else {
            return false;
        }
    }

    private void setTextTypeListener() {
        etReference.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (validateReference()) {
                    btnEnter.setEnabled(true);
                    btnEnter.setBackgroundResource(R.drawable.button_green);
                    etReference.setError(null);
                } else {
                    btnEnter.setEnabled(false);
                    btnEnter.setBackgroundResource(R.drawable.button_light_gray);
                    String errorMessage = languageEngine.getText(R.string.Invalid_Reference);
                    errorMessage = "<font color='red'>" + errorMessage + "</font>";
                    etReference.setError(Html.fromHtml(errorMessage));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
