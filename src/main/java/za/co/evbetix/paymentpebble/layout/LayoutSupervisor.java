/*
 * Shows a screen where the user picks a supervisor by name from the merchant info held in the
 * shared AppData, or cancels. initScreen sets the white background, logo and Cancel banner button,
 * and builds the list view. setDelegate must come after it, because it fills the list and wires
 * the click handlers, which both use those views. Picking a row passes that row's name string to
 * the delegate. Cancel first clears the shared transaction history and then tells the delegate.
 * The inner adapter reads the listOfSupervisors field directly, so it shows whatever list
 * loadDataInListView last built.
 */
package za.co.evbetix.paymentpebble.layout;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.controller.KeyValuePair;
import com.lormevo.pebble.api.controller.ListController;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutSupervisor extends LayoutParent{
	
	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;
	Button 		btnCancel;
	/**
	 * Receives the chosen name or the cancel; both click handlers dereference it, so it must be
	 * set through setDelegate before any tap is handled.
	 */
	public LayoutSupervisorDelegate delegate;
    ListView lvSupervisors;
    /**
     * Backing store for SelectionListAdapter; replaced by a fresh list on every loadDataInListView
     * call and left empty when there are no supervisor names.
     */
    private ArrayList<String> listOfSupervisors;
    SelectionListAdapter adapter;
    private ListController<KeyValuePair> controller;
	
    private boolean listItemSelected = false;
	
	public LayoutSupervisor(Context context) {
		super(context, R.layout.layout_generic);
	}
	
	public LayoutSupervisor(Context context, int width, int height) {
		super(context, R.layout.layout_generic, width, height);
	}
	
	public LayoutSupervisor(Context context, int x, int y, int width, int height) {
		super(context, R.layout.layout_generic, x, y, width, height);
	}
	
	@Override
	protected void initScreen(){
		super.initScreen();
		appData = AppData.getInstance();
		// Wraps the parent's component and styling engines; it must exist before
		// createBannerButton and setupListView, which both build their views through it.
		preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
		
		layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
		
		componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);
		
		btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.TOP, AppStatics.ButtonColor.RED);

        setupListView();
	}
	
	@Override
	public boolean requestClose() {
		super.requestClose();
		return true;
	}
	
	/**
	 * The list is filled at once, but the listeners are attached only when the delayed callback
	 * runs; until then taps on Cancel or a row do nothing.
	 */
	public void setDelegate(LayoutSupervisorDelegate delegate){
		this.delegate = delegate;
		runAfterEnoughTimeHasPassed(new Generic.Callback() {
			@Override
			public void callCallback() {
				setOnClickListener();
			}
		});
        loadDataInListView();
        lvSupervisors.smoothScrollToPosition(0);
	}
	
	private void setOnClickListener() {

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // History is cleared and its counter reset to 0 only when a history list exists;
                // delegate.cancel runs either way.
                AppData appData = AppData.getInstance();
                if(appData.transactionHistory != null ) {
                    appData.transactionHistory.clear();
                    appData.totalNoOfTransactionHistoryItems.set(0);
                }
				delegate.cancel();
			}
		});

        lvSupervisors.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                Debug.logInfo("LayoutSupervisor", "lvSupervisors->onItemClick");

                // getItemAtPosition returns the adapter's item, which is a String for both the
                // supervisor adapter and the placeholder ArrayAdapter, so the cast holds.
                String selectedItem = (String) lvSupervisors.getItemAtPosition(position);

                delegate.enterSupervisorName(selectedItem);
            }
        });
	}

    private void setupListView()
    {
        Debug.logInfo("LayoutSupervisor", "setupListView");

        lvSupervisors = preStyledComponentEngine.createListView(R.drawable.history_selctor, new Statics.Rectangle(8, 30, 92, 85));
        lvSupervisors.setSelector(R.drawable.text_view_shape_selector);
        lvSupervisors.smoothScrollToPosition(0);
        lvSupervisors.setDividerHeight(40);
    }

    private void loadDataInListView()
    {
        Debug.logInfo("LayoutSupervisor", "loadDataInListView");

        AppData appData = AppData.getInstance();

        listOfSupervisors = new ArrayList<String>();

        // A null merchantInfo, a null name list or an empty name list all fall through to the
        // placeholder branch.
        if(appData.merchantInfo != null && appData.merchantInfo.getSupervisorNames() != null && appData.merchantInfo.getSupervisorNames().size() > 0)
        {
            listOfSupervisors.addAll(appData.merchantInfo.getSupervisorNames());

            adapter = new SelectionListAdapter(context, R.layout.listview_row_ppl);

            lvSupervisors.setAdapter(adapter);
        }
        else
        {
            ArrayList<String> list = new ArrayList<String>();
            list.add("No Supervisors found");
            // Shows a single placeholder row and disables the list; listOfSupervisors stays empty
            // here.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(appData.workflowActivity.getApplicationContext(), android.R.layout.simple_list_item_1, list);
            lvSupervisors.setAdapter(adapter);

            lvSupervisors.setEnabled(false);
        }
    }
	
	private class SelectionListAdapter extends BaseAdapter
	{
	    Context context;
	    int layoutResourceId;
	    private float widthOfRow = 0;

	    public SelectionListAdapter(Context context, int layoutResourceId)
	    {
            // Fixed at 100, so initRow places each name at (2, 0, 98, 9): 100*0.02 = 2, 100*0.0 =
            // 0, 100 - 2 = 98, 100*0.09 = 9.
            widthOfRow = 100.0f;

	        this.context = context;
	        this.layoutResourceId = layoutResourceId;
	    }

	    @Override
	    public int getCount()
	    {
	        return listOfSupervisors.size();
	    }

	    @Override
	    public Object getItem(int position)
	    {
	        return listOfSupervisors.get(position);
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }

	    class UserGUIComponents 
	    {
	    	TextView name;
	    };

	    /**
	     * View holder shared across getView calls: getView points it at the current row's holder,
	     * and initRow then writes through it.
	     */
	    UserGUIComponents userGUIComponentsItems;

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	        View row = convertView;

	        if (row == null)
	        {
	            // Requires the context given to the adapter to be an Activity; any other Context
	            // makes this cast throw ClassCastException.
	            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	            row = inflater.inflate(layoutResourceId, parent, false);

	            userGUIComponentsItems = new UserGUIComponents();

	            userGUIComponentsItems.name 			= (TextView) row.findViewById(R.id.idText);

	            //Setup view holder
	            row.setTag(userGUIComponentsItems);
	        }
	        else
	        {
	            // A recycled row already carries its holder in its tag, so findViewById is
	            // skipped.
	            userGUIComponentsItems = (UserGUIComponents) row.getTag();
	        }

	        initRow(listOfSupervisors.get(position));
	        // The row animation restarts on every getView call, including rows recycled while
	        // scrolling.
	        row.startAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_listview_row));

	        return row;
	    }

	    private void initRow(String name)
	    {
	        userGUIComponentsItems.name.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle((widthOfRow * 0.02f), (widthOfRow * 0.0f), (widthOfRow - 2.0f), (widthOfRow * 0.09f))));
	        stylingEngine.styleTextView(userGUIComponentsItems.name, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER);
	        userGUIComponentsItems.name.setText(name);
	    }
	}
	
	/**
	 * Callbacks the hosting screen implements; enterSupervisorName gets the exact string shown in
	 * the tapped row.
	 */
	public interface LayoutSupervisorDelegate{
        public void enterSupervisorName(String supervisorName);
		public void cancel();
	}
}
