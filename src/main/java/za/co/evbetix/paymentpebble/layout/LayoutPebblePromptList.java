/*
 * Shows a selection screen built from a list of prompt responses. setController copies the values
 * of the controller's response list into pebblePromptList and calls setupGUI, which creates a
 * title and a ListView backed by SelectionListAdapter reading that same list. Tapping a row passes
 * its position to the delegate's acceptSelection, and the top Cancel button calls
 * cancelTransaction. initScreen must have run before setController, because setupGUI and the
 * listeners use the engine and buttons it creates; setDelegate must be called before the first tap
 * reaches the delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.statics.Statics.Rectangle;
import com.lormevo.gui.statics.Statics.StyleTextSize;
import com.lormevo.pebble.api.controller.KeyValuePair;
import com.lormevo.pebble.api.controller.ListController;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.AppStatics.ButtonColor;
import za.co.evbetix.paymentpebble.statics.AppStatics.SelectedTransactionType;

/**
 * Extends LayoutParent, whose inherited context, layout, componentEngine and stylingEngine fields
 * every method below builds on.
 */
public class LayoutPebblePromptList extends LayoutParent {

//	UI Objects
	TextView tvAmount, tvAmountTitle, tvPromptTitle;
	ListView lvListSelection;
	Button btnAccept, btnCancel;

	/**
	 * Source of the responses, also checked on each tap so that a selection is forwarded only when
	 * a controller was supplied; row positions equal indexes into its response list because the
	 * values are copied in order.
	 */
	private ListController<KeyValuePair> controller;
//	Objects
	AppData appData;
//	Variables

	private ArrayList<String> pebblePromptList;
	private String message;

//	Interfaces
	public interface LayoutPebblePromptListDelegate {
		public void cancelTransaction();
		/**
		 * Receives the zero-based row position, which matches the index of the same entry in the
		 * controller's response list.
		 */
		public void acceptSelection(int position);
	}

	public LayoutPebblePromptListDelegate delegate;
	PreStyledComponentEngine preStyledComponentEngine;
	SelectionListAdapter adapter;
	/**
	 * Set true by the first row tap through setState(false); while it is true, further row taps
	 * are ignored.
	 */
	private boolean listItemSelected = false;

	
	public LayoutPebblePromptListDelegate getDelegate() {
		return delegate;
	}

	public LayoutPebblePromptList(Context context) {
		super(context, R.layout.layout_generic);
	}

	public LayoutPebblePromptList(Context context, int width, int height) {
		super(context, R.layout.layout_generic, width, height);
	}
	
	/**
	 * The parameters arrive as width, height, left, top but are handed to LayoutParent as left,
	 * top, width, height.
	 */
	public LayoutPebblePromptList(Context context, int width, int height, int left, int top) {
		super(context, R.layout.layout_generic, left, top, width, height);
	}

	@Override
	protected void initScreen() {
		super.initScreen();

		appData = AppData.getInstance();
		preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
		layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

		// Authenticated collections show only a logo in the heading; every other transaction type
		// shows the amount title, the amount and a rounded frame around them.
		if (appData.selectedTransactionType == SelectedTransactionType.TRANSACTION_TYPE_AUTHENTICATED_COLLECTIONS) {
			componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);
		} else {
			tvAmountTitle = componentEngine.createTextView("Amount", new Rectangle(5, 10, 95, 15));
			stylingEngine.styleTextView(tvAmountTitle, StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
			// The shown text is the letter R followed directly by whatever getAmount returns.
			tvAmount = componentEngine.createTextView("R" + appData.transactionAmount.getAmount(), new Rectangle(5, 13, 95, 22));
			stylingEngine.styleTextView(tvAmount, StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
			tvAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			stylingEngine.styleFrame(componentEngine.createRoundedFrame(AppStatics.HEADING_BAR_ONE), stylingEngine.getResourceColor(R.color.transparrent), stylingEngine.getResourceColor(R.color.gray_38), 20, 2);
		}


		btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, ButtonColor.RED);

		// Accept is created but hidden, so a choice is made by tapping a row.
		btnAccept = preStyledComponentEngine.createBannerButton("Accept", AppStatics.BOTTOM, ButtonColor.GREEN);
		btnAccept.setVisibility(View.GONE);


	}

	@Override
	public boolean requestClose() {
		super.requestClose();

		// Closing is always allowed once the parent has done its own handling.
		return true;
	}

