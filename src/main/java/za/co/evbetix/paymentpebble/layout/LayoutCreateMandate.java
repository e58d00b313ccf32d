/*
 * Builds a form for creating a mandate from a contract number, an ID type and number, an account
 * number, an installment amount and a maximum amount, and hands the result to a delegate.
 * initScreen lays out the views and registers listeners that keep the ID field and the two amount
 * fields in shape while the user types. The two amount watchers leave their values in fields that
 * validate and the process button read later, so the amounts only count once a watcher has run.
 * Buttons respond only after setDelegate has scheduled setOnClickListener.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import java.text.DecimalFormat;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.api.objects.ACObject;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * Screen whose views are all created in initScreen; its fields hold the live amount state shared
 * between the text watchers, validate and the click handler.
 */
public class LayoutCreateMandate extends LayoutParent {
    private TextView tvIDHeading;
    private RadioButton radRSAID, radPassport;
    private RadioGroup radioGroup;


    /**
     * Callbacks for the host: confirmMandate receives a mandate that passed validate, showError
     * receives the first message validate produced, and goBack is called from the back button.
     */
    public interface LayoutCreateMandateDelegate {
        void confirmMandate(ACObject acObject);

        void goBack();

        void showError(String error);
    }

    /**
     * Read on every button click, so it must be set through setDelegate before a click can be
     * handled.
     */
    public LayoutCreateMandateDelegate delegate;

    AppData appData;

    PreStyledComponentEngine preStyledComponentEngine;

    Button btnBack, btnProcessMandate;

    TextView tvHeading;

    EditText edtContractNo, edtIDNo, edtAccountNo;
    EditText edtInstallmentAmount, edtMaxAmount;

    /**
     * Decimal separator stripped from typed amounts and used to build the zero display; initScreen
     * fixes it to a dot.
     */
    private char sep;
    private String symbols;
    /**
     * Scratch strings written by both amount watchers; each watcher overwrites them before
     * reading, so they carry nothing between calls.
     */
    private String currentAmountString = "";
    float currentTextSize;
    private DecimalFormat format;
    private String formattedAmount = "";
    /**
     * Amounts in cents as parsed by the watchers; 0 while a field is empty, which validate treats
     * as missing.
     */
    private double maxAmount;
    private double installmentAmount;

    /**
     * Digits of the amount text with symbol, dot and commas removed, taken before reformatting, so
     * leading zeros stay: typing 5 into "0.00" leaves "0005". These strings are what the mandate
     * receives.
     */
    private String installmentAmountWithNoDot;
    private String maxAmountWithNoDot;


