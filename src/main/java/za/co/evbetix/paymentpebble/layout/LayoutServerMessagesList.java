/*
 * Shows the titles of the information messages held in the shared AppData singleton as a list
 * under a back banner button, and passes taps on to a delegate. initScreen builds the list and
 * button, fills the list through updateServerMessagesList, then attaches the click listeners. A
 * row tap locks the list and the back button through setState, then calls delegate.showMessage
 * with the row position. The back button vibrates the phone and calls delegate.delegateBack. Both
 * listeners read the delegate only when a click happens, so setDelegate must be called before the
 * first tap.
 */
package za.co.evbetix.paymentpebble.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.bean.InformationMessage;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutServerMessagesList extends LayoutParent {

	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;

	ListView messageList;
	Button btnBack;

	private ArrayList<String> serverMessagesList;

	/**
	 * Holds whichever message updateServerMessagesList read last, because the loop reuses this
	 * field for each message.
	 */
	private InformationMessage messageObject;

	/**
	 * Becomes true after the first row tap locks the screen, because setState always stores the
	 * opposite of the enabled state it applies.
	 */
	private boolean listItemSelected = false;

	/**
	 * Titles longer than this are cut to 30 characters and end with " . . .", so a 40-character
	 * title shows its first 30 characters plus the suffix.
	 */
	private final int MAX_TEXT_TITLE_LIMIT = 30;

	public LayoutServerMessagesListDelegate delegate;

	public LayoutServerMessagesListDelegate getDelegate() {
		return delegate;
	}

	public LayoutServerMessagesList(Context context) {
		super(context, R.layout.layout_generic);
	}

	public LayoutServerMessagesList(Context context, int w, int h) {
		super(context, R.layout.layout_generic, w, h);
	}

	public LayoutServerMessagesList(Context context, int x, int y, int w, int h) {
		super(context, R.layout.layout_generic, x, y, w, h);
	}

	@Override
	protected void initScreen() {
		super.initScreen();

		appData = AppData.getInstance();
		// Wraps the componentEngine and stylingEngine from the parent, so it has to be created
		// after super.initScreen.
		preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

		layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

		componentEngine.createImage(AppStatics.HEADING_BAR_LOGO, R.drawable.logo_lormevo);

		btnBack = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.back), AppStatics.TOP, AppStatics.ButtonColor.DARK_GRAY);

		// The list must be built before setOnClickListener runs, because that method attaches
		// listeners to messageList and btnBack.
		setupListShape();

		setOnClickListener(); // TODO - check that this is appropriate at startup
	}

	private void setupListShape() {
		messageList = preStyledComponentEngine.createListView(R.drawable.listview_item_ppl, new Statics.Rectangle(5f, 25f, 95f, 98f));
		messageList.setDividerHeight(30);
		messageList.setSelector(R.drawable.history_selctor);
		messageList.setCacheColorHint(Color.WHITE);

		ColorDrawable colorDrawable = new ColorDrawable(appData.workflowActivity.getApplicationContext().getResources().getColor(R.color.gray_38));
		messageList.setDivider(colorDrawable);
		// setDivider replaces the divider height with the drawable's own height, so the height is
		// set again afterwards, which leaves it at 1 pixel.
		messageList.setDividerHeight(1);

		updateServerMessagesList();
	}

	/**
	 * Rebuilds the rows from appData.listOfInformationMessages on every call. A null or empty list
	 * shows one "No message found" row, disables the list and resets
	 * appData.noOfInformationMessages to 0.
	 */
	public void updateServerMessagesList() {
		// This local variable shadows the appData field but refers to the same singleton.
		AppData appData = AppData.getInstance();
		ArrayList<ServerMessageList> messages = new ArrayList<ServerMessageList>();
		// Rows are added in list order, so a row's position equals its index in
		// appData.listOfInformationMessages, and that index is what showMessage receives.
		if (appData.listOfInformationMessages != null && appData.listOfInformationMessages.size() > 0) {
			for (int i = 0; i < appData.listOfInformationMessages.size(); i++) {
				messageObject = appData.listOfInformationMessages.get(i);
				messages.add(new ServerMessageList(messageObject.getUuid(), messageObject.getMessageTitle()));
			}
			// The adapter gets workflowActivity because getView casts its context to Activity to
			// get a LayoutInflater.
			CustomMessageListAdapter adapter = new CustomMessageListAdapter(appData.workflowActivity, R.layout.layout_server_message_list_item, messages);
			messageList.setAdapter(adapter);
		} else {
			ArrayList<String> placeholder = new ArrayList<String>();
			placeholder.add("No message found");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(appData.workflowActivity.getApplicationContext(), android.R.layout.simple_list_item_1, placeholder);
			messageList.setAdapter(adapter);
			messageList.setEnabled(false);
			appData.noOfInformationMessages = 0;
		}
	}

	@Override
	public boolean requestClose() {
		// Reports that the layout may close, whatever super.requestClose returns.
		super.requestClose();
		return true;
	}

	public void setDelegate(LayoutServerMessagesListDelegate delegate) {
		this.delegate = delegate;

	}

	/**
	 * setState(false) disables the list and the back button and marks a row as selected;
	 * setState(true) does the reverse.
	 */
	private void setState(boolean state) {
		listItemSelected = !state;

		messageList.setEnabled(state);
		btnBack.setEnabled(state);
	}

	public void setOnClickListener() {

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only the first tap locks the screen, but every tap that arrives still forwards
				// its position below.
				if (!listItemSelected)
					setState(false);

				delegate.showMessage(position);

			}
		});

		// back button
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppData appData = AppData.getInstance();
				// The phone vibrates before the delegate is told, so the feedback happens even if
				// delegateBack swaps the screen.
				appData.workflowActivity.vibratePhone();

				delegate.delegateBack();

			}

		});

	}

	public interface LayoutServerMessagesListDelegate {
		public void delegateBack();

		public void showMessage(int position);
	}

	public class CustomMessageListAdapter extends BaseAdapter {

		Context context;
		int layoutResourceId;

		ArrayList<ServerMessageList> data = null;
		/**
		 * getView sets this shared holder to the current row's holder just before initRow reads
		 * it, so initRow is only correct when called straight after that.
		 */
		MessageGUIHolder messageGUIHolderRow = null;

		public CustomMessageListAdapter(Context context, int layoutId, ArrayList<ServerMessageList> data) {
			this.context = context;
			this.layoutResourceId = layoutId;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, which matches the index in data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its holder stored in the view tag; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				LayoutInflater messageInflater = ((Activity) context).getLayoutInflater();
				convertView = messageInflater.inflate(layoutResourceId, parent, false);

				messageGUIHolderRow = new MessageGUIHolder();
				messageGUIHolderRow.txtUUID = (TextView) convertView.findViewById(R.id.txtUUID);
				messageGUIHolderRow.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);

				convertView.setTag(messageGUIHolderRow);
			} else {
				messageGUIHolderRow = (MessageGUIHolder) convertView.getTag();
			}

			ServerMessageList message = data.get(position);
			initRow(message);

			return convertView;
		}

		private void initRow(ServerMessageList serverMessage) {
			messageGUIHolderRow.txtUUID.setText(serverMessage.messageUUID);
			// The UUID is kept on the row in a hidden TextView, while only the title is visible.
			messageGUIHolderRow.txtUUID.setVisibility(View.GONE);

			// Gives the title the full row width (0 to 100) and a height of 0 to 9, in
			// componentEngine layout units.
			messageGUIHolderRow.txtMessage.setLayoutParams(componentEngine.buildZeroBasedLayout(new Statics.Rectangle(0f, 0f, 100f, 9f)));

			stylingEngine.styleTextView(messageGUIHolderRow.txtMessage, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT | Gravity.CENTER_VERTICAL);

			// Long titles are truncated and marked with an ellipsis
			if (serverMessage.messageText.length() > MAX_TEXT_TITLE_LIMIT)
				messageGUIHolderRow.txtMessage.setText(serverMessage.messageText.substring(0, MAX_TEXT_TITLE_LIMIT) + " . . .");
			else
				messageGUIHolderRow.txtMessage.setText(serverMessage.messageText);
		}

		class MessageGUIHolder {
			TextView txtUUID;
			TextView txtMessage;
		}

	}

	/**
	 * Pairs a message UUID with its title. As a non-static inner class, it needs an instance of
	 * the enclosing layout to be created.
	 */
	public class ServerMessageList {
		private String messageUUID;
		private String messageText;

		public ServerMessageList() {
		}

		/**
		 * The name parameter holds the message UUID.
		 */
		public ServerMessageList(String name, String message) {
			this.messageUUID = name;
			this.messageText = message;
		}
	}

}
