/*
 * Builds a screen that lists the transaction history held in the shared AppData, so the user can
 * pick an approved transaction to refund, search again, load more or cancel. initScreen creates
 * the banner buttons, the "More..." footer and the list. setDelegate then fills the list from
 * AppData straight away and attaches the click handlers after a delay, so it must be called after
 * the screen is built. A row click records the position and enables Refund only for approved
 * transactions; Refund then hands that row's transaction to the delegate. SelectionListAdapter
 * draws each row from listOfTransactions, which is rebuilt from AppData on every load.
 */
package za.co.evbetix.paymentpebble.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic.Callback;
import com.lormevo.gui.statics.Statics;
import com.lormevo.gui.statics.Statics.Rectangle;
import com.lormevo.gui.statics.Statics.StyleTextSize;
import com.lormevo.pebble.api.bean.TransactionHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.AppStatics.ButtonColor;

public class LayoutTransactionSearchHistory extends LayoutParent {
	
	/**
	 * Receives the user's choices from this screen: Cancel, Refund, Search Again and the More
	 * footer each call one of these methods.
	 */
	public static interface LayoutTransactionSearchHistoryDelegate {
		/**
		 * Called when the user cancels this screen
		 */
		void cancel();
		/**
		 * Receives the transaction at the last clicked row; it can only be reached once a click on
		 * an approved row has enabled the Refund button.
		 */
		void refund(TransactionHistory transaction);
        void searchAgain();
        /**
         * Called by the More footer, and only while AppData holds a non-null history list.
         */
        void showMore();
	}
	public LayoutTransactionSearchHistoryDelegate delegate;
	/**
	 * Items the adapter draws, added one by one from AppData.transactionHistory in
	 * loadDataInListView; it stays null until setDelegate runs.
	 */
	private ArrayList<TransactionHistory> listOfTransactions;

	/**
	 * Position of the last clicked row, null until the first click; Refund starts disabled, so the
	 * refund handler only reads this after a row click.
	 */
	private Integer selectedPosition = null;
	
	/*
	 * Gui Element
	 */
	 Button btnCancel;
    Button btnRefund;
    Button btnSearchAgain;
	 Button btnLoadMore;
	 TextView tvNoOfTransactions;
	 
	 ListView lvTransactions;
	 SelectionListAdapter adapter;
	 AppData appData;
	 PreStyledComponentEngine preStyledComponentEngine;
	
	/**
	 * Constructor for the layout, when displayed using the supplied dimensions.
	 */
	public LayoutTransactionSearchHistory(Context context, int left, int top, int width, int height) {
		super(context, R.layout.layout_generic, left, top, width, height);
	}

	/**
	 * Constructor for the layout, when displayed using the supplied dimensions.
	 */
	public LayoutTransactionSearchHistory(Context context, int top, int min) {
		super(context, R.layout.layout_generic, top, min);
	}

	/**
	 * Constructor for the layout, when displayed fullscreen
	 */
	public LayoutTransactionSearchHistory(Context context) {
		super(context, R.layout.layout_generic);
	}

