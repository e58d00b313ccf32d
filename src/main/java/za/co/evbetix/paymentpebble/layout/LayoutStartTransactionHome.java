/*
 * Builds a chooser screen that shows the merchant name and two banner buttons, Retail and
 * DebiCheck, and forwards taps on them to a LayoutStartTransactionHomeDelegate. initScreen reads
 * the shared AppData singleton for the name and the low-battery flag. setDelegate stores the
 * delegate and attaches the two listeners only once the base-class callback fires.
 */
package za.co.evbetix.paymentpebble.layout;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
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

public class LayoutStartTransactionHome extends LayoutParent {

	Button btnStartCardTransaction, btnStartACTransaction;
	TextView tvMerchantName;
	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;

	/**
	 * Retail maps to startCardTransactionDelegate and DebiCheck to startACTransactionDelegate.
	 */
	public interface LayoutStartTransactionHomeDelegate {
		void startCardTransactionDelegate();

		void startACTransactionDelegate();
	}

	public LayoutStartTransactionHomeDelegate delegate;

	AnimatorSet animatorSet;

	public LayoutStartTransactionHome(Context context, int X, int Y, int width,
			int height) {
		super(context, R.layout.layout_generic, X, Y, width, height);
	}

	public LayoutStartTransactionHome(Context context, int X, int Y) {
		super(context, R.layout.layout_generic, X, Y);
	}

	public LayoutStartTransactionHome(Context context) {
		super(context, R.layout.layout_generic);
	}

	@Override
	protected void initScreen() {

		super.initScreen();

		appData = AppData.getInstance();

		preStyledComponentEngine = new PreStyledComponentEngine(context,
				componentEngine, stylingEngine);
		
		layout.setBackgroundColor(appData.workflowActivity.getResources()
				.getColor(R.color.white));

		componentEngine.createImage(AppStatics.HEADING_BAR_LOGO,R.drawable.logo_lormevo);
		
		// With no merchantInfo the heading is an empty string, unlike the card and DebiCheck
		// screens, which show a fixed word.
		tvMerchantName = componentEngine.createTextView(appData.merchantInfo==null?"":appData.merchantInfo.getMerchantName(),new Statics.Rectangle(8,27,90,50));

		stylingEngine.styleTextView(tvMerchantName, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), 1);
		tvMerchantName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// Retail is green in the BOTTOM_ONE_UP slot; DebiCheck is dark gray in the BOTTOM slot.
		btnStartCardTransaction = preStyledComponentEngine.createBannerButton(
				"Retail", AppStatics.BOTTOM_ONE_UP,AppStatics.ButtonColor.GREEN);

		btnStartACTransaction = preStyledComponentEngine.createBannerButton(
				"DebiCheck", AppStatics.BOTTOM,AppStatics.ButtonColor.DARK_GRAY);	
		
		// The flag is read once here, so the icon reflects the battery state when the screen was
		// built.
		if(appData.isPebbleBatteryLow){
			componentEngine.createImage(new Statics.Rectangle(90,3,97,Statics.proportional),R.drawable.batterylow);
		}
		
	}

	@SuppressWarnings("static-access")
	public void setDelegate(LayoutStartTransactionHomeDelegate delegate) {

		this.delegate = delegate;

		// Taps do nothing until this callback attaches the listeners. The delegate field is read
		// at tap time and must be non-null then.
		runAfterEnoughTimeHasPassed(new Generic.Callback() {

			@Override
			public void callCallback() {

				setOnClickListener();

			}
		});

	}

	private void setOnClickListener() {

		btnStartCardTransaction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.startCardTransactionDelegate();

			}
		});

		btnStartACTransaction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.startACTransactionDelegate();

			}
		});

	}

}
