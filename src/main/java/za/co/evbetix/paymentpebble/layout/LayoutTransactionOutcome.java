/*
 * Shows the result of a finished card transaction in three steps. initScreen lays out a logo
 * heading bar, three empty text views for the result, the amount and the details, and a green Done
 * banner. setOutcome fills those views from a TransactionSummary, so it must be called after
 * initScreen. setDelegate binds Done to delegateDone only once runAfterEnoughTimeHasPassed fires
 * its callback, so Done does nothing until then.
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
import com.lormevo.pebble.api.bean.TransactionSummary;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * Shows the result of the card transaction just finished (AppData.transactionResultSummary):
 * approved or declined, the amount, the result text, the card and the reference. Done hands back
 * to the workflow.
 */
public class LayoutTransactionOutcome extends LayoutParent {

    /**
     * Read when Done is clicked, so the listener that receives the tap is whichever one this field
     * holds at that moment.
     */
    public LayoutTransactionOutcomeDelegate delegate;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * initScreen creates these empty, and setOutcome is the only place that gives them text.
     */
    TextView tvResult, tvAmount, tvDetails;
    Button btnDone;

    public LayoutTransactionOutcome(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutTransactionOutcome(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutTransactionOutcome(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        tvResult = componentEngine.createTextView("", new Statics.Rectangle(5, 35, 95, 42));
        stylingEngine.styleTextView(tvResult, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        tvAmount = componentEngine.createTextView("", new Statics.Rectangle(5, 43, 95, 52));
        stylingEngine.styleTextView(tvAmount, Statics.StyleTextSize.CURRENCY_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        tvDetails = componentEngine.createTextView("", new Statics.Rectangle(5, 55, 95, 84));
        stylingEngine.styleTextView(tvDetails, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        btnDone = preStyledComponentEngine.createBannerButton("Done", AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
    }

    /**
     * Fills the screen from the summary. A null summary shows only that no result is available.
     */
    public void setOutcome(TransactionSummary summary) {
        // With no summary, the amount and details stay empty and no icon is created.
        if (summary == null) {
            tvResult.setText("No transaction result");
            return;
        }

        // The icon is created here rather than in initScreen because which image to show depends
        // on approval; each call to setOutcome creates another image.
        componentEngine.createImage(new Statics.Rectangle(50, 24, Statics.proportional, 34),
                summary.isApproved() ? R.drawable.icon_success : R.drawable.icon_warning);
        tvResult.setText(summary.isApproved() ? "Transaction approved" : "Transaction declined");
        // The currency format comes from the merchant information, so the amount is left blank
        // until that has been loaded. The amount is passed as its decimal string, for example 1250
        // becomes "1250", and CurrencyUtil formats it.
        if (appData.merchantInfo != null) {
            tvAmount.setText(CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), String.valueOf(summary.getAmount())));
        }

        // Each part is skipped when it is null, and the reference is also skipped when it is
        // empty. For example, resultDesc "Approved", type "Purchase", last digits "1234" and no
        // reference give "Approved\n\nPurchase\nCard: **** 1234\n".
        StringBuilder details = new StringBuilder();
        if (summary.getResultDesc() != null) {
            details.append(summary.getResultDesc()).append("\n\n");
        }
        if (summary.getTransactionTypeDesc() != null) {
            details.append(summary.getTransactionTypeDesc()).append("\n");
        }
        if (summary.getCardLast4Digits() != null) {
            details.append("Card: **** ").append(summary.getCardLast4Digits()).append("\n");
        }
        if (summary.getReferenceNumber() != null && !summary.getReferenceNumber().isEmpty()) {
            details.append("Reference: ").append(summary.getReferenceNumber());
        }
        tvDetails.setText(details.toString());
    }

    public void setDelegate(LayoutTransactionOutcomeDelegate delegate) {
        this.delegate = delegate;
        // The click handler is attached only after the delay, so Done stays inert until then.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutTransactionOutcome.this.delegate.delegateDone();
                    }
                });
            }
        });
    }

    public interface LayoutTransactionOutcomeDelegate {
        void delegateDone();
    }
}
