/*
 * Shows one TransactionHistory record: its date, its amount in the merchant currency format,
 * approval outcome, whether a location exists, reference number and receipt destinations. It also
 * offers Back, Resend receipt and View on map buttons. initScreen builds the headings and fields
 * with placeholder text. setDelegate then takes any record left in AppData.transactionDetails,
 * clears that slot, and fills the fields through setDetailsObject. It attaches the button handlers
 * only after a delay. View on map writes the record and its coordinates back into AppData before
 * calling the delegate, which is how the record travels between screens.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.bean.TransactionReceipt;

import java.text.SimpleDateFormat;
import java.util.List;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutTransactionDetails extends LayoutParent {
	
	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;

	public LayoutTransactionDetailsDelegate getDelegate() {
		return delegate;
	}
	
	public LayoutTransactionDetailsDelegate delegate;

	Button btnResendReceipt;
	Button btnViewOnMap;
	Button btnBack;
	
	TextView tvDate;
	TextView tvAmount;
	TextView tvOutcome;
	TextView tvLocation;
	TextView tvReferenceNo;
	TextView tvEmailReceipt;
	TextView tvMobileReceipt;
	TextView tvTransactionType;
	
	/**
	 * Null until setDetailsObject runs; the map and resend handlers read it when tapped.
	 */
	private TransactionHistory transactionDetail = null;
	
	public LayoutTransactionDetails(Context context) {
		super(context, R.layout.layout_generic);
	}

	public LayoutTransactionDetails(Context context, int width, int height) {
		super(context, R.layout.layout_generic, width, height);
	}

	public LayoutTransactionDetails(Context context, int x, int y, int width, int height) {
		super(context, R.layout.layout_generic, x, y, width, height);
	}

	@Override
	protected void initScreen() {
		super.initScreen();
		appData = AppData.getInstance();
		preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
		
		layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

		componentEngine.createImage(AppStatics.HEADING_BAR_TWO, R.drawable.headingbar_grey);

		TextView tvHeader = componentEngine.createTextView("Transaction detail", new Statics.Rectangle(2, 0, 98, 10));
		stylingEngine.styleTextView(tvHeader, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.white), Gravity.LEFT);
		
		tvDate = componentEngine.createTextView("", new Statics.Rectangle(2, 13, 60, 21));
		stylingEngine.styleTextView(tvDate, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		tvAmount = componentEngine.createTextView("", new Statics.Rectangle(65, 13, 98, 21));
		stylingEngine.styleTextView(tvAmount, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.RIGHT);

		tvOutcome = componentEngine.createTextView("", new Statics.Rectangle(2, 21, 98, 30));
		stylingEngine.styleTextView(tvOutcome, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		tvLocation = componentEngine.createTextView("", new Statics.Rectangle(2, 29, 98, 37));
		stylingEngine.styleTextView(tvLocation, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		tvReferenceNo = componentEngine.createTextView("", new Statics.Rectangle(2, 37, 98, 41));
		stylingEngine.styleTextView(tvReferenceNo, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		componentEngine.createImage(AppStatics.HEADING_BAR_THREE, R.drawable.headingbar_grey);

		TextView tvReceiptDetailsHeader = componentEngine.createTextView("Receipt details", new Statics.Rectangle(2, 42, 96, 52));
		stylingEngine.styleTextView(tvReceiptDetailsHeader, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.white), Gravity.LEFT);
		
		tvEmailReceipt = componentEngine.createTextView("No email sent", new Statics.Rectangle(2, 55, 98, 63));
		stylingEngine.styleTextView(tvEmailReceipt, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		tvMobileReceipt = componentEngine.createTextView("No SMS sent", new Statics.Rectangle(2, 63, 98, 71));
		stylingEngine.styleTextView(tvMobileReceipt, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		btnBack = preStyledComponentEngine.createBannerButton("Back", AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.DARK_GRAY);
		btnResendReceipt = preStyledComponentEngine.createBannerButton("Resend receipt", AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.DARK_GRAY);
		btnViewOnMap = preStyledComponentEngine.createBannerButton("View on map", AppStatics.BOTTOM_ONE_UP, AppStatics.ButtonColor.DARK_GRAY);

        // Stays disabled until setDetailsObject finds a record with a non-zero coordinate.
        btnViewOnMap.setEnabled(false);
	}

	public void setDelegate(LayoutTransactionDetailsDelegate delegate){
		this.delegate = delegate;
		
		// The record is consumed from AppData once; a later setDelegate call with the slot still
		// null leaves the fields as they are.
		if(appData.transactionDetails != null){
			setDetailsObject(appData.transactionDetails);
			appData.transactionDetails = null;
		}
		// Handlers are wired after the delay, so taps before the callback runs do nothing.
		runAfterEnoughTimeHasPassed(new Generic.Callback() {
			@Override
			public void callCallback() {
				setOnClickListener();
			}
		});
	}

	private void setOnClickListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.goBack();
			}
		});
		
		btnViewOnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing the record in appData.transactionDetails means a later instance of this
				// screen, given that state, repopulates itself from it in setDelegate.
				appData.historicalLatitude = transactionDetail.getLatitude();
				appData.historicalLongitude = transactionDetail.getLongitude();
				appData.transactionDetails = transactionDetail;
				delegate.viewOnMap();
			}
		});
		
		btnResendReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.resendReceipt(transactionDetail);
			}
		});
	}
	
	public void setDetailsObject(TransactionHistory transactionDetail){
		this.transactionDetail = transactionDetail;
		
		Debug.log("LayoutTransactionDetails", "Transaction Type: " + transactionDetail.getTransactionType());
		Debug.log("LayoutTransactionDetails", "Transaction Detail: " + transactionDetail.toString());
		
		// The amount is passed as String.valueOf(getAmount()) and formatted with the merchant's
		// currency format, so appData.merchantInfo must be non-null here.
		String transactionAmount = CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), String.valueOf(transactionDetail.getAmount()));
		
		// Formats with a 12-hour clock plus AM/PM marker and an abbreviated month name, both taken
		// from the device's default locale.
		tvDate.setText(new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a").format(transactionDetail.getDateTime()));
		tvAmount.setText(transactionAmount);
		// A null reference number gives the bare label with nothing after the colon.
		tvReferenceNo.setText("Transaction reference number: " + (transactionDetail.getTransactionRefNo() == null ? "" : transactionDetail.getTransactionRefNo()));
		
		// Matches any type string containing REFUND. The italic label is created only for such
		// records, so tvTransactionType has no view for other records.
		if(transactionDetail.getTransactionType().contains("REFUND")){
			tvTransactionType = componentEngine.createTextView("REFUND", new Statics.Rectangle(60, 21, 98, 30));
			stylingEngine.styleTextView(tvTransactionType, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.gray_60), Gravity.RIGHT);
			tvTransactionType.setTypeface(null, Typeface.ITALIC);
		}
		
		if(transactionDetail.isApproved()){
			tvOutcome.setText("Transaction approved ");
		}else{
			tvOutcome.setText("Transaction declined");
		}
		
		// A location counts as missing only when both coordinates are exactly 0. Any other pair
		// enables the map button, and this method never disables it again.
		if(transactionDetail.getLongitude() == 0 && transactionDetail.getLatitude() == 0){
			tvLocation.setText("No location available");
		}else{
			tvLocation.setText("Location available");
			btnViewOnMap.setEnabled(true);
		}
		
		List<? extends TransactionReceipt> receiptList = transactionDetail.getReceipts();
		
		// With null receipts the placeholders No email sent and No SMS sent stay. When several
		// receipts share a type, the last one in the list wins, because each match overwrites the
		// text.
		if(receiptList != null){
			for(int index = 0; index < receiptList.size();index++){
				TransactionReceipt receipt = receiptList.get(index);

				Debug.logError("DEVTRACE", "Receipt Type: " + receipt.getDestType());
				
				// EMAIL is tested first, so a type containing both EMAIL and SMS fills only the
				// email field.
				if(receipt.getDestType().contains("EMAIL")){
					tvEmailReceipt.setText(transactionDetail.getReceipts().get(index).getDestination());
				}else if(receipt.getDestType().contains("SMS")){
					tvMobileReceipt.setText(transactionDetail.getReceipts().get(index).getDestination());
				}
			}
		}
	}
	
	/**
	 * Callbacks the hosting screen implements; resendReceipt receives the record currently shown,
	 * which is null if none has been set.
	 */
	public interface LayoutTransactionDetailsDelegate{
		public void resendReceipt(TransactionHistory details);
		public void goBack();
		public void viewOnMap();
		public void refund(TransactionHistory transactionDetail);
	}
}
