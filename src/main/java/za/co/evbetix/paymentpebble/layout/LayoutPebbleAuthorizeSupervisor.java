/*
 * Screen listing the current merchant's supervisor names so that one can be picked, with a Back
 * button at the top. initScreen creates the Back button and an empty list view. setDelegate then
 * fills the list from AppData and wires the click handlers in a deferred callback, so it must run
 * after initScreen has created lvSupervisors. A chosen name goes to the delegate through
 * enterSupervisorName, and Back goes to backDelegate. When no names exist, the list shows a single
 * message row and is disabled.
 */
package za.co.evbetix.paymentpebble.layout;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

public class LayoutPebbleAuthorizeSupervisor extends LayoutParent {

	/**
	 * Callbacks for the two exits from this screen: a picked supervisor name, or going back.
	 */
	public interface LayoutPebbleAuthorizeSupervisorDelegate {
		
		public void enterSupervisorName(String supervisor);
		public void backDelegate();

	}

	public LayoutPebbleAuthorizeSupervisorDelegate delegate;
	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;

	Button btnBack;
	ListView lvSupervisors;
	SelectionListAdapter adapter;
	/**
	 * Copy of the names that SelectionListAdapter reads on every count and row request; it is
	 * rebuilt on each loadDataInListView call.
	 */
	private ArrayList<String> listOfSupervisors;
	private ListController<KeyValuePair> controller;

	private boolean listItemSelected = false;
	

	public LayoutPebbleAuthorizeSupervisor(Context context) {
		super(context, R.layout.layout_generic);
	}

	public LayoutPebbleAuthorizeSupervisor(Context context, int design_width,
			int design_height) {
		super(context, R.layout.layout_generic, design_width, design_height);
	}

	public LayoutPebbleAuthorizeSupervisor(Context context, int x, int y,
			int design_width, int design_height) {
		super(context, R.layout.layout_generic, x, y, design_width,
				design_height);
	}

	@Override
	protected void initScreen() {
		super.initScreen();

		appData = AppData.getInstance();
		preStyledComponentEngine = new PreStyledComponentEngine(this.context, componentEngine, stylingEngine);

		layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

		componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);
		btnBack = preStyledComponentEngine.createBannerButton("Back", AppStatics.TOP, AppStatics.ButtonColor.DARK_GRAY);
		this.setupListView();
	}

	@Override
	public boolean requestClose() {
		super.requestClose();
		return true;
	}

	public void setDelegate(LayoutPebbleAuthorizeSupervisorDelegate delegate) {
		this.delegate = delegate;
		this.runAfterEnoughTimeHasPassed(new Generic.Callback() {
			@Override
			public void callCallback() {
				setOnClickListener();
			}
		});
		// The data loads at once, unlike the click handlers, and the list is then scrolled back to
		// its first row.
		this.loadDataInListView();
		this.lvSupervisors.smoothScrollToPosition(0);
	}

	private void setOnClickListener() {
		
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delegate.backDelegate();
			}
		});
		
		
		this.lvSupervisors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					Debug.logInfo( "LayoutSupervisor", "lvSupervisors->onItemClick");
					// The adapter's items are plain Strings, so the cast holds for rows built by
					// SelectionListAdapter.
					String selectedItem = (String) lvSupervisors.getItemAtPosition(position);
					delegate.enterSupervisorName(selectedItem);
				}
		});
	}

	
	private void setupListView() {
		Debug.logInfo("LayoutSupervisor", "setupListView");
		// The selector drawable is passed at creation and is also set on the list view directly.
		this.lvSupervisors = preStyledComponentEngine.createListView(R.drawable.history_selctor, new Statics.Rectangle(8, 30, 92, 85));
		this.lvSupervisors.setSelector(R.drawable.history_selctor);
	}


	/**
	 * Copies the supervisor names only when merchantInfo exists and its name list is non-null and
	 * non-empty. Otherwise, a one-row ArrayAdapter holding a fixed message replaces the adapter,
	 * and the list is disabled so that row cannot be tapped as a name.
	 */
	private void loadDataInListView() {
		Debug.logInfo("LayoutSupervisor", "loadDataInListView");
		AppData appData = AppData.getInstance();

		this.listOfSupervisors = new ArrayList<String>();
		
		if( appData.merchantInfo != null && appData.merchantInfo.getSupervisorNames() != null && appData.merchantInfo.getSupervisorNames().size() > 0 ) {
			this.listOfSupervisors.addAll(appData.merchantInfo.getSupervisorNames());
			
			// The layout id is the row layout that getView inflates; the rows' data comes from
			// listOfSupervisors rather than from the adapter itself.
			this.adapter = new SelectionListAdapter(context,
					R.layout.listview_row_ppl);
			this.lvSupervisors.setAdapter(this.adapter);
			
		} else {
			ArrayList<String> errorMessage = new ArrayList<String>();
			errorMessage.add("No Supervisors found");
			
			ArrayAdapter<String> errorArrayAdapter = new ArrayAdapter<String>(appData.workflowActivity.getApplicationContext(),
					  android.R.layout.simple_list_item_1, errorMessage );
			
			this.lvSupervisors.setAdapter(errorArrayAdapter);
			this.lvSupervisors.setEnabled(false);
		}
		
	}

	/**
	 * Adapter over listOfSupervisors that reuses row views through a tag holder and restyles each
	 * row as it is bound.
	 */
	private class SelectionListAdapter extends BaseAdapter {
		Context context;
		int layoutResourceId;
		UserGUIComponents userGUIComponentsItems;
		private float widthOfRow;

		public SelectionListAdapter(Context con, int layoutId) {
			context = con;
			layoutResourceId = layoutId;
			// Rows use the full width of 100, so initRow can inset the label by 2 on each side.
			this.widthOfRow = 100;
		}

		@Override
		public int getCount() {
			return (listOfSupervisors.size());
		}

		@Override
		public Object getItem(int position) {
			return listOfSupervisors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// Requires the context to be an Activity, since the inflater is taken from it.
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater
						.inflate(layoutResourceId, parent, false);

				userGUIComponentsItems = new UserGUIComponents();

				userGUIComponentsItems.name = (TextView) convertView
						.findViewById(R.id.idText);
				// The holder is stored on the row so that recycled views skip the findViewById
				// lookup.
				convertView.setTag(userGUIComponentsItems);
			} else {
				userGUIComponentsItems = (UserGUIComponents) convertView
						.getTag();
			}

			final String item = listOfSupervisors.get(position);

			// initRow works on the userGUIComponentsItems field, so it must be called after that
			// field has been set for this row above.
			this.initRow(item);

			Animation animation = AnimationUtils.loadAnimation(this.context,
					R.anim.transition_listview_row);
			// The row animation replays every time a row is bound, including recycled rows while
			// scrolling.
			convertView.startAnimation(animation);

			return convertView;
		}

		private void initRow(final String rowData) {


			// With widthOfRow at 100, the label spans from 2 to 98 across and from 0 to 9 down in
			// the component engine's zero-based layout.
			userGUIComponentsItems.name.setLayoutParams(componentEngine.buildZeroBasedLayout( new Statics.Rectangle(2, 0, this.widthOfRow - 2, 9)));
			stylingEngine.styleTextView(userGUIComponentsItems.name, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER);


			userGUIComponentsItems.name.setText(rowData);
		}



		class UserGUIComponents {
			TextView name;
		}

	}

}
