/*
 * Keeps the layout to show next, fixed at construction, and offers a static back action.
 * gotoPreviousLayout reads which layout is on screen from the shared AppData singleton's
 * workflowActivity, takes the current layout from its layout engine, and asks that layout's
 * delegate to cancel the transaction or go back.
 */
package za.co.evbetix.paymentpebble.presenter;

import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.layout.LayoutEnterAmount;
import za.co.evbetix.paymentpebble.layout.LayoutPebblePromptList;
import za.co.evbetix.paymentpebble.layout.LayoutTransactionDetails;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

/* Presenter for the main activity */
public class MainPresenter {
	
	private static final String TAG = "MainPresenter";
	
	/**
	 * Set only by the constructor and read through getNextLayout.
	 */
	private AppStatics.Layout nextLayout;

	public AppStatics.Layout getNextLayout() {
		return nextLayout;
	}
	
	public MainPresenter(AppStatics.Layout nextLayout) {
		Debug.logInfo(TAG, "MainPresenter for " + nextLayout);
		this.nextLayout = nextLayout;
	}
	

	/**
	 * The cast in each case assumes layoutCurrent() is the layout named by layoutCurrentlyShown; a
	 * mismatch throws ClassCastException. Any other layout does nothing.
	 */
	public static void gotoPreviousLayout() {
		Debug.logInfo(TAG, "gotoPreviousLayout - layoutCurrentlyShown = " + AppData.getInstance().workflowActivity.layoutCurrentlyShown);
		switch (AppData.getInstance().workflowActivity.layoutCurrentlyShown) {
			case ENTER_AMOUNT:
				LayoutEnterAmount layout =  (LayoutEnterAmount)AppData.getInstance().workflowActivity.getLayoutEngine().layoutCurrent();
				
				layout.getDelegate().cancelTransaction();
				Debug.logInfo(TAG, "gotoPreviousLayout - cancelling controller");
				
				
			break;
			case PEBBLE_PROMPT_LIST:
				LayoutPebblePromptList layout2 =  (LayoutPebblePromptList)AppData.getInstance().workflowActivity.getLayoutEngine().layoutCurrent();
				
				layout2.getDelegate().cancelTransaction();
				Debug.logInfo(TAG, "gotoPreviousLayout - cancelTransaction on delegate");
				
				
			break;
			case TRANSACTION_DETAILS:
				LayoutTransactionDetails layoutTD =  (LayoutTransactionDetails)AppData.getInstance().workflowActivity.getLayoutEngine().layoutCurrent();
				
				layoutTD.getDelegate().goBack();
				Debug.logInfo(TAG, "gotoPreviousLayout - goBack on delegate");
				
				// Only the transaction details branch clears showScreen, and it does so after
				// goBack on the delegate.
				AppData.getInstance().showScreen = null;
				
			break;
		default:
			break;
		}
	}
}
