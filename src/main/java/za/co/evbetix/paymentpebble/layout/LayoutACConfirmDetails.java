/*
 * Shows a white confirmation screen for an authenticated collection, reading every value from the
 * AcRequest held as AppData's current intent request. initScreen builds the logo, a red Cancel and
 * a green Continue banner button, and label/value rows for the contract number, account number,
 * debtor ID type and ID, collection amount and maximum amount. The buttons report back through a
 * delegate, and their click listeners are attached only after setDelegate's delayed callback runs.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.intent.data.ac.AcRequest;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutACConfirmDetails extends LayoutParent {
    /**
     * Helper for creating banner buttons, built in initScreen from the parent's component and
     * styling engines.
     */
    PreStyledComponentEngine preStyledComponentEngine;

    TextView tvHeading;
    Button btnCancel;
    Button btnContinue;
    AppData appData;

    /**
     * All three constructors use the same generic layout resource and differ only in the size and
     * position handed to the parent.
     */
    public LayoutACConfirmDetails(Context context) {
        super(context, R.layout.layout_generic);
    }
    public LayoutACConfirmDetails(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutACConfirmDetails(Context context, int left, int top, int width, int height ){
        super(context, R.layout.layout_generic, left, top, width, height);
    }
    @Override
    protected void initScreen() {
        super.initScreen();
        // Every value below comes from appData.intentRequest cast to AcRequest. This screen must
        // only be shown when the current intent request is an AcRequest; any other type fails the
        // cast.
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context,componentEngine,stylingEngine);
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO,R.drawable.logo_lormevo);

        // The buttons are kept in fields because setOnClickListener attaches handlers to them
        // later.
        btnCancel = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Cancel), AppStatics.TOP, AppStatics.ButtonColor.RED);
        btnContinue = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.Continue), AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);

        // Label rectangles begin at 2 and value rectangles at 45. Each later pair sits about 8
        // further along the second coordinate, so the label rows begin at 31, 39, 47, 55, 63 and
        // 71.
        tvHeading = componentEngine.createTextView(languageEngine.getText(R.string.authenticated_collection),new Statics.Rectangle(2, 23,95,30));
        stylingEngine.styleTextView(tvHeading, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black),1);

        TextView tvContractNumberInfoText = componentEngine.createTextView(languageEngine.getText(R.string.contract_no),new Statics.Rectangle(2,31,42,38));
        stylingEngine.styleTextView(tvContractNumberInfoText, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black),3);

        TextView tvContractNumberTXT = componentEngine.createTextView(((AcRequest)appData.intentRequest).getContractNumber(),new Statics.Rectangle(45,30,95,35));
        stylingEngine.styleTextView(tvContractNumberTXT, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38),19);

        tvContractNumberTXT.setEnabled(false);


        TextView tvAccountNumberInfoText = componentEngine.createTextView(languageEngine.getText(R.string.account_no),new Statics.Rectangle(2,39,42,46));
        stylingEngine.styleTextView(tvAccountNumberInfoText, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black),3);

        TextView tvAccountNumberTXT = componentEngine.createTextView("",new Statics.Rectangle(45,38,95,43));
        stylingEngine.styleTextView(tvAccountNumberTXT, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38),19);

        tvContractNumberTXT.setEnabled(false);
        // An empty account number shows the fixed text Not Available; otherwise the request's
        // value is shown as it is.
        tvAccountNumberTXT.setText(((AcRequest)appData.intentRequest).getAccountNumber().isEmpty() ? "Not Available" : ((AcRequest)appData.intentRequest).getAccountNumber());


        // The ID type is compared ignoring case. PASSPORT or RSA_ID adds an ID Type row and a
        // label for the ID number; passport, for example, shows the value Temp ID/Passport No. Any
        // other type adds neither row, yet the debtor ID below still appears, without a label.
        if(((AcRequest)appData.intentRequest).getDebtorIDType().equalsIgnoreCase("PASSPORT") ) {

            TextView tvIDType = componentEngine.createTextView("ID Type:", new Statics.Rectangle(2, 47, 42, 54));
            stylingEngine.styleTextView(tvIDType, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);

            TextView tvIDTypeValue = componentEngine.createTextView("Temp ID/Passport No.", new Statics.Rectangle(45, 46, 95, 51));
            stylingEngine.styleTextView(tvIDTypeValue, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), 19);

            tvContractNumberTXT.setEnabled(false);


            TextView tvInfoText = componentEngine.createTextView("Temp ID/Passport No:", new Statics.Rectangle(2, 55, 42, 62));
            stylingEngine.styleTextView(tvInfoText, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);
        } else  if(((AcRequest)appData.intentRequest).getDebtorIDType().equalsIgnoreCase("RSA_ID") ) {

            TextView tvIDType = componentEngine.createTextView("ID Type:", new Statics.Rectangle(2, 47, 42, 54));
            stylingEngine.styleTextView(tvIDType, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);

            TextView tvIDTypeValue = componentEngine.createTextView("RSA ID", new Statics.Rectangle(45, 46, 95, 51));
            stylingEngine.styleTextView(tvIDTypeValue, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), 19);

            tvContractNumberTXT.setEnabled(false);


            // Unlike the passport branch, this label text comes from the language engine, so it
            // follows the current language.
            TextView tvInfoText = componentEngine.createTextView(languageEngine.getText(R.string.rsa_id_no), new Statics.Rectangle(2, 55, 42, 62));
            stylingEngine.styleTextView(tvInfoText, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);
        }

        // Shown for every ID type, in the value column of the row that the branches above label.
        TextView tvDebtorId = componentEngine.createTextView(  ((AcRequest)appData.intentRequest).getDebtorID(), new Statics.Rectangle(45, 54, 95, 60));
        stylingEngine.styleTextView(tvDebtorId, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), 19);

        tvContractNumberTXT.setEnabled(false);


        String strCollectionAmount= CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), ((AcRequest)appData.intentRequest).getCollectionAmount().toString());


        // The collection amount is turned into text with toString and then formatted with the
        // merchant's currency format before display.
        strCollectionAmount = CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), ((AcRequest)appData.intentRequest).getCollectionAmount().toString());

        TextView tvInfoAmountText = componentEngine.createTextView(languageEngine.getText(R.string.collection_amount), new Statics.Rectangle(2, 63, 42, 70));
        stylingEngine.styleTextView(tvInfoAmountText, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);

        TextView tvColAmount = componentEngine.createTextView(strCollectionAmount, new Statics.Rectangle(45, 62, 95, 67));
        stylingEngine.styleTextView(tvColAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), 19);

        tvContractNumberTXT.setEnabled(false);

        // The maximum amount is formatted the same way and shown on the last row, below the
        // collection amount.
        String strCollectionMaxAmount= CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), ((AcRequest)appData.intentRequest).getCollectionAmountMax().toString());

        TextView tvInfoMaxAmountText = componentEngine.createTextView(languageEngine.getText(R.string.max_amount), new Statics.Rectangle(2, 71, 42, 78));
        stylingEngine.styleTextView(tvInfoMaxAmountText, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), 3);

        TextView tvMaxColAmount = componentEngine.createTextView(strCollectionMaxAmount, new Statics.Rectangle(45,69,95,74));
        stylingEngine.styleTextView(tvMaxColAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_38), 19);

        tvContractNumberTXT.setEnabled(false);
    }

    /**
     * Set by setDelegate. The button handlers call it at click time, so it must stay non-null
     * while the screen can be tapped.
     */
    public LayoutACConfirmDetailsDelegate delegate;
    public interface LayoutACConfirmDetailsDelegate {
        public void proceedWithACTransaction();
        public void cancelACTransaction();
    }
    /**
     * Stores the delegate at once but attaches the click handlers only inside the callback passed
     * to runAfterEnoughTimeHasPassed. Taps before that callback runs reach no handler set here,
     * and both buttons must already exist from initScreen by then.
     */
    public void setDelegate(LayoutACConfirmDetailsDelegate delegate) {
        this.delegate = delegate;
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
            public void onClick(View view) {

                // Continue only forwards to the delegate; this screen does not start the
                // transaction itself.
                delegate.proceedWithACTransaction();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.cancelACTransaction();

            }
        });
    }
}
