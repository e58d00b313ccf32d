/*
 * History screen for DebiCheck transactions. initScreen builds the Back bar, the list with a More
 * footer button and the counter text. setDelegate fills the list at once from a copy of
 * AppData.transactionHistory and attaches the click listeners after the delayed callback. The
 * inner adapter binds each TransactionHistory row to a status icon, an optional map pin, its date
 * and its contract number. Back clears the shared history and its total before handing control to
 * the delegate. More asks the delegate for the next page or for the supervisors.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * Lists the DebiCheck (authenticated collection) transactions held in AppData.transactionHistory,
 * each with its date and contract number, and a counter of "1 - n of total". The list footer is a
 * More button that asks the delegate for the next page.
 */
public class LayoutTransactionHistoryAC extends LayoutParent {

    ListView lvTransactions;
    AppData appData;
    /**
     * Snapshot of AppData.transactionHistory taken by loadDataInListView; the adapter reads only
     * this list, so it must be filled before the adapter is set.
     */
    private ArrayList<TransactionHistory> listOfTransactions;

    TextView tvNoOfTransactions;
    Button btnBack, btnLoadMore;

    PreStyledComponentEngine preStyledComponentEngine;

    public interface LayoutTransactionHistoryACDelegate {
        void backDelegate();

        void search();

        void showMore();

        void showTransactionDetails(TransactionHistory detailToDisplay);

        void showSupervisors();
    }

    /**
     * Public, and also set by setDelegate, which is the call that fills the list.
     */
    public LayoutTransactionHistoryACDelegate delegate;

    public LayoutTransactionHistoryAC(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutTransactionHistoryAC(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutTransactionHistoryAC(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

        TextView header = componentEngine.createTextView("Select a DebiCheck transaction for detail", new Statics.Rectangle(5, 25, 95, 30));
        stylingEngine.styleTextView(header, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);

        btnBack = preStyledComponentEngine.createBannerButton("Back", AppStatics.TOP, AppStatics.ButtonColor.DARK_GRAY);

        // Not placed on the screen; it is the list footer.
        btnLoadMore = new Button(appData.workflowActivity.getApplicationContext());
        // Built with the application context and styled here, since it does not go through the
        // component engine's placement.
        btnLoadMore.setBackgroundResource(R.drawable.button_light_gray);
        btnLoadMore.setTextSize(stylingEngine.getTextSizeForStyleEnum(Statics.StyleTextSize.MEDIUM));
        btnLoadMore.setText("More...");

        lvTransactions = preStyledComponentEngine.createListView(R.drawable.history_selctor, new Statics.Rectangle(0, 30, 100, 85));
        lvTransactions.setSelector(R.drawable.history_selctor);
        lvTransactions.setDivider(new ColorDrawable(appData.workflowActivity.getResources().getColor(R.color.gray_38)));
        lvTransactions.setDividerHeight(1);
        // The footer is added before any adapter is set; the ListView shows it after the last row,
        // and the adapter does not count it.
        lvTransactions.addFooterView(btnLoadMore, null, true);

        tvNoOfTransactions = componentEngine.createTextView("", new Statics.Rectangle(5, 85, 95, 95));
        stylingEngine.styleTextView(tvNoOfTransactions, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
    }

    public void setDelegate(LayoutTransactionHistoryACDelegate delegate) {
        this.delegate = delegate;
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
        // Unlike the listeners, the data loads at once, and the list is scrolled back to the first
        // row.
        loadDataInListView();
        lvTransactions.smoothScrollToPosition(0);
    }

    private void loadDataInListView() {
        // A copy, so clearing AppData's list on Back does not empty the rows shown.
        listOfTransactions = new ArrayList<TransactionHistory>();
        if (appData.transactionHistory != null) {
            listOfTransactions.addAll(appData.transactionHistory);
        }

        // Example: 10 rows held with a total of 25 shows "1 - 10 of 25" and keeps More active; 25
        // of 25 turns the footer into a disabled "End of list".
        if (listOfTransactions.size() > 0) {
            lvTransactions.setAdapter(new SelectionListAdapter(context, R.layout.layout_transaction_history_listview_item));
            tvNoOfTransactions.setText("1 - " + listOfTransactions.size() + " of " + appData.totalNoOfTransactionHistoryItems);
            if (listOfTransactions.size() == appData.totalNoOfTransactionHistoryItems.get()) {
                btnLoadMore.setText("End of list");
                btnLoadMore.setEnabled(false);
            }
        } else {
            // With no rows, the list gets a one-line ArrayAdapter of plain text and is disabled,
            // so the message row cannot be tapped.
            ArrayList<String> displayError = new ArrayList<>();
            displayError.add("No transactions found");
            lvTransactions.setAdapter(new ArrayAdapter<String>(appData.workflowActivity.getApplicationContext(),
                    android.R.layout.simple_list_item_1, displayError));
            lvTransactions.setEnabled(false);
        }
    }

    private void setOnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppData holds no history and a total of 0 by the time the delegate runs; the
                // rows on screen are unaffected because they come from the copy.
                if (appData.transactionHistory != null) {
                    appData.transactionHistory.clear();
                    appData.totalNoOfTransactionHistoryItems.set(0);
                }
                delegate.backDelegate();
            }
        });

