/*
 * Shows a please-wait screen, then, once the base-class callback fires, sends the host on to one
 * start screen through a LayoutStartTransactionDelegate. The choice comes from AppData: a saved
 * currentStartTransactionLayout takes priority, and otherwise the merchant's enabled features
 * decide.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutStartTransaction extends LayoutParent {
	
	public interface LayoutStartTransactionDelegate{
		void gotoStartCardTransactionDelegate();
		void gotoStartACTransactionDelegate();
		void gotoStartCardAndACTransactionDelegate();
	}

	public LayoutStartTransactionDelegate delegate;
	
	AppData appData;
	
	public LayoutStartTransaction(Context context, int X, int Y, int width,
			int height) {
		super(context, R.layout.layout_generic, X, Y, width, height);		
	}

	public LayoutStartTransaction(Context context, int X, int Y) {
		super(context, R.layout.layout_generic, X, Y);
	}

	public LayoutStartTransaction(Context context) {
		super(context, R.layout.layout_generic);
	}

	@Override
	protected void initScreen() {
		
		super.initScreen();
		
		appData = AppData.getInstance();
		
		componentEngine.createImage(new Statics.Rectangle(50,22,Statics.proportional,38),R.drawable.icon_wait1);
		
		stylingEngine.styleTextView(componentEngine.createTextView(languageEngine.getText(R.string.Please_Wait_Default_Message), new Statics.Rectangle(5,45,95,85)), Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), 1);
		
	}

	@SuppressWarnings("static-access")
	public void setDelegate(LayoutStartTransactionDelegate delegate) {

		this.delegate = delegate;
		
		// Routing waits for this callback, so the wait image and message stay on screen at least
		// until it runs.
		runAfterEnoughTimeHasPassed(new Generic.Callback() {
			
			@Override
			public void callCallback() {
				
				// no start screen chosen yet: pick one from the merchant's enabled features
				if (appData.currentStartTransactionLayout==null) {

					// Worked case: with authenticated collection on and TCR off, the combined
					// branch is skipped and gotoStartACTransactionDelegate is called. With both
					// off, no delegate is called and the wait screen stays.
					if (appData.merchantInfo.isAuthenticatedCollectionEnabled() && appData.merchantInfo.isTcrTransactionsEnabled()) {
						delegate.gotoStartCardAndACTransactionDelegate();
					}else if (appData.merchantInfo.isAuthenticatedCollectionEnabled()) {
						delegate.gotoStartACTransactionDelegate();
					}else if (appData.merchantInfo.isTcrTransactionsEnabled()) {
						delegate.gotoStartCardTransactionDelegate();
					}

				} else if (appData.currentStartTransactionLayout==AppStatics.Layout.START_CARD_TRANSACTION) {
					delegate.gotoStartCardTransactionDelegate();
				}else if (appData.currentStartTransactionLayout==AppStatics.Layout.START_AC_TRANSACTION) {
					delegate.gotoStartACTransactionDelegate();
				}
				
			}
		});

	}

}
