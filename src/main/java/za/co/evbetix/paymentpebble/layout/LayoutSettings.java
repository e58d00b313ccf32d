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
import android.widget.ToggleButton;

import com.lormevo.deviceinfo.BladeDetect;
import com.lormevo.deviceinfo.BladeVersion;
import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * The setting layout based LayoutParent.
 *
 * @see LayoutParent
 */
public class LayoutSettings extends LayoutParent {

    // A reference to the singleton appData
    AppData appData;
    // A declared preStyledComponentEngine variable
    PreStyledComponentEngine preStyledComponentEngine;
    // A declared ListView variable
    ListView lvSettings;
    // A declared Button variable(s)
    Button btnSendStatement, btnAbout, btnBack;
    // The ArrayList -> Setting object
    private ArrayList<Setting> listOfSettings;
    /**
     * Kept as a field; the empty-list branch of loadDataInListView uses a local adapter of the
     * same name instead.
     */
    SelectionListAdapter adapter;

    public LayoutSettingsDelegate delegate;

    /**
     * Interface definition for a callback to be invoked while the layout has been
     * clicked on.
     */

    public interface LayoutSettingsDelegate {
        /**
         * This is called when generate daily statement button clicked.
         */
        public void generateDailyStatement();

        /**
         * This is called when about button clicked.
         */
        public void aboutDelegate();

        /**
         * This is called when back button clicked.
         */
        public void backDelegate();
    }

    public LayoutSettings(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutSettings(Context context, int w, int h) {
        super(context, R.layout.layout_generic, w, h);
    }

    public LayoutSettings(Context context, int x, int y, int w, int h) {
        super(context, R.layout.layout_generic, x, y, w, h);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        // Get the singleton appData from the application class
        appData = AppData.getInstance();
        // Create a new instance of a preStyledComponentEngine
        preStyledComponentEngine = new PreStyledComponentEngine(context,
                componentEngine, stylingEngine);

        // Set the layout background colour retrieved from R.color attributes
        layout.setBackgroundColor(appData.workflowActivity.getResources()
                .getColor(R.color.white));

        // Create setting text and set it to the componentEngine as top view text
        TextView txtViewSetting = componentEngine.createTextView(
                languageEngine.getText(R.string.Settings), AppStatics.TOP);
        // Styling the text view size and color
        stylingEngine.styleTextView(txtViewSetting, Statics.StyleTextSize.XX_LARGE,
                stylingEngine.getResourceColor(R.color.black),
                stylingEngine.getResourceColor(R.color.gray_38), Gravity.LEFT);

        // btnSendStatement button
        btnSendStatement = preStyledComponentEngine.createBannerButton(
                "Generate Daily Statement", AppStatics.BOTTOM_ONE_UP,
                AppStatics.ButtonColor.DARK_GRAY);

        // btnAbout button
        btnAbout = preStyledComponentEngine.createBannerButton("About",
                AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.DARK_GRAY);

        // btnBack button
        btnBack = preStyledComponentEngine.createBannerButton("Back", AppStatics.BOTTOM_RIGHT,
                AppStatics.ButtonColor.DARK_GRAY);

        // Create lvSettings list view
        setupListView();
    }

    @Override
    public boolean requestClose() {
        super.requestClose();

        return true;
    }

    /**
     * Sets the layout delegate, attaches the click listeners and loads the settings into the list.
     *
     * @param delegate the receiver of the layout's button events.
     */
    public void setDelegate(LayoutSettingsDelegate delegate) {
        // Each call rebuilds the settings with new Setting objects and a new adapter, and
        // schedules one more listener attachment. Until that callback runs, the buttons and the
        // list have no listeners, so early taps do nothing.
        this.delegate = delegate;

        // Attach the click listeners once enough time has passed
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });

