/*
 * Asks the user to confirm the displayed amount before a payment or refund goes ahead. initScreen
 * draws a framed heading naming the merchant from AppData, a confirm icon, the question, and No
 * and Yes banner buttons. The buttons get listeners only inside the callback setDelegate passes to
 * runAfterEnoughTimeHasPassed, so taps before then do nothing. Yes calls submitAmount and No calls
 * cancelTransaction on the stored delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutConfirmAmount extends LayoutParent
{
	public LayoutConfirmAmountDelegate delegate;
	PreStyledComponentEngine preStyledComponentEngine;
	Button btnYes, btnNo;
    ImageView imgIcon;
    TextView tvMessage;
    AppData appData;

	public LayoutConfirmAmount(Context context)
	{
		super(context,R.layout.layout_generic);
	}
    
	public LayoutConfirmAmount(Context context, int gX, int gY) 
	{
		super(context,R.layout.layout_generic, gX, gY);
	}
	
	public LayoutConfirmAmount(Context context, int lX, int lY, int gX, int gY)
	{		
		super(context,R.layout.layout_generic, lX, lY, gX, gY);
	}
    
	@Override
    protected void initScreen() 
	{
		super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        // The rounded frame uses the same HEADING_BAR_ONE rectangle as the heading text created
        // below, so the text is laid over the framed area.
        stylingEngine.styleFrame(componentEngine.createRoundedFrame(AppStatics.HEADING_BAR_ONE), stylingEngine.getResourceColor(R.color.transparrent), stylingEngine.getResourceColor(R.color.gray_38), 20, 2);

        // With merchant name "Shop" this renders as "You are paying" above a bold "Shop".
        String header = "<center>You are paying<br><b>" + AppData.getInstance().merchantInfo.getMerchantName() + "</b><br>";
        // Only refunds switch to the receiving wording; every other transaction type keeps the
        // paying wording.
        if (appData.selectedTransactionType == AppStatics.SelectedTransactionType.TRANSACTION_TYPE_REFUND) {
            header = "<center>Receiving refund from<br><b>" + AppData.getInstance().merchantInfo.getMerchantName() + "</b><br>";
        }

        TextView tvHeading = componentEngine.createTextView("", AppStatics.HEADING_BAR_ONE);
        // Html.fromHtml turns the markup into styled text, which is how the merchant name shows in
        // bold.
        tvHeading.setText(Html.fromHtml(header));
        stylingEngine.styleTextView(tvHeading, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        btnNo = preStyledComponentEngine.createBannerButton("No", AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.DARK_GRAY);
        btnYes = preStyledComponentEngine.createBannerButton("Yes", AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.GREEN);

        tvMessage = componentEngine.createTextView("Is the amount displayed on the Pebble correct?", new Statics.Rectangle(5,50, 95, 70));
        stylingEngine.styleTextView(tvMessage, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        imgIcon = componentEngine.createImage( new Statics.Rectangle(50,28,Statics.proportional,38), R.drawable.icon_confirm);
    }

    public void setDelegate(LayoutConfirmAmountDelegate delegate)
    {
        this.delegate = delegate;
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    /**
     * delegate is read when a button is clicked, not when the listener is attached.
     */
    private void setOnClickListener() {
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.submitAmount();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.cancelTransaction();
            }
        });
    }

    public interface LayoutConfirmAmountDelegate {
        void submitAmount();
        void cancelTransaction();
    }
}
