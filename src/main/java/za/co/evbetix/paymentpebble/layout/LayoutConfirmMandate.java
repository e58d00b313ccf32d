/*
 * Shows a mandate's details for the customer to check before it is processed, with Back and
 * Continue banner buttons. initScreen builds the logo, buttons and heading, then
 * createGUICompnents lays out six label and value rows whose value views start empty and disabled.
 * setObject must come after initScreen: it fills those views from an ACObject, formatting both
 * amounts with the merchant's currency format. setDelegate attaches the button listeners through
 * runAfterEnoughTimeHasPassed, and both buttons hand the stored ACObject to the delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.api.objects.ACObject;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutConfirmMandate extends LayoutParent {

    public LayoutConfirmMandateDelegate delegate;
    PreStyledComponentEngine preStyledComponentEngine;
    Button btnBack, btnContinue;
    TextView tvHeading;
    /**
     * Set by setObject and passed to the delegate by both buttons; still null if a button is
     * tapped before setObject runs.
     */
    ACObject acObject;
    AppData appData;
    private TextView tvContractNo;
    private TextView tvAccountID;
    private TextView tvRSAID;
    private TextView passportNumber;
    private TextView tvCollectionAmount;
    private TextView tvMaxAmount;

    public LayoutConfirmMandate(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutConfirmMandate(Context context, int gX, int gY) {
        super(context, R.layout.layout_generic, gX, gY);
    }

    public LayoutConfirmMandate(Context context, int lX, int lY, int gX, int gY) {
        super(context, R.layout.layout_generic, lX, lY, gX, gY);
    }

    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);
        btnBack = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.back), AppStatics.TOP, AppStatics.ButtonColor.DARK_GRAY);
        btnContinue = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Continue), AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
        tvHeading = componentEngine.createTextView("Customer to Confirm Details", new Statics.Rectangle(2,23, 95, 30));
        stylingEngine.styleTextView(tvHeading, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        // Runs after appData and the engines are set above, and must precede setObject, which
        // writes into the views created here.
        createGUICompnents();
    }

    /**
     * Each row pairs a black label on the left, x 2 to 45, with a gray value view from x 45 to 95;
     * value views sit about one unit higher than their labels, e.g. label 31 to 38 and value 30 to
     * 35.
     */
    private void createGUICompnents() {
        //Create the contract number view row
        TextView tvLabelContractNo = componentEngine.createTextView(languageEngine.getText(R.string.contract_no), new Statics.Rectangle(2, 31, 45, 38));
        stylingEngine.styleTextView(tvLabelContractNo, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        tvContractNo = componentEngine.createTextView("",  new Statics.Rectangle(45, 30, 95, 35));
        stylingEngine.styleTextView(tvContractNo, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Disabled so the value is for display only; setObject supplies the text later.
        tvContractNo.setEnabled(false);

        //Account Number View Row
        TextView tvLabelAccountID = componentEngine.createTextView(languageEngine.getText(R.string.account_no), new Statics.Rectangle(2, 39, 45, 46));
        stylingEngine.styleTextView(tvLabelAccountID, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        tvAccountID = componentEngine.createTextView("", new Statics.Rectangle(45, 38, 95, 43));
        stylingEngine.styleTextView(tvAccountID, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvAccountID.setEnabled(false);

        //RSA ID View Row
        TextView tvLabelRSAID = componentEngine.createTextView("Document Type: ", new Statics.Rectangle(2, 47, 45, 54));
        stylingEngine.styleTextView(tvLabelRSAID, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        tvRSAID = componentEngine.createTextView("", new Statics.Rectangle(45, 46, 95, 51));
        stylingEngine.styleTextView(tvRSAID, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvRSAID.setEnabled(false);

        //Passport Number View Row
        TextView tvLabelPassportNumber = componentEngine.createTextView("ID No: ", new Statics.Rectangle(2, 55, 45, 62));
        stylingEngine.styleTextView(tvLabelPassportNumber, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        passportNumber = componentEngine.createTextView("", new Statics.Rectangle(45, 54, 95, 60));
        stylingEngine.styleTextView(passportNumber, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        passportNumber.setEnabled(false);

        //Amount View Row
        TextView tvLabelCollectionAmount = componentEngine.createTextView(languageEngine.getText(R.string.collection_amount), new Statics.Rectangle(2, 63, 45, 70));
        stylingEngine.styleTextView(tvLabelCollectionAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        tvCollectionAmount = componentEngine.createTextView("", new Statics.Rectangle(45, 62, 95, 68));
        stylingEngine.styleTextView(tvCollectionAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvCollectionAmount.setEnabled(false);

        //Maximum Collection View Row
        TextView tvLabelMaxAmount = componentEngine.createTextView(languageEngine.getText(R.string.max_amount), new Statics.Rectangle(2, 71, 45, 78));
        stylingEngine.styleTextView(tvLabelMaxAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        tvMaxAmount = componentEngine.createTextView("", new Statics.Rectangle(45, 69.5f, 95, 77));
        stylingEngine.styleTextView(tvMaxAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvMaxAmount.setEnabled(false);
    }

    /**
     * Requires initScreen to have run, since it writes the value views and reads appData; the
     * object is kept for the button handlers.
     */
    public void setObject(ACObject aco) {
        this.acObject = aco;
        tvContractNo.setText(this.acObject.getContractNumber());
        // An empty account number shows "Not Available"; otherwise the number is shown as given.
        tvAccountID.setText(this.acObject.getAccountNumber().isEmpty() ? "Not Available" : this.acObject.getAccountNumber());
        // Only RSA_ID shows "RSA ID"; any other document type, including null, shows the temporary
        // ID or passport wording.
        tvRSAID.setText(this.acObject.getIdDocumentType() == ACObject.IDDocumentType.RSA_ID ? "RSA ID" : "Temp ID/Passport No.");
        passportNumber.setText(this.acObject.getClientIdentificationNumber());

        // Despite its name, currencyCode holds the formatted amount text; both amounts use the
        // same merchant format, so they display alike.
        String currencyCode = CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), this.acObject.getCollectionAmount());
        tvCollectionAmount.setText(currencyCode);
        String maxAmountCode = CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), this.acObject.getMaximumCollectionAmount());
        tvMaxAmount.setText(maxAmountCode);
    }

    public void setDelegate(LayoutConfirmMandateDelegate delegate) {
        this.delegate = delegate;
        // Listeners are attached only inside this callback, so until it runs Back and Continue do
        // nothing.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same object that setObject displayed, so the delegate processes
                // exactly what the customer saw.
                delegate.processMandate(acObject);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back also passes acObject, the same instance Continue would send.
                delegate.goBack(acObject);
            }
        });
    }

    /**
     * Both methods receive the mandate currently shown on this screen.
     */
    public interface LayoutConfirmMandateDelegate {
        void processMandate(ACObject aco);

        void goBack(ACObject aco);
    }
}