        // Load data into the ListView
        loadDataInListView();
        // Returns to the top after the rows are replaced.
        lvSettings.smoothScrollToPosition(0);
    }

    /**
     * This function triggers the corresponding event when the user clicks on.
     */
    private void setOnClickListener() {

        // The btnBack button triggering backDelegate()
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.backDelegate();
            }
        });

        // The btnAbout button triggering aboutDelegate()

        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.aboutDelegate();
            }
        });

        // The btnSendStatement button triggering generateDailyStatement()

        btnSendStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.generateDailyStatement();
            }
        });

        // The lvSettings ListView triggering its corresponding event

        lvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps only log; each setting acts through the button inside its row.
                Debug.logInfo("LayoutSettings", "onItemClick");
            }
        });
    }

    /**
     * Setup the setting listView
     */
    private void setupListView() {
        // Rectangle values here are left, top, right and bottom, so the list spans the full width
        // between 9 and 80.
        Debug.logInfo("LayoutSettings", "setupListView");

        // Create a new listView based on an xml resource
        lvSettings = preStyledComponentEngine.createListView(
                R.drawable.history_selctor,
                new Statics.Rectangle(0f, 9f, 100f, 80f));

        // Adding event selector to the list view
        lvSettings.setSelector(R.drawable.history_selctor);
        // Ensuring that the list view is at the first position
        lvSettings.smoothScrollToPosition(0);
        // Set scrollbar to the right of the listView
        lvSettings.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
        // Set scrollbar style
        lvSettings.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
    }

    /**
     * Add data into the listView
     */
    private void loadDataInListView() {

        // Row order: location and transaction reference always come first. The rooted-device row
        // appears only on a rooted non-blade device, and the two orientation rows only on
        // non-blade devices.
        Debug.logInfo("LayoutSettings", "loadDataInListView");

        // Get the singleton appData from the application class
        AppData appData = AppData.getInstance();

        // Creating ArrrayList to hold setting objects
        listOfSettings = new ArrayList<Setting>();

        // Adding our own settings object into the ArrayList
        listOfSettings.add(new LocationSetting());

        listOfSettings.add(new TransactionReferenceSetting());

        // Check if device is not blade to add settings specific to non blade devices
        if (BladeDetect.detectBlade() == BladeVersion.NOT_BLADE) {
            // Add rooted device settings
            if (appData.isRootedPhone) {
                listOfSettings.add(new RootedDeviceSetting());
            }
            listOfSettings.add(new PebbleOrientationSetting());
            listOfSettings.add(new DeviceOrientationSetting());
        }

        if (!listOfSettings.isEmpty()) {
            // The adapter reads listOfSettings directly, so the list must be complete before it is
            // attached. It also casts context to Activity when inflating rows.
            adapter = new SelectionListAdapter(context, R.layout.listview_setting_row_ppl);
            lvSettings.setAdapter(adapter);
        } else {
            ArrayList<String> listOfSetting = new ArrayList<String>();
            listOfSetting.add("No Settings");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    appData.workflowActivity.getApplicationContext(),
                    android.R.layout.simple_list_item_1, listOfSetting);
            lvSettings.setAdapter(adapter);
            lvSettings.setEnabled(false);
        }
    }

    private class SelectionListAdapter extends BaseAdapter {

        private String lastHeading;
        private float widthOfRow;
        Context context;
        int layoutResourceId;

        public SelectionListAdapter(Context context, int layoutResourceId) {
            lastHeading = null;
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            widthOfRow = 100f;
        }

        @Override
        public int getCount() {
            return listOfSettings.size();
        }

        @Override
        public Object getItem(int position) {
            return listOfSettings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated and bound when convertView is null or was built for another
            // setting; a recycled view is reused only for the setting it was built for.
            if (convertView == null
                    || ((GUISetting) convertView.getTag()).button.getTag() != listOfSettings.get(position)) {
                LayoutInflater rowInflater = ((Activity) context).getLayoutInflater();
                convertView = rowInflater.inflate(layoutResourceId, parent, false);

                Setting setting = listOfSettings.get(position);
                GUISetting guiSettings = new GUISetting();

                guiSettings.heading = (TextView) convertView.findViewById(R.id.idSettingText);
                guiSettings.description = (TextView) convertView.findViewById(R.id.idSettingLbl);

                // The row layout holds both buttons. Only the one matching the type is made
                // visible and bound; the other keeps the visibility set in the layout.
                if (setting.getType() == Setting.Type.TOGGLE) {
                    guiSettings.button = (ToggleButton) convertView.findViewById(R.id.idSettingToggleButton);
                } else {
                    guiSettings.button = (Button) convertView.findViewById(R.id.idSettingButton);
                }

                guiSettings.button.setVisibility(View.VISIBLE);

                convertView.setTag(guiSettings);

                guiSettings.button.setTag(setting); // the button's click handler reads its setting from this tag

                initRow(guiSettings, setting);
            }

            // The animation starts on every call, including when a recycled view is shown again
            // while scrolling.
            convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_listview_row));

            return convertView;
        }

        /**
         * With widthOfRow 100, the description spans 0 to 65 (100 - 5 * 7) and the button 70 to 98
         * (100 - 5 * 6 to 100 - 2). A row whose name matches the previously bound row drops the
         * heading area: description 0 to 17, button 0 to 7. Otherwise the heading takes 0 to 6,
         * the description 7 to 17 and the button 7 to 14.
         */
        private void initRow(GUISetting gui, Setting setting) {
            final float PADDING_RIGHT = 5f;
            final float PADDING_TOP = 2f;
            final float DESCRIPTION_ROW_TOP = 6f;
            final float DESCRIPTION_ROW_HEIGHT = 17f;
            final float BUTTON_HEIGHT = 7f;

            // lastHeading carries across getView calls, so grouping depends on rows being bound in
            // list order. Each new adapter starts it at null, so its first bound row always gets a
            // heading.
            if (setting.getName().equals(lastHeading)) {
                gui.description.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(0f, 0f, widthOfRow - PADDING_RIGHT * 7,
                        DESCRIPTION_ROW_HEIGHT)));
                stylingEngine.styleTextView(gui.description, Statics.StyleTextSize.MEDIUM,
                        stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
                gui.description.setText(setting.getDescription());

                gui.button.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(widthOfRow - PADDING_RIGHT * 6, 0f,
                        widthOfRow - PADDING_TOP, BUTTON_HEIGHT)));
            } else {
                gui.heading.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(0f, 0f, widthOfRow,
                        DESCRIPTION_ROW_TOP)));
                stylingEngine.styleTextView(gui.heading, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black),
                        stylingEngine.getResourceColor(R.color.gray_38), Gravity.CENTER_VERTICAL | Gravity.LEFT);
                gui.heading.setText(setting.getName());

                gui.description.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(0f, 7f,
                        widthOfRow - PADDING_RIGHT * 7, DESCRIPTION_ROW_HEIGHT)));
                stylingEngine.styleTextView(gui.description, Statics.StyleTextSize.MEDIUM,
                        stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
                gui.description.setText(setting.getDescription());

                gui.button.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(widthOfRow - PADDING_RIGHT * 6,
                        7f, widthOfRow - PADDING_TOP,
                        7f + BUTTON_HEIGHT)));
            }

            lastHeading = setting.getName();

            // A setting that disallows enabling shows its button disabled; a toggle's checked
            // state mirrors isEnabled.
            gui.button.setEnabled(setting.isEnableAllowed());
            if (gui.button instanceof ToggleButton) {
                ((ToggleButton) gui.button).setChecked(setting.isEnabled());
            }

            gui.button.setText(setting.getLabel());

            // Define a OnClick listener for the newly created button
            gui.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The setting comes from the button's tag, set in getView before initRow. The
                    // flag is flipped before doAction so the action sees the new state, and the
                    // label is read again afterwards to match it.
                    Setting setting = (Setting) v.getTag();
                    Debug.logInfo("LayoutSettings", "onClick: " + setting.getName());

                    setting.setEnabled(!setting.isEnabled());

                    setting.doAction();

                    Button button = (Button) v;
                    button.setText(setting.getLabel());
                }
            });
        }

        class GUISetting {
            TextView heading;
            TextView description;
            Button button;
        }
    }
}