    /**
     * All three constructors inflate the same generic layout and differ only in the size and
     * position passed to the parent.
     */
    public LayoutCreateMandate(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutCreateMandate(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutCreateMandate(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    /**
     * Creates every view, then sets the currency symbol and separator, and only then registers the
     * text listeners, because the amount watchers read symbols and sep.
     */
    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();

        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        btnBack = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.back), AppStatics.TOP, AppStatics.ButtonColor.DARK_GRAY);
        btnProcessMandate = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.process_mandate), AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);

        tvHeading = componentEngine.createTextView("Create Mandate", new Statics.Rectangle(2, 25, 98, 31));
        stylingEngine.styleTextView(tvHeading, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
        tvHeading.setTypeface(null, Typeface.BOLD);

        TextView tvCreditor = componentEngine.createTextView("Creditor: " +appData.merchantInfo.getMerchantName(), new Statics.Rectangle(2, 32, 98, 38));
        stylingEngine.styleTextView(tvCreditor, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        TextView tvContractNo = componentEngine.createTextView("Contract No: ", new Statics.Rectangle(2, 39, 45, 45));
        stylingEngine.styleTextView(tvContractNo, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
        edtContractNo = preStyledComponentEngine.createEditText(14, "", new Statics.Rectangle(46, 37.5f, 95, 42.5f), Gravity.CENTER, AppStatics.EditTextType.NEXT, AppStatics.EditTextInputType.TEXT);

        TextView tvRadBtnIDType = componentEngine.createTextView("ID Type: ", new Statics.Rectangle(2, 46, 30, 52));
        stylingEngine.styleTextView(tvRadBtnIDType, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        // The two radio buttons share this group, so checking one unchecks the other and fires the
        // group listener registered later.
        radioGroup = componentEngine.createRadioGroup(new Statics.Rectangle(30, 44, 95, 55));
        radRSAID = componentEngine.createRadioButton(radioGroup, "RSA ID", 3.5f);
        radPassport = componentEngine.createRadioButton(radioGroup, "Temp ID/Passport No.", 8);
        // Checked before setTextTypeListener runs, so this default does not fire the listener that
        // clears the ID field.
        radRSAID.setChecked(true);

        tvIDHeading = componentEngine.createTextView("RSA ID No: ", new Statics.Rectangle(2, 56, 45, 62));
        stylingEngine.styleTextView(tvIDHeading, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
        edtIDNo = preStyledComponentEngine.createEditText(13, "RSA ID No", new Statics.Rectangle(46, 54.5f, 95, 59.5f), Gravity.CENTER, AppStatics.EditTextType.NEXT, AppStatics.EditTextInputType.NUMBER);

        TextView tvAccountNo = componentEngine.createTextView("Account No: ", new Statics.Rectangle(2, 63, 45, 69));
        stylingEngine.styleTextView(tvAccountNo, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
        edtAccountNo = preStyledComponentEngine.createEditText(19, "", new Statics.Rectangle(46, 61.5f, 95, 66.5f), Gravity.CENTER, AppStatics.EditTextType.NEXT, AppStatics.EditTextInputType.NUMBER);
        // Initial size of the account field's text; the account watcher restyles it between large
        // and medium.
        currentTextSize = edtAccountNo.getTextSize();

        TextView tvInstallmentAmount= componentEngine.createTextView("Installment Amount: ", new Statics.Rectangle(2, 70, 45, 76));
        stylingEngine.styleTextView(tvInstallmentAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
        edtInstallmentAmount = preStyledComponentEngine.createEditText(-1, "", new Statics.Rectangle(46, 68.5f, 95, 73.5f), Gravity.CENTER, AppStatics.EditTextType.NEXT, AppStatics.EditTextInputType.NUMBER);

        TextView tvMaxAmount = componentEngine.createTextView("Max Amount: ", new Statics.Rectangle(2, 77, 45, 83));
        stylingEngine.styleTextView(tvMaxAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
        edtMaxAmount = preStyledComponentEngine.createEditText(-1, "", new Statics.Rectangle(46, 76.5f, 95, 80.5f), Gravity.CENTER, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.NUMBER);

        format = (DecimalFormat) DecimalFormat.getInstance();
        symbols = appData.merchantInfo.getCurrencyFormat().getSymbol();
        // The separator is a dot whatever the device locale; the watchers also turn any comma
        // produced by String.format into a dot to match.
        sep = '.';
        setTextTypeListener();
    }

    /**
     * Stores the delegate, then wires the buttons only after the delay given by
     * runAfterEnoughTimeHasPassed; until then taps on either button do nothing.
     */
    public void setDelegate(LayoutCreateMandateDelegate delegate) {
        this.delegate = delegate;

        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }


    /**
     * Prefills the form from an existing mandate. Setting the amount texts runs the amount
     * watchers, which reformat the text and refresh the parsed amounts.
     */
    public void setObject(ACObject acObject) {
            edtAccountNo.setText(acObject.getAccountNumber());
            edtContractNo.setText(acObject.getContractNumber());
            edtInstallmentAmount.setText(acObject.getCollectionAmount());
            edtMaxAmount.setText(acObject.getMaximumCollectionAmount());

            // Changing the checked radio fires the group listener, which clears the ID field and
            // swaps its length filter and input type, so the ID number must be set after the radio
            // change, as in both branches.
            if (acObject.getIdDocumentType() == ACObject.IDDocumentType.PASSPORT){
                radPassport.setChecked(true);
                radRSAID.setChecked(false);
                edtIDNo.setText(acObject.getClientIdentificationNumber());
            }
            else {
                radRSAID.setChecked(true);
                radPassport.setChecked(false);
                edtIDNo.setText(acObject.getClientIdentificationNumber());
            }

    }

    /**
     * Runs once the delegate is set; each click goes straight to the delegate.
     */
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
                // validate returns null when the form is acceptable, otherwise a localized message
                // for the first failing check.
                String error = validate();
                if (error == null) {

                    // Text fields are trimmed; the amounts are passed as the digit strings kept by
                    // the watchers. These cannot be null here, because validate rejects an amount
                    // of 0, and a positive amount is only set by the watcher that also fills the
                    // string.
                    ACObject acObject = new ACObject(edtContractNo.getText().toString().trim(),
                            edtAccountNo.getText().toString().trim(),
                            radRSAID.isChecked() ? ACObject.IDDocumentType.RSA_ID : ACObject.IDDocumentType.PASSPORT,
                            edtIDNo.getText().toString().trim(),
                            installmentAmountWithNoDot,
                            maxAmountWithNoDot
                           );

                    delegate.confirmMandate(acObject);
                } else {
                    delegate.showError(error);
                }
            }
        });
    }

    /**
     * Registers the ID type listener and the watchers for the two amount fields and the account
     * field.
     */
    private void setTextTypeListener() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The old ID is dropped on every type change because it may not fit the new length
                // or input type.
                edtIDNo.setText("");
                if (radRSAID.isChecked()){

                    InputFilter[] fArray;


                    // setFilters replaces the whole filter array, so the RSA ID limit of 13
                    // characters becomes the only filter on the field.
                    fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(13);
                    edtIDNo.setFilters(fArray);
                    edtIDNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edtIDNo.setHint("RSA ID No");

                    tvIDHeading.setText("RSA ID No:");
                }
                else if (radPassport.isChecked()) {
                    InputFilter[] fArray;


                    // Passport numbers get a 15 character limit and free text input instead of
                    // digits only.
                    fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(15);
                    edtIDNo.setFilters(fArray);
                    edtIDNo.setInputType(InputType.TYPE_CLASS_TEXT);
                    edtIDNo.setHint("Temp ID/Passport No.");
                    tvIDHeading.setText("Temp ID/Passport No.");
                }

            }
        });


        // Typed digits are treated as cents and redisplayed as a currency amount
        edtInstallmentAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher removes itself before calling setText and adds itself back at the
                // end; without that, the reformat would fire this method again for its own change.
                edtInstallmentAmount.removeTextChangedListener(this);

                // Reads the whole field rather than the changed range, since each keystroke is
                // reparsed from the full text.
                currentAmountString = edtInstallmentAmount.getText().toString();

                if (currentAmountString.isEmpty()) {
                    installmentAmountWithNoDot = currentAmountString.replace(String.valueOf(sep), "");
                    installmentAmountWithNoDot = installmentAmountWithNoDot.replace(symbols, "");
                    installmentAmountWithNoDot = installmentAmountWithNoDot.replace(",", "");

                    installmentAmount = 0;
                } else {


                    // Example: "R1.23" plus a typed 4 gives "R1.234", which strips to "1234" and
                    // parses as 1234 cents, with R standing for the currency symbol.
                    installmentAmountWithNoDot = currentAmountString.replace(String.valueOf(sep), "");
                    installmentAmountWithNoDot = installmentAmountWithNoDot.replace(symbols, "");
                    installmentAmountWithNoDot = installmentAmountWithNoDot.replace(",", "");
                    // The stripped text must contain only digits; anything else left after
                    // removing the symbol, dots and commas makes parseDouble throw.
                    installmentAmount = Double.parseDouble(installmentAmountWithNoDot);
                }


                // 1234 cents becomes "12.34" and then "R12.34". Deleting a character works the
                // same way: "R12.3" strips to "123" and shows "R1.23".
                formattedAmount = symbols + String.format("%.2f", installmentAmount / 100);
                // String.format follows the default locale, which may use a comma as the decimal
                // mark; replacing it keeps the dot that the stripping step expects on the next
                // keystroke.
                formattedAmount = formattedAmount.replace(",", ".");

                // Digits reduced to "00", as after deleting from "R0.00", are shown as the zero
                // display built from symbols and sep.
                if (!installmentAmountWithNoDot.equals(new String("00")))
                    edtInstallmentAmount.setText(formattedAmount);
                else
                    edtInstallmentAmount.setText(symbols + "0" + sep + "00");
                // The cursor is moved to the end so the next digit always appends and shifts the
                // cents left.
                edtInstallmentAmount.setSelection(edtInstallmentAmount.getText().toString().length());

                // Listener restored only after setText and setSelection, so those changes are not
                // parsed again.
                edtInstallmentAmount.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtMaxAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same cents handling as the installment watcher, writing maxAmount and
                // maxAmountWithNoDot instead.
                edtMaxAmount.removeTextChangedListener(this);

                currentAmountString = edtMaxAmount.getText().toString();

                if (currentAmountString.isEmpty()) {
                    maxAmountWithNoDot = currentAmountString.replace(String.valueOf(sep), "");
                    maxAmountWithNoDot = maxAmountWithNoDot.replace(symbols, "");
                    maxAmountWithNoDot = maxAmountWithNoDot.replace(",", "");

                    maxAmount = 0;
                } else {


                    maxAmountWithNoDot = currentAmountString.replace(String.valueOf(sep), "");
                    maxAmountWithNoDot = maxAmountWithNoDot.replace(symbols, "");
                    maxAmountWithNoDot = maxAmountWithNoDot.replace(",", "");
                    maxAmount = Double.parseDouble(maxAmountWithNoDot);
                }


                // Example: "0005" parses to 5 cents and is shown as the symbol followed by "0.05".
                formattedAmount = symbols + String.format("%.2f", maxAmount / 100);
                formattedAmount = formattedAmount.replace(",", ".");

                if (!maxAmountWithNoDot.equals(new String("00")))
                    edtMaxAmount.setText(formattedAmount);
                else
                    edtMaxAmount.setText(symbols + "0" + sep + "00");
                edtMaxAmount.setSelection(edtMaxAmount.getText().toString().length());

                edtMaxAmount.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Keeps long account numbers readable by switching the text style on each change.
        edtAccountNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // More than 12 characters switches to medium text and 12 or fewer back to large,
                // so up to 19 digits can fit in the field.
                if(edtAccountNo.getText().toString().length() > 12){
                    stylingEngine.styleEditText(edtAccountNo, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER);

                }
                else {
                    stylingEngine.styleEditText(edtAccountNo, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Checks run in a fixed order and the first failure wins: contract number, ID number for the
     * chosen type, account length, then both amounts.
     */
    private String validate() {
        String debtorContractNo = edtContractNo.getText().toString();
        String debtorIDNo = edtIDNo.getText().toString();
        String debtorAccountNo = edtAccountNo.getText().toString();

        // Only emptiness is checked; a contract number of spaces passes here and is trimmed to
        // empty when the mandate is built.
        if (debtorContractNo.isEmpty()) {
            return languageEngine.getText(R.string.ac_contract_number_missing);
        }

        if (radRSAID.isChecked()) {
            if (debtorIDNo.isEmpty()) {
                return languageEngine.getText(R.string.ac_missing_debtor_id);
            } else if(debtorIDNo.trim().length()!=13){
                return languageEngine.getText(R.string.ac_debtor_id_too_long).replace("{1}", "13");
            }
        } else if (radPassport.isChecked()) {
            if (debtorIDNo.isEmpty()) {
                return languageEngine.getText(R.string.ac_missing_passport_number);
            }
            else if(debtorIDNo.trim().length()>13){
                return languageEngine.getText(R.string.ac_passport_number_too_long).replace("{1}", "13");
            }
        }

        // Only an upper bound of 19 characters is checked, so an empty account number passes; the
        // else branch only logs the length.
        if(debtorAccountNo.trim().length()>19){
            return languageEngine.getText(R.string.ac_account_number_too_long).replace("{1}", "19");
        } else {
            Debug.logError("TRACE", "account number length: " + debtorAccountNo.trim().length());
        }

        // Amounts are the cents values parsed by the watchers; a field never typed into is still 0
        // and fails here.
        if(installmentAmount<=0){
            return languageEngine.getText(R.string.ac_collection_amount_must_be_greater_than_zero);
        }

        if(maxAmount<=0){
            return languageEngine.getText(R.string.ac_collection_max_amount_must_be_greater_than_zero);
        }

        // Equal amounts pass: an installment of 1000 cents with a maximum of 1000 cents is
        // accepted, while a maximum of 999 is rejected.
        if(maxAmount<installmentAmount){
            return languageEngine.getText(R.string.ac_collection_max_amount_must_be_greater_or_equal_to_collection_amount);
        }

        // null tells the click handler to build the mandate and call confirmMandate.
        return null;
    }

}