	/**
	 * Initialise the form for display.
	 */
	protected void initScreen() {
		super.initScreen();

		// Must be assigned before setupListView, which reads appData.workflowActivity for the
		// divider colour.
		this.appData = AppData.getInstance();
		this.preStyledComponentEngine = new PreStyledComponentEngine(this.context, this.componentEngine, this.stylingEngine);

		this.layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

		/*
		 * Create the logo
		 */
		this.componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

		/*
		 * Create the text view
		 */
		TextView textView1 = this.componentEngine.createTextView("Please select the transaction to refund", new Rectangle(5, 25, 95, 30));
		this.stylingEngine.styleTextView(textView1, Statics.StyleTextSize.LARGE, this.stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		
		/*
		 * cancel button on top of the screen
		 */
		 btnCancel = this.preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, ButtonColor.RED);
		 btnSearchAgain = this.preStyledComponentEngine.createBannerButton("Search Again", AppStatics.BOTTOM_LEFT, ButtonColor.DARK_GRAY);
		 btnRefund = this.preStyledComponentEngine.createBannerButton("Refund", AppStatics.BOTTOM_RIGHT, ButtonColor.LIGHT_GRAY);
		 
		 btnSearchAgain.setEnabled(true);
		 
		 // Refund starts disabled and is enabled only by a click on an approved row.
		 btnRefund.setEnabled(false);
		 
		 // Built by hand rather than through the component engine because setupListView attaches
		 // it to the list as a footer, not as a free-standing component.
		 btnLoadMore = new Button(appData.workflowActivity.getApplicationContext());
	     btnLoadMore.setBackgroundResource(R.drawable.button_light_gray);
	     btnLoadMore.setTextSize(stylingEngine.getTextSizeForStyleEnum(StyleTextSize.MEDIUM));
	     btnLoadMore.setText("More...");
		 
		 
		 // Must come after btnLoadMore is created, since setupListView adds that button as the
		 // list footer.
		 setupListView();

		/*
		 * Number of transactions shown
		 */
		tvNoOfTransactions  = this.componentEngine.createTextView("", new Rectangle(5, 76, 85, 95));
		this.stylingEngine.styleTextView(tvNoOfTransactions, Statics.StyleTextSize.LARGE, this.stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
		
	}

	/**
	 * Lets the parent handle the close request and always reports it as handled.
	 */
	public boolean requestClose() {
		super.requestClose();
		return true;
	}
	
	/*
	 * Set the delegate for the screen
	 */
	public void setDelegate(LayoutTransactionSearchHistoryDelegate delegate) {

		this.delegate = delegate;
		
		//since this is non-UI code wait until screen has been created
		this.runAfterEnoughTimeHasPassed(new Callback() {
			@Override
			public void callCallback() {
				setOnClickListener();
			}
		});
		
		// Relies on initScreen having already created lvTransactions, tvNoOfTransactions and
		// btnLoadMore.
		loadDataInListView();
	}	
	
	private void setOnClickListener() {
		/*
		 * Register responders.
		 */
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				//i have clicked cancel, i don't want to see any transaction history
                // so we clean up
                AppData appData = AppData.getInstance();
                // Clearing the shared history and zeroing the total means the next load of this
                // screen shows the "No transactions found" state instead of old results.
                if (appData.transactionHistory != null) {
                    appData.transactionHistory.clear();
                    appData.totalNoOfTransactionHistoryItems.set(0);
                }
				
				delegate.cancel();
			}
		});
		
		lvTransactions.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				selectedPosition = new Integer(position);
				
				// A null item, which is what the footer returns because it was registered with
				// null data, disables Refund just as a transaction that is not approved does.
				TransactionHistory purchaseHistory = (TransactionHistory)lvTransactions.getItemAtPosition(position);
				if (purchaseHistory != null && purchaseHistory.isApproved()) {
					  btnRefund.setEnabled(true);
					  btnRefund.setBackgroundResource(R.drawable.button_green);
				} else {
					btnRefund.setEnabled(false);
					btnRefund.setBackgroundResource(R.drawable.button_light_gray);
				}
			}
		});
		
		btnRefund.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Looks the row up again by position rather than keeping the item, so it gets
				// whatever the adapter holds at that position now.
				TransactionHistory purchaseHistory = (TransactionHistory)lvTransactions.getItemAtPosition(selectedPosition);
				
				
				//request the refund
				delegate.refund(purchaseHistory);
			}
		});
		
		btnSearchAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				delegate.searchAgain();
			}
		});

        // set on click action when more button pressed.
        btnLoadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData appData = AppData.getInstance();
                // Does nothing when AppData has no history list.
                if (appData.transactionHistory != null) {
                    delegate.showMore();
                }
            }
        });
	}

	
	private void setupListView() {
		  // display transaction history
		 lvTransactions = this.preStyledComponentEngine.createListView(R.drawable.history_selctor, new Rectangle(0, 30, 100, 75));
		 lvTransactions.setSelector(R.drawable.history_selctor);
		//setting to the dividing line colour of the list view
		ColorDrawable colorDrawable = new ColorDrawable(appData.workflowActivity.getApplicationContext().getResources().getColor(R.color.gray_38));
		lvTransactions.setDivider(colorDrawable);
		lvTransactions.setDividerHeight(1);
		
		// Null data with isSelectable true makes the footer a clickable list row whose
		// getItemAtPosition returns null.
		lvTransactions.addFooterView(btnLoadMore, null, true);
	}

	/**
	 * Loads the data in the List View
	 */
	private void loadDataInListView() {
		AppData appData = AppData.getInstance();
		
		/*
		 * The items within the list will mapped on to this array
		 */
		listOfTransactions = new ArrayList<TransactionHistory>();
		// A null history and an empty history both lead to the placeholder branch.
		if (appData.transactionHistory != null && appData.transactionHistory.size() > 0 ) {
			for (int i = 0; i < appData.transactionHistory.size() ; i++) {
				listOfTransactions.add(appData.transactionHistory.get(i));
			}
			
			// The adapter reads listOfTransactions directly, so the list must be filled before
			// this point.
			adapter = new SelectionListAdapter(context, R.layout.layout_transaction_history_listview_item);
			lvTransactions.setAdapter(adapter);
            // Shows the loaded range against the total kept in AppData; for example, 20 loaded
            // items out of 57 gives "1 - 20 of 57".
            tvNoOfTransactions.setText("1 - "+listOfTransactions.size() +" of " + appData.totalNoOfTransactionHistoryItems);

            // if the no of items viewed is the same as the no of items in the list
            // at the end of the list.
            if (listOfTransactions.size() == appData.totalNoOfTransactionHistoryItems.get()) {
                btnLoadMore.setText("End of list");
                btnLoadMore.setEnabled(false);
			}
		}else{
			//set no transaction found.
			
			List<String> noTransactionFound = new ArrayList<String>();
			noTransactionFound.add("No transactions found");
			// A single-row placeholder; disabling the list stops that row from being clicked.
			ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(appData.workflowActivity.getApplicationContext(),
					android.R.layout.simple_list_item_1, noTransactionFound);
			lvTransactions.setAdapter(emptyAdapter);
			lvTransactions.setEnabled(false);
		}
	}

	
	/*
	 * A custom list adapter 
	 */
	private class SelectionListAdapter extends BaseAdapter {
		private float widthOfRow;
		
		Context context;
		int layoutResourceId;
		/**
		 * Holder for the row being bound right now; getView sets it before calling initRow, which
		 * writes through it, so those two steps must stay in that order.
		 */
		PurchaseHistoryGUIComponents purchaseHistoryGUIComponentsItems;
		
		public SelectionListAdapter(Context context, int layoutResourceId) {
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			// Row width used to place the amount; with 100, the amount spans from 60 to 98.
			this.widthOfRow = 100;

		}

		@Override
		public int getCount() {
			return listOfTransactions.size();
		}

		@Override
		public Object getItem(int pos) { 
			return listOfTransactions.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View row,	ViewGroup parent) {
			if (row == null) {
				// Casts the stored context to Activity, so the adapter must be built with an
				// Activity context.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				purchaseHistoryGUIComponentsItems = new PurchaseHistoryGUIComponents();
				purchaseHistoryGUIComponentsItems.tvTransactionUID = (TextView) row.findViewById(R.id.idEmail);
				purchaseHistoryGUIComponentsItems.tvDateTime = (TextView) row.findViewById(R.id.idDateTime);
				purchaseHistoryGUIComponentsItems.tvAmount = (TextView) row.findViewById(R.id.idMoneyAmount);
				purchaseHistoryGUIComponentsItems.tvTransactionLat = (TextView) row.findViewById(R.id.idLat);
				purchaseHistoryGUIComponentsItems.tvTransactionLang = (TextView) row.findViewById(R.id.idLang);
				purchaseHistoryGUIComponentsItems.imgDetailsButton = (ImageView) row.findViewById(R.id.imgDetailsButton);
				purchaseHistoryGUIComponentsItems.imgMapPinIcon = (ImageView) row.findViewById(R.id.imgMapPinIcon);
				row.setTag(purchaseHistoryGUIComponentsItems);

			} else {
				purchaseHistoryGUIComponentsItems = (PurchaseHistoryGUIComponents) row.getTag();
			}

			initRow(listOfTransactions.get(position));

			// load animation
			Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.transition_listview_row);
			// The animation runs on every bind, including recycled rows shown again while
			// scrolling.
			row.startAnimation(animation);

			return row;
		}

		private void initRow(TransactionHistory transactionHistory) {
			
			AppData.getInstance().merchantInfo.getCurrencyFormat();
			
			Rectangle rectangle;

			/*
			 * Details icon
			 */
			rectangle = new Rectangle(0, 1.5F, 6, 7.5F);
			purchaseHistoryGUIComponentsItems.imgDetailsButton.setLayoutParams(componentEngine.buildZeroBasedLayout(rectangle));
			
			// Approved transactions get the approved details icon; all others get the declined
			// one.
			if (transactionHistory.isApproved()) {
				purchaseHistoryGUIComponentsItems.imgDetailsButton.setImageDrawable(appData.workflowActivity.getApplicationContext().getResources().getDrawable(R.drawable.details_approved));
			}else {
				purchaseHistoryGUIComponentsItems.imgDetailsButton.setImageDrawable(appData.workflowActivity.getApplicationContext().getResources().getDrawable(R.drawable.details_declined));
			}
			
			
			/*
			 * Date & Time
			 */
			rectangle = new Rectangle(6, 0, 50, 9);
			purchaseHistoryGUIComponentsItems.tvDateTime.setLayoutParams(componentEngine.buildZeroBasedLayout(rectangle));
			stylingEngine.styleTextView(purchaseHistoryGUIComponentsItems.tvDateTime, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Minute precision with no seconds, formatted in the device's default time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String strDate = simpleDateFormat.format(transactionHistory.getDateTime());
			purchaseHistoryGUIComponentsItems.tvDateTime.setText(strDate +"");


			/*
			 * Amount
			 */
			rectangle = new Rectangle(widthOfRow-40, 0, widthOfRow-2, 9);
			purchaseHistoryGUIComponentsItems.tvAmount.setLayoutParams(componentEngine.buildZeroBasedLayout(rectangle));
			stylingEngine.styleTextView(purchaseHistoryGUIComponentsItems.tvAmount, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black),  Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			String money = CurrencyUtil.getCurrencyString(appData.merchantInfo.getCurrencyFormat(), String.valueOf(transactionHistory.getAmount()));
			
			// Any type containing "REFUND" gets a leading minus, so refunds read as negative
			// amounts.
			if (transactionHistory.getTransactionType().contains("REFUND")  ) {
				money = "-"+money;
			}
			purchaseHistoryGUIComponentsItems.tvAmount.setText(money);
		}

		/**
		 * Holds the row's child views and is stored in the row tag, so recycled rows skip
		 * findViewById.
		 */
		class PurchaseHistoryGUIComponents {
			TextView tvTransactionUID;
			TextView tvDateTime;
			TextView tvTransactionLat;
			TextView tvTransactionLang;
			TextView tvAmount;

			ImageView imgDetailsButton;
			ImageView imgMapPinIcon;
		}
	}
}
