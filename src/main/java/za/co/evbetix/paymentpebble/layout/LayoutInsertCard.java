/*
 * Card insert-or-swipe screen for a transaction, with a red cancel button at the top and a bottom
 * pay button that starts hidden. The heading depends on appData.selectedTransactionType. For goods
 * and services or for refunds it shows the merchant name and amount inside a rounded frame; for
 * authenticated collections it shows a logo and an empty heading text. Both buttons get click
 * handlers only after setDelegate runs, through a deferred callback, and those handlers forward
 * clicks to the delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutInsertCard extends LayoutParent {

    public LayoutInsertCardDelegate delegate;

    public LayoutInsertCard(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutInsertCard(Context context, int left, int top) {
        super(context, R.layout.layout_generic, left, top);
    }

    public LayoutInsertCard(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Neither button has a click listener until the deferred callback from setDelegate has run.
     */
    Button btnCancel, btnPayWithZapper;

    /**
     * Here all the data first comes: called when this screen is inflated
     * <p>
     * If you need to access the display use getRoot()
     */
    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);

        TextView tv1 = componentEngine.createTextView(languageEngine.getText(R.string.insert_or_swipe_card), new Statics.Rectangle(5, 50, 95, 70));
        stylingEngine.styleTextView(tv1, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        // Stays empty for transaction types other than the two handled below, so the heading text
        // view then shows nothing.
        String text = "";
        if (appData.selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_GOODS_SERVICES) {
            text = "<center>You are paying<br><b>"+ AppData.getInstance().merchantInfo.getMerchantName()+"</b><br>";
            // The amount is shown after a literal "R" prefix, exactly as getAmount returns it,
            // with no formatting here.
            text = text + "Amount : <b>R" + appData.transactionAmount.getAmount() + "</b></center>";
            // Draws a rounded outline with a transparent fill around the heading area, behind the
            // text view created below.
            stylingEngine.styleFrame(componentEngine.createRoundedFrame(AppStatics.HEADING_BAR_ONE),
                    stylingEngine.getResourceColor(R.color.transparrent), stylingEngine.getResourceColor(R.color.gray_38), 20, 2);
        } else if (appData.selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_REFUND) {

            text = "<center>Receiving refund from<br><b>"+AppData.getInstance().merchantInfo.getMerchantName()+"</b><br>";
            text = text + "Amount : <b>R" + appData.transactionAmount.getAmount() + "</b></center>";
            stylingEngine.styleFrame(componentEngine.createRoundedFrame(AppStatics.HEADING_BAR_ONE),
                    stylingEngine.getResourceColor(R.color.transparrent), stylingEngine.getResourceColor(R.color.gray_38), 20, 2);
        } else if (appData.selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS) {
            // This branch adds only the logo and leaves text empty, so no merchant details appear
            // for this type.
            componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);
        }

        // Created for every transaction type over HEADING_BAR_ONE; Html.fromHtml supplies the bold
        // and line-break markup.
        TextView info = componentEngine.createTextView("", AppStatics.HEADING_BAR_ONE);
        info.setText(Html.fromHtml(text));
        stylingEngine.styleTextView(info, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
        btnPayWithZapper = preStyledComponentEngine.createBannerButton("Pay With Zapper", AppStatics.BOTTOM, AppStatics.ButtonColor.DARK_GRAY);
        // Nothing in this class makes this button visible again, so its listener can only fire if
        // other code shows it.
        btnPayWithZapper.setVisibility(View.GONE);

        Debug.logDebug("ApiUserInfo", "IS_ZAPPER_ENABLED : false - Launch Type: " + appData.launchType + " - Zapper Bundle Available : " + appData.isZapperBundleAvailable);

    }

    /**
     * The delegate is stored before the listeners are attached, so by the time a button can
     * respond, delegate is already set.
     */
    public void setDelegate(LayoutInsertCardDelegate delegate) {
        this.delegate = delegate;
        //Because setOnClickListener needs the delegate now exist. Ensured it does by attaching it to a callback
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }

        });

    }
    private void setOnClickListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                delegate.cancelTransaction();
            }
        });
        btnPayWithZapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                delegate.payWithZapper();

            }
        });
    }

    /**
     * Interface used to notify the parent activity which button was clicked
     */
    public interface LayoutInsertCardDelegate {
        void cancelTransaction();
        void payWithZapper();

    }
}
