/*
 * Asks for an email address and passes it to a delegate as a transaction search criterion.
 * initScreen builds a white screen with the logo, a prompt, an email-type edit text, a red Cancel
 * banner and a green Search banner that stays enabled. The address is checked only when Search is
 * tapped: a valid address goes to search, and anything else goes to invalidEmail. As on the
 * sibling screens, setDelegate attaches the click handlers only after runAfterEnoughTimeHasPassed
 * fires.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.util.Patterns;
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

public class LayoutTransactionSearchEmail extends LayoutParent {

    /**
     * invalidEmail is the only feedback path for bad input. This screen shows no error of its own
     * and leaves the field text unchanged.
     */
    public interface LayoutTransactionSearchEmailDelegate {
        void search(String searchCriteria);

        void cancel();

        void invalidEmail();
    }

    AppData appData;
    TextView tvEmailSearch;
    EditText etEmail;
    Button btnSearch, btnCancel;
    PreStyledComponentEngine preStyledComponentEngine;
    public LayoutTransactionSearchEmailDelegate delegate;

    public LayoutTransactionSearchEmail(Context desiredContext) {
        super(desiredContext, R.layout.layout_generic);
    }

    public LayoutTransactionSearchEmail(Context desiredContext, int overallAnimationDurationMillis, int afterAnimationSleepingDurationMillis) {
        super(desiredContext, R.layout.layout_generic, overallAnimationDurationMillis, afterAnimationSleepingDurationMillis);
    }

    public LayoutTransactionSearchEmail(Context desiredContext, int afterAnimationSleepingDurationMillis, int exitAnimation, int enterAnimation, int setInAnimationTimingSplit) {
        super(desiredContext, R.layout.layout_generic, afterAnimationSleepingDurationMillis, exitAnimation, enterAnimation, setInAnimationTimingSplit);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        this.preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        this.layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        tvEmailSearch = componentEngine.createTextView("Please enter email address", new Statics.Rectangle(5, 25, 95, 30));
        stylingEngine.styleTextView(tvEmailSearch, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.NO_GRAVITY | Gravity.LEFT);

        etEmail = preStyledComponentEngine.createEditText(-1, "email",
                new Statics.Rectangle(5, 35, 95, 45), Gravity.CENTER,
                AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.EMAIL);

        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);
        // Unlike the card-digits screen, Search is left enabled and green, because the address is
        // checked on tap rather than while typing.
        btnSearch = preStyledComponentEngine.createBannerButton("Search", AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);

    }

    public void setDelegate(LayoutTransactionSearchEmailDelegate delegate) {
        this.delegate = delegate;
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

        this.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateEmail reads the field itself and this line reads it again. Both reads
                // happen inside the same click, so they see the same text.
                if (validateEmail()) {
                    delegate.search(etEmail.getText().toString());
                } else {
                    delegate.invalidEmail();
                }
            }
        });
    }

    private boolean validateEmail() {
        String emailEdit = etEmail.getText().toString();
        if (emailEdit.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailEdit).matches()) {
            return false;
        }
        return true;
    }
}
