/*
 * Collects a merchant ID, formats it as 0000-0000-0000 while it is typed, and requests an OTP for
 * it. initScreen creates the field and a disabled Get OTP button. setDelegate defers wiring a
 * click listener and a text watcher. The watcher rewrites the text with dashes after every change
 * and re-evaluates the button. On click, the dashes are stripped, the digits are left-padded to
 * 12, the displayed text is stored in AppData, and the padded value goes to the delegate.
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
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutPebbleAuthorizeMerchantId extends LayoutParent {

    Button btnGetOTP;

    EditText etMerchantID;
    TextView tvMsg;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;

    public LayoutPebbleAuthorizeMerchantId(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutPebbleAuthorizeMerchantId(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutPebbleAuthorizeMerchantId(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        tvMsg = componentEngine.createTextView("Please enter ABSA merchant ID", new Statics.Rectangle(5f,27f,95f,42f));
        stylingEngine.styleTextView(tvMsg, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);

        // The first argument, 14, matches the longest formatted text: 12 digits plus two dashes.
        etMerchantID = preStyledComponentEngine.createEditText(14, "Merchant ID", new Statics.Rectangle(5f,45f,95f,55f), Gravity.CENTER, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.NUMBER);

        // The button stays disabled and grey until updateButtons sees at least 8 characters.
        btnGetOTP = preStyledComponentEngine.createBannerButton("Get OTP", AppStatics.BOTTOM, AppStatics.ButtonColor.LIGHT_GRAY);
        btnGetOTP.setEnabled(false);
    }

    //region Delegate Functionality
    public void setDelegate(LayoutPebbleAuthorizeMerchantIdDelegate newDelegate) {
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

        btnGetOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove '-'
                String inString = etMerchantID.getText().toString();
                // Each dash is removed by rebuilding the string around index i, so the string
                // shrinks while the loop runs.
                for (int i = 0; i < inString.length();i++){
                    if (inString.charAt(i) == '-'){
                        inString = inString.substring(0,i) + inString.substring(i+1,inString.length());
                    }
                }
                // validate only checks that the field is non-empty; when it is empty, an error is
                // shown on the field and nothing is sent.
                if (validate()) {
                    // Pad
                    if (inString.length() < 12) {
                        // The prefix is cut from twelve zeros to the missing length; for example,
                        // 1234567 gets 00000 and becomes 000001234567.
                        String pad = "000000000000".substring(0, 12 - inString.length());
                        inString = pad + inString;
                    }
                    // Store the merchant number as entered
                    AppData.getInstance().merchantNumber = etMerchantID.getText().toString();
                    // The delegate receives the dashless, padded digits, while AppData keeps the
                    // on-screen text with its dashes.
                    delegate.getOTP(inString);
                }
            }
        });
    }

    // merchant id format 0000-0000-0000
    private String insertString(String originalString, String stringToBeInserted, int index) {
        // The original string is returned when it is empty, when the insert is empty, or when
        // index is at or past the end, so a dash is added only when a character follows it.
        if ( originalString.isEmpty() || index >= originalString.length() || stringToBeInserted.isEmpty()) return originalString;
        // For example, "12345" with index 4 gives "1234-5".
        return originalString.substring(0, index) + stringToBeInserted + originalString.substring(index, originalString.length());
    }

    private void updateButtons() {

        // The count includes dashes, so 7 digits shown as "1234-567" are 8 characters and enable
        // the button.
        if ( etMerchantID.getText().length() >= 8 ){
            btnGetOTP.setEnabled(true);
            btnGetOTP.setBackgroundResource(R.drawable.button_green);
        } else {
            btnGetOTP.setEnabled(false);
            btnGetOTP.setBackgroundResource(R.drawable.button_light_gray);
        }
    }

    private boolean validate(){
        if (etMerchantID.getText().toString().isEmpty()){
            // The message is wrapped in a red font tag and parsed with Html.fromHtml so the error
            // text shows in red.
            String errText = "<font color='red'>" + languageEngine.getText(R.string.Merchant_Id_Is_Empty) + "</font>";
            etMerchantID.setError(Html.fromHtml(errText));
            return false;
        }
        return true;
    }

    private void setTextTypeListener() {

        try {
            etMerchantID.addTextChangedListener(new TextWatcher() {
                boolean needCallback; // Set while the watcher rewrites the text itself.

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Not using this one.
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // setText below fires this method again from inside itself; the flag makes
                    // that nested call skip reformatting and clears itself for the next real edit.
                    if (needCallback) {
                        needCallback = false;
                    } else {
                        String str = s.toString();
                        String dashless = str.replaceAll("-", "");
                        // The dash at 8 is inserted first, while the positions still match the
                        // dashless digits; inserting at 4 first would shift them. For example,
                        // "123456789" becomes "12345678-9" and then "1234-5678-9".
                        String inserted = insertString(dashless, "-", 8);
                        inserted = insertString(inserted, "-", 4);

                        if (!str.equals(inserted)) {
                            needCallback = true;
                            // Longer input is cut to 14 characters; 13 pasted digits format to
                            // "1234-5678-90123" and are trimmed to "1234-5678-9012".
                            int endIndex = inserted.length() > 14 ? 14 : inserted.length();
                            etMerchantID.setText(inserted.substring(0,endIndex));
                            // After the rewrite, the cursor is moved to the end of the new text.
                            etMerchantID.setSelection(endIndex);
                        }
                    }
                    // This runs on both the nested and the outer call, so the button always
                    // reflects the final text.
                    updateButtons();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Not using this one.
                }
            });

        } catch (Exception ex) {}

    }



    /**
     * This is null until it is set here or by setDelegate; the click listener reads it when Get
     * OTP is tapped.
     */
    public LayoutPebbleAuthorizeMerchantIdDelegate delegate;

    /**
     * The only callback receives the normalised 12-digit merchant ID.
     */
    public interface  LayoutPebbleAuthorizeMerchantIdDelegate {
        void getOTP(String merchantId);
    }
    //endregion

}