	public void setController(ListController<KeyValuePair> controller, String message) {

		this.controller = controller;
		this.message = message;
		// A fresh list on every call; the adapter reads this field directly, so it always shows
		// the newest values.
		pebblePromptList = new ArrayList<>();
		int i = 0;

		if(this.controller != null){
			// The message picks the title and is compared ignoring case; the three branches copy
			// the values the same way. Any other message leaves the list empty and creates no
			// title or list.
			if(message.equalsIgnoreCase("actionAccountType")){
				for (i = 0; i < controller.getResponseList().size(); i++)
					pebblePromptList.add(controller.getResponseList().get(i).getValue());
				setupGUI(pebblePromptList.size(), "Please select account type");
			} else if(message.equalsIgnoreCase("actionCardApplication")){
				for (i = 0; i < controller.getResponseList().size(); i++)
					pebblePromptList.add(controller.getResponseList().get(i).getValue());
				setupGUI(pebblePromptList.size(), "Please select application");
			}else if(message.equalsIgnoreCase("actionCreditType")){
				for (i = 0; i < controller.getResponseList().size(); i++)
					pebblePromptList.add(controller.getResponseList().get(i).getValue());
				setupGUI(pebblePromptList.size(), "Please select straight or budget");
			}
		}else{
			// Without a controller, three fixed rows and the title "Invalid Controller" are shown,
			// and taps on them are not forwarded because controller is null.
			pebblePromptList = new ArrayList<String>();
			pebblePromptList.add("TEST 1");
			pebblePromptList.add("TEST 2");
			pebblePromptList.add("TEST 3");
			setupGUI(pebblePromptList.size(), "Invalid Controller");
		}
	}

	public void setDelegate(LayoutPebblePromptListDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * false disables the list and Cancel and marks a selection as made; true re-enables both and
	 * clears the mark.
	 */
	private void setState(boolean state) {
		listItemSelected = !state;
		lvListSelection.setEnabled(state);
		btnCancel.setEnabled(state);
	}

	public void setOnClickListener() {

		lvListSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The first tap disables the list and sets the flag, so later taps never reach the
				// delegate.
				if (!listItemSelected) {
					setState(false);
					appData.workflowActivity.vibratePhone();
					if(controller != null) {
						delegate.acceptSelection(position);
					}

				}

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel has no guard: each tap vibrates and calls cancelTransaction again.
				AppData.getInstance().workflowActivity.vibratePhone();
				delegate.cancelTransaction();
			}
		});

	}

	/**
	 * theCount sizes the list: its bottom edge is 30 + 13 * theCount, so three items give a
	 * rectangle from 30 to 69, 39 units tall. Each call creates a new title and list through
	 * componentEngine.
	 */
	private void setupGUI(int theCount, String theTitle){
		tvPromptTitle = componentEngine.createTextView(theTitle, new Rectangle(5, 25, 95, 35));
		stylingEngine.styleTextView(tvPromptTitle, StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.LEFT);

		lvListSelection = preStyledComponentEngine.createListView(R.drawable.listview_item_ppl, new Rectangle(8, 30, 92, 30+13*(theCount)));
		lvListSelection.setDividerHeight(40);
		adapter = new SelectionListAdapter(context, R.layout.listview_row_ppl);
		lvListSelection.setAdapter(adapter);
		lvListSelection.setSelector(R.drawable.text_view_shape_selector);
		// The listeners need lvListSelection, so they can only be attached after it has been
		// created.
		setOnClickListener();
	}

	/**
	 * Adapter over the outer pebblePromptList field; it keeps no copy, so its count and items
	 * follow whichever list the field currently holds.
	 */
	private class SelectionListAdapter extends BaseAdapter {

		Context context;
		int layoutResourceId;
		/**
		 * Holder for the row being bound; getView sets it just before initRow, which reads it.
		 */
		PebblePromptListItems pebblePromptListItems;
		private float widthOfRow;

		public SelectionListAdapter(Context context, int layoutResourceId) {
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			Rectangle rectLoginContainer = new Rectangle(8, 30, 92, 85);
			// Row width is the right minus the left edge of the fixed rectangle (8, 30, 92, 85),
			// independent of the list's own rectangle.
			widthOfRow = rectLoginContainer.right - rectLoginContainer.left;
		}

		@Override
		public int getCount() {
			return pebblePromptList.size();
		}

		@Override
		public String getItem(int position) {
			return pebblePromptList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// A new row is inflated and its TextView cached in the tag; a recycled row takes the
			// cached holder back, avoiding another findViewById.
			if (row == null) {
				// context must be an Activity, otherwise this cast throws ClassCastException.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				pebblePromptListItems = new PebblePromptListItems();
				pebblePromptListItems.tvText = (TextView) row.findViewById(R.id.idText);

				row.setTag(pebblePromptListItems);
			}

			else {

				pebblePromptListItems = (PebblePromptListItems) row.getTag();
			}

			initRow(pebblePromptList.get(position));

			// The animation starts on every bind, including recycled rows during scrolling.
			Animation rowTransition = AnimationUtils.loadAnimation(context, R.anim.transition_listview_row);
			row.startAnimation(rowTransition);

			return row;
		}

		private void initRow(String element) {
			// Init Textview
			pebblePromptListItems.tvText.setLayoutParams(componentEngine.buildZeroBasedLayout(new Rectangle(2, 0, widthOfRow - 2, 9)));
			stylingEngine.styleTextView(pebblePromptListItems.tvText, StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black),
					Gravity.CENTER | Gravity.CENTER_VERTICAL);
			pebblePromptListItems.tvText.setText(element);
		}

		class PebblePromptListItems {
			TextView tvText;

		}

	}

}
