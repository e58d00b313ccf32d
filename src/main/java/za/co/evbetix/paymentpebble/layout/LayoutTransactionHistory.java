/*
 * Lists the session's transaction history in a scrolling list, with a "1 - n of total" counter, a
 * Back banner button and a "More..." footer, and forwards taps to a delegate. initScreen creates
 * the views and attaches the footer. setDelegate then copies AppData.transactionHistory into
 * listOfTransactions, binds SelectionListAdapter to that copy and schedules listener setup through
 * the base class's delay callback. The adapter draws each row with an approval icon, an optional
 * map pin, the time and the formatted amount. Back clears the shared history and its total, and
 * picking a row passes that TransactionHistory to the delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.bean.TransactionHistory;
import com.lormevo.pebble.api.controller.KeyValuePair;
import com.lormevo.pebble.api.controller.ListController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.Utility.CurrencyUtil;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutTransactionHistory extends LayoutParent {
	
	ListView lvTransactions;
	AppData appData;
	/**
	 * A copy of AppData.transactionHistory made in loadDataInListView; the adapter reads only this
	 * list, so changes to the shared list show only after the next load.
	 */
	private ArrayList<TransactionHistory> listOfTransactions;

	TextView tvNoOfTransactions;

	Button btnBack, btnSearch, btnLoadMore;
	private boolean listItemSelected = false;

	SelectionListAdapter adapter;

	PreStyledComponentEngine preStyledComponentEngine;

	/**
	 * Provides way to communicate back to the workflow class (transaction)
	 */
	public interface LayoutTransactionHistoryDelegate {
		void backDelegate();
		void search();
		void showMore();
        void showTransactionDetails(TransactionHistory detailToDisplay);
        void showSupervisors();
	}

	public LayoutTransactionHistoryDelegate delegate;

	private ListController<KeyValuePair> controller;

	public LayoutTransactionHistory(Context context) {
		super(context, R.layout.layout_generic);
	}

	public LayoutTransactionHistory(Context context, int x, int y) {
		super(context, R.layout.layout_generic, x, y);
	}

	public LayoutTransactionHistory(Context context, int x, int y,
			int width, int height) {
		super(context, R.layout.layout_generic, x, y, width, height);
	}

	// ///////////////////////////////////////
	// sub-routines
	@Override
	protected void initScreen() {
		super.initScreen();

		this.appData = AppData.getInstance();
        this.preStyledComponentEngine = new PreStyledComponentEngine(context,this.componentEngine,this.stylingEngine);
        layout.setBackgroundColor(this.appData.workflowActivity.getResources().getColor(R.color.white));

        this.componentEngine.createImage(AppStatics.HEADING_BAR_LOGO,R.drawable.logo_lormevo);

		// Create the header text view
		TextView header = componentEngine.createTextView(
                "Select a transaction for detail",
                new Statics.Rectangle(5, 25, 95, 30));
		stylingEngine.styleTextView(header, Statics.StyleTextSize.LARGE,
				stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

		this.btnBack = this.preStyledComponentEngine.createBannerButton("Back",AppStatics.TOP,AppStatics.ButtonColor.DARK_GRAY);
		this.btnSearch = this.preStyledComponentEngine.createBannerButton("Search",AppStatics.BOTTOM,AppStatics.ButtonColor.GREEN);
		// Search is created but hidden with GONE, so it takes no space and cannot be tapped,
		// though a listener is still attached to it later.
		this.btnSearch.setVisibility(View.GONE);

		// Built and styled by hand because it is added to the list as a footer rather than placed
		// by a Rectangle.
		this.btnLoadMore = new Button(this.appData.workflowActivity.getApplicationContext());
		this.btnLoadMore.setBackgroundResource(R.drawable.button_light_gray);
		this.btnLoadMore.setTextSize(stylingEngine
				.getTextSizeForStyleEnum(Statics.StyleTextSize.MEDIUM));
		this.btnLoadMore.setText("More...");

		// Set the list view
		setupListView();

		tvNoOfTransactions = this.componentEngine.createTextView("",
                new Statics.Rectangle(5, 85, 95, 95));
		stylingEngine.styleTextView(tvNoOfTransactions,
				Statics.StyleTextSize.LARGE,
				stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public boolean requestClose() {
		super.requestClose();
		return true;
	}

	@SuppressWarnings("unused")
	public void setDelegate(LayoutTransactionHistoryDelegate delegate) {
		this.delegate = delegate;

		runAfterEnoughTimeHasPassed(new Generic.Callback() {

			@Override
			public void callCallback() {
				setOnClickListener();
			}
		});

		loadDataInListView();
		this.lvTransactions.smoothScrollToPosition(0);
	}

	private void setupListView() {
		final AppData appData = AppData.getInstance();
		// The list fills the band between the header text and the counter, 30 to 85.
		this.lvTransactions = preStyledComponentEngine.createListView(R.drawable.history_selctor,new Statics.Rectangle(0,30,100,85));
        this.lvTransactions.setSelector(R.drawable.history_selctor);

        ColorDrawable divider = new ColorDrawable(appData.workflowActivity
                .getApplicationContext().getResources()
                .getColor(R.color.gray_38));

        this.lvTransactions.setDivider(divider);
        this.lvTransactions.setDividerHeight(1);

        // The footer is added here, before loadDataInListView sets an adapter, which older Android
        // releases require; passing true makes the footer row selectable.
        this.lvTransactions.addFooterView(this.btnLoadMore, null, true);
	}

	/**
	 * Copies the shared history item by item into a new list; when there is nothing to show, it
	 * swaps in a one-row placeholder adapter instead.
	 */
	private void loadDataInListView() {
		AppData appData = AppData.getInstance();

		listOfTransactions = new ArrayList<TransactionHistory>();


		if (appData.transactionHistory != null && appData.transactionHistory.size() > 0) {

			for(int i=0; i<appData.transactionHistory.size(); i++){
				listOfTransactions.add(appData.transactionHistory.get(i));
			}

			this.adapter = new SelectionListAdapter(context,
					R.layout.layout_transaction_history_listview_item);

			this.lvTransactions.setAdapter(this.adapter);

			// The counter always starts at 1 because the whole loaded list is shown, e.g. 20
			// loaded of 57 reads "1 - 20 of 57".
			tvNoOfTransactions.setText("1 - " + listOfTransactions.size()
					+ " of " + appData.totalNoOfTransactionHistoryItems);

			// Once every item is loaded, e.g. 57 of 57, the footer becomes a disabled "End of
			// list"; otherwise it keeps its "More..." text.
			if (listOfTransactions.size() == appData.totalNoOfTransactionHistoryItems
					.get()) {
				btnLoadMore.setText("End of list");
				btnLoadMore.setEnabled(false);

			}

		} else {



			// The placeholder has a single "No transactions found" row, and the list is disabled
			// so that row cannot be tapped as a transaction.
			final ArrayList<String> displayError = new ArrayList<>();
            displayError.add("No transactions found");
			final ArrayAdapter<String> errorAdapter = new ArrayAdapter<String>(
					appData.workflowActivity.getApplicationContext(),
					android.R.layout.simple_list_item_1, displayError);
			this.lvTransactions.setAdapter(errorAdapter);
			this.lvTransactions.setEnabled(false);
		}

	}

	// ///////////////////////////////////////////////
	// click listeners
	private void setOnClickListener() {


		this.btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				final AppData appData = AppData.getInstance();
				// Empties the shared list in place and zeroes the total, so the next reader of
				// AppData starts with no history; with a null list neither happens, but the
				// delegate is still called.
				if (appData.transactionHistory != null) {

					appData.transactionHistory.clear();
					appData.totalNoOfTransactionHistoryItems.set(0);
				}

				delegate.backDelegate();
			}
		});

		// Selection
		lvTransactions
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // With no header views, list positions map straight to the adapter, so
                        // this returns the tapped TransactionHistory from listOfTransactions.
                        delegate.showTransactionDetails((TransactionHistory) lvTransactions.getItemAtPosition(position));
                    }
                });

		this.btnLoadMore.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				AppData appData = AppData.getInstance();
				// Routes by how much history is loaded: 6 or more items calls showMore, while 5 or
				// fewer calls showSupervisors; a null list does nothing.
				if (appData.transactionHistory != null) {
					if (appData.transactionHistory.size() > 5) {
						delegate.showMore();

					}else{
                        delegate.showSupervisors();
                    }
				}
			}
		});

		this.btnSearch.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                delegate.search();
            }
        });
	}

	/** ListView adapter for the transaction list */
	private class SelectionListAdapter extends BaseAdapter {
		Context context;
		int layoutResourceId;
		private float widthOfRow;


		public SelectionListAdapter(Context context, int layoutResourceId) {

			super();
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			// Row width in Rectangle units; the amount column is placed relative to it, so it
			// spans 60 to 98.
			this.widthOfRow = 100.0f;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			PurchaseHistoryGUIComponents components;

			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				components = new PurchaseHistoryGUIComponents();

				components.tvTransactionUID = (TextView) row
						.findViewById(R.id.idEmail);

				components.tvDateTime = (TextView) row
						.findViewById(R.id.idDateTime);

				components.tvAmount = (TextView) row
						.findViewById(R.id.idMoneyAmount);

				components.tvTransactionLat = (TextView) row
						.findViewById(R.id.idLat);

				components.tvTransactionLang = (TextView) row
						.findViewById(R.id.idLang);

				components.imgDetailsButton = (ImageView) row
						.findViewById(R.id.imgDetailsButton);

				components.imgMapPinIcon = (ImageView) row
						.findViewById(R.id.imgMapPinIcon);

				row.setTag(components);
			} else {

				components = (PurchaseHistoryGUIComponents) row.getTag();
			}

			TransactionHistory object = listOfTransactions.get(position);

			initRow(components, object);
			// The row animation restarts on every bind, including when a recycled row is reused
			// while scrolling.
			row.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.transition_listview_row));
			return row;

		}

		/**
		 * Resets the layout, style, icons and text on every call, because a recycled row still
		 * carries the previous transaction's values.
		 */
		private void initRow(PurchaseHistoryGUIComponents components,
				TransactionHistory object) {

			AppData.getInstance().merchantInfo.getCurrencyFormat();


			components.imgDetailsButton
					.setLayoutParams(componentEngine
							.buildZeroBasedLayout(new Statics.Rectangle(
                                    0, 1.5f, 6, 7.5f)));

			if (object.isApproved()) {
				components.imgDetailsButton.setImageDrawable(appData.workflowActivity.getApplicationContext().getResources().getDrawable(R.drawable.details_approved));
			} else {
				components.imgDetailsButton.setImageDrawable(appData.workflowActivity.getApplicationContext().getResources().getDrawable(R.drawable.details_declined));
			}


			// A pin shows when either coordinate is nonzero, the converse of the details screen's
			// both-zero test, so the pin and that screen's map button agree.
			if (object.getLatitude() != 0.0 || object.getLongitude() != 0.0) {
				components.imgMapPinIcon
						.setLayoutParams(componentEngine
								.buildZeroBasedLayout(new Statics.Rectangle(
                                        64, 1.5f,
                                        70, 7.5f)));
				components.imgMapPinIcon.setImageDrawable(appData.workflowActivity.getApplicationContext().getResources().getDrawable(R.drawable.pin));
				components.imgMapPinIcon.setVisibility(View.VISIBLE);

			} else {
				// INVISIBLE rather than GONE keeps the pin's space in the row.
				components.imgMapPinIcon.setVisibility(View.INVISIBLE);
			}


			components.tvDateTime
					.setLayoutParams(componentEngine
							.buildZeroBasedLayout(new Statics.Rectangle(6,
									0, 50, 9)));
			stylingEngine.styleTextView(components.tvDateTime,
					Statics.StyleTextSize.LARGE,
					stylingEngine.getResourceColor(R.color.black),
					Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// 24-hour "HH", so 14:05 shows as 14:05.
			components.tvDateTime.setText(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").format(object.getDateTime()));

			components.tvAmount
					.setLayoutParams(componentEngine
							.buildZeroBasedLayout(new Statics.Rectangle(
                            widthOfRow - 40, 0, widthOfRow - 2, 9)));

			stylingEngine.styleTextView(components.tvAmount,
					Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black),
					Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// The amount is turned into text with String.valueOf before being given to the
			// currency formatter.
			String formattedAmount = CurrencyUtil.getCurrencyString(
					appData.merchantInfo.getCurrencyFormat(), String.valueOf(object.getAmount()));

			object.getTransactionType().contains("REFUND");
			components.tvAmount.setText(formattedAmount);

		}

		@Override
		public int getCount() {
			return listOfTransactions.size();
		}

		@Override
		public Object getItem(int position) {
			return listOfTransactions.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Holder kept in each row's tag, so getView skips the findViewById lookups when a row is
		 * recycled.
		 */
		class PurchaseHistoryGUIComponents { 
			TextView tvAmount, tvDateTime, tvTransactionLat, tvTransactionLang, tvTransactionUID;

			ImageView imgMapPinIcon, imgDetailsButton;

		}
	}

}