        lvTransactions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header views, the position equals the index in listOfTransactions.
                delegate.showTransactionDetails((TransactionHistory) lvTransactions.getItemAtPosition(position));
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the card history: the next page needs more than five records held,
                // otherwise the supervisor is asked for first.
                if (appData.transactionHistory != null) {
                    // This reads AppData's list, not the screen's copy. Example: 6 or more records
                    // held calls showMore, 5 or fewer calls showSupervisors, and a null list makes
                    // the button do nothing.
                    if (appData.transactionHistory.size() > 5) {
                        delegate.showMore();
                    } else {
                        delegate.showSupervisors();
                    }
                }
            }
        });
    }

    /** ListView adapter for the DebiCheck transaction list */
    private class SelectionListAdapter extends BaseAdapter {
        /**
         * context must be an Activity, because getView casts it to get the layout inflater.
         */
        Context context;
        int layoutResourceId;

        SelectionListAdapter(Context context, int layoutResourceId) {
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            RowComponents components;
            // Rows are inflated once and then recycled: the child views found are kept in a
            // RowComponents tag, so a reused row skips the findViewById lookups.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                components = new RowComponents();
                components.tvDateTime = (TextView) row.findViewById(R.id.idDateTime);
                // The view with id idMoneyAmount holds the contract number on this screen.
                components.tvContract = (TextView) row.findViewById(R.id.idMoneyAmount);
                components.imgDetailsButton = (ImageView) row.findViewById(R.id.imgDetailsButton);
                components.imgMapPinIcon = (ImageView) row.findViewById(R.id.imgMapPinIcon);
                row.setTag(components);
            } else {
                components = (RowComponents) row.getTag();
            }
            initRow(components, listOfTransactions.get(position));
            // The row animation plays on every bind, including rows recycled while scrolling.
            row.startAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_listview_row));
            return row;
        }

        private void initRow(RowComponents components, TransactionHistory object) {
            // Positions are set again on every bind: the icon at 0 to 6 across the row, the pin at
            // 50 to 56, the date at 6 to 50 and the contract at 56 to 98.
            components.imgDetailsButton.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(0, 1.5f, 6, 7.5f)));
            // Approved rows show the approved details icon; every other row shows the declined
            // one.
            components.imgDetailsButton.setImageDrawable(appData.workflowActivity.getResources().getDrawable(
                    object.isApproved() ? R.drawable.details_approved : R.drawable.details_declined));

            // The pin shows when either coordinate is non-zero; for example, latitude 0.0 with
            // longitude 0.0 hides it. INVISIBLE rather than GONE keeps the pin's space in the row.
            if (object.getLatitude() != 0.0 || object.getLongitude() != 0.0) {
                components.imgMapPinIcon.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(50, 1.5f, 56, 7.5f)));
                components.imgMapPinIcon.setImageDrawable(appData.workflowActivity.getResources().getDrawable(R.drawable.pin));
                components.imgMapPinIcon.setVisibility(View.VISIBLE);
            } else {
                components.imgMapPinIcon.setVisibility(View.INVISIBLE);
            }

            components.tvDateTime.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(6, 0, 50, 9)));
            stylingEngine.styleTextView(components.tvDateTime, Statics.StyleTextSize.LARGE,
                    stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // A new formatter is made on each bind, using the device's default locale and time
            // zone.
            components.tvDateTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(object.getDateTime()));

            components.tvContract.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(56, 0, 98, 9)));
            stylingEngine.styleTextView(components.tvContract, Statics.StyleTextSize.MEDIUM,
                    stylingEngine.getResourceColor(R.color.black), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            Map<String, String> extraData = object.getExtraData();
            // Falls back to the text DebiCheck when the extra data map is null or has no
            // AC_CONTRACT_NUMBER entry.
            String contractNo = extraData == null ? null : extraData.get("AC_CONTRACT_NUMBER");
            components.tvContract.setText(contractNo == null ? "DebiCheck" : contractNo);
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

        class RowComponents {
            TextView tvDateTime, tvContract;
            ImageView imgDetailsButton, imgMapPinIcon;
        }
    }
}
