/*
 * Shows a title-less white dialog with an HTML-formatted title and a scrollable HTML message above
 * one or two flat buttons. Button clicks are forwarded to a MessageDialogEngineDelegate and then
 * close the dialog. Callers configure it in this order: setDelegate, title, message (which picks a
 * height from the text length), an optional explicit height, then setDialogPurpose, and finally
 * the button texts. setDialogPurpose creates the buttons at positions computed from the final
 * height. The height is kept both as a percentage, used for layout, and in pixels, used for the
 * window size.
 */
package za.co.evbetix.paymentpebble.layout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevo.deviceinfo.BladeVersion;
import com.lormevo.gui.engine.ComponentEngine;
import com.lormevo.gui.engine.LanguageEngine;
import com.lormevo.gui.engine.StylingEngine;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class MessageDialogEngine extends Dialog {

	public interface MessageDialogEngineDelegate {
		public void leftDelegate();
		public void rightDelegate();
	}

	private RelativeLayout layout;
	private TextView txtTitle;
	private ImageView imgGraybar;
	private TextView txtMessage;
	private Button btnLeft, btnRight;

	private Activity activity;
	private ComponentEngine componentEngine;
	private StylingEngine stylingEngine;
	private LanguageEngine languageEngine;
	PreStyledComponentEngine preStyledComponentEngine;

	/**
	 * Must be set before any button is clicked, because the click handlers call it without a null
	 * check.
	 */
	private MessageDialogEngineDelegate delegate;


	private float PERCENT_WIDTH;
	private float PERCENT_HEIGHT;

	private int PIXEL_WIDTH;
	private int PIXEL_HEIGHT; 

	/**
	 * Button rectangles, rebuilt from PERCENT_HEIGHT each time setDialogPurpose runs.
	 */
	private Statics.Rectangle BUTTON_BOTTOM;
	private Statics.Rectangle BUTTON_BOTTOM_LEFT;
	private Statics.Rectangle BUTTON_BOTTOM_RIGHT;

	public MessageDialogEngine (final Activity activityIn) {

		super (activityIn);

		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.layout_generic);
		this.activity = activityIn;

		layout = (RelativeLayout)findViewById(R.id.layout_parent);
		layout.setBackgroundColor(Color.WHITE);

		componentEngine = new ComponentEngine(activity.getApplicationContext(), layout, 0, 0, 100, 100);
		stylingEngine = new StylingEngine(activity.getApplicationContext(), 0, 0, 100, 100);
		languageEngine = new 	 LanguageEngine(activity.getApplicationContext());
		preStyledComponentEngine = new PreStyledComponentEngine(activity.getApplicationContext(), componentEngine, stylingEngine);
		 

		PERCENT_WIDTH = 88; 
		PERCENT_HEIGHT = 35;

		PIXEL_WIDTH = componentEngine.xPercentToPixels(PERCENT_WIDTH);
		// PIXEL_WIDTH is assigned first because setDialogHeight passes it to the window layout.
		setDialogHeight(PERCENT_HEIGHT);

		txtTitle = componentEngine.createTextView("", new Statics.Rectangle(5, 1, PERCENT_WIDTH - 5, 11));
		stylingEngine.styleTextView(txtTitle, Statics.StyleTextSize.X_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.LEFT);

		int[] graycolors = {0xFFF0F0F0, 0xFFF0F0F0};
		imgGraybar = componentEngine.createGradientImage(new Statics.Rectangle(3, 12, PERCENT_WIDTH - 5, 12.5f), graycolors , GradientDrawable.Orientation.TOP_BOTTOM);

		txtMessage = componentEngine.createTextView("", new Statics.Rectangle(5, 14, PERCENT_WIDTH - 9, 70));
		stylingEngine.styleTextView(txtMessage, Statics.StyleTextSize.X_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.LEFT);
	}

	public void setDelegate(MessageDialogEngineDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	

	@Override
	public void setTitle(CharSequence title){
		// The title is trimmed before it is measured. The length check below counts raw
		// characters, including any HTML tags, so a 31-character title moves to the higher
		// rectangle. The cast holds because toString returns a String.
		title = title.toString().trim(); 
		txtTitle.setText(Html.fromHtml((String) title));
		 
		// Long titles start higher up to leave room for a second line
		if(title.toString().length() > 30)
			txtTitle.setLayoutParams(componentEngine.getLayoutParams(new Statics.Rectangle(3, 1, PERCENT_WIDTH - 5, 11), new Statics.Rectangle(0, 0, 0, 0)));
		else
			txtTitle.setLayoutParams(componentEngine.getLayoutParams(new Statics.Rectangle(3, 4, PERCENT_WIDTH - 5, 10), new Statics.Rectangle(0, 0, 0, 0)));
	}

	/**
	 * Picks the height from length buckets in steps of 45 characters: 65 or fewer gives 35%, 100
	 * gives 40%, 250 gives 60%, and anything over 290 jumps to 80%. The length is taken after
	 * trimming and includes HTML markup. A null message fails on trim.
	 */
	public void setMessage(String message){
		message = message.trim();
		txtMessage.setText(Html.fromHtml(message));

		// Grow the dialog with the message length
		if (message.length() <= 65)
		{
			PERCENT_HEIGHT = 35;
		}
		else if (message.length() > 65 && message.length() <= 110)
		{
			PERCENT_HEIGHT = 40;
		}
		else if (message.length() > 110 && message.length() <= 155)
		{
			PERCENT_HEIGHT = 45;
		}
		else if (message.length() > 155 && message.length() <= 200)
		{
			PERCENT_HEIGHT = 50;
		}
		else if (message.length() > 200 && message.length() <= 245)
		{
			PERCENT_HEIGHT = 55;
		}
		else if (message.length() > 245 && message.length() <= 290)
		{
			PERCENT_HEIGHT = 60;
		}
		else if (message.length() > 290 )
		{
			PERCENT_HEIGHT = 80;
		}

		setDialogHeight(PERCENT_HEIGHT);

		// Lets text that still overflows the message box scroll inside the TextView.
		txtMessage.setMovementMethod(new ScrollingMovementMethod());

		Debug.logInfo("DialogDebug", "Message Length: "+message.length());


	}

	public void setDialogHeight(float percentHeight){
		
		// -1 means keep the current height; DialogStatics uses it as its default.
		if (percentHeight == -1)
			return;

		// Values of 95 or more are ignored. This check runs before the BLADE_V1 adjustment, so 92
		// becomes 97 on those devices.
		if (percentHeight >= 95)
			return;
		
		PERCENT_HEIGHT = percentHeight;
		
		// BLADE_V1 devices get 5 extra points, so 40 becomes 45. PERCENT_HEIGHT keeps the adjusted
		// value, which setButtonPositions later uses.
		if(AppData.getInstance().bladeVersion == BladeVersion.BLADE_V1)
			PERCENT_HEIGHT = PERCENT_HEIGHT + 5;
		
		
		PIXEL_HEIGHT = componentEngine.yPercentToPixels(PERCENT_HEIGHT);
		getWindow().setLayout(PIXEL_WIDTH, PIXEL_HEIGHT);
		Debug.logInfo("DialogDebugs","Setting Dialog Height to : "+PERCENT_HEIGHT+"%: Height Passed in was: "+percentHeight);
	}		


	/**
	 * Ignored until setDialogPurpose has created the button.
	 */
	public void setRightButtonText(String text){
		if(btnRight != null){
			btnRight.setText(text);
		}
	}

	public void setLeftButtonText(String text){
		if(btnLeft != null){
			btnLeft.setText(text);
		}
	}

	private void setButtonPositions() {
		// With PERCENT_HEIGHT at 35, the buttons span 24 to 35 vertically. The split point is 88 /
		// 2 - 4 = 40, so the left button covers 0 to 40 and the right button covers 40 to 90.
		BUTTON_BOTTOM = new  Statics.Rectangle(0, PERCENT_HEIGHT - 11, PERCENT_WIDTH, PERCENT_HEIGHT);
		BUTTON_BOTTOM_LEFT = new  Statics.Rectangle(0, PERCENT_HEIGHT - 11, PERCENT_WIDTH/2 - 4, PERCENT_HEIGHT);
		BUTTON_BOTTOM_RIGHT =  new  Statics.Rectangle(PERCENT_WIDTH/2 - 4  , PERCENT_HEIGHT - 11, 90, PERCENT_HEIGHT);
	}

	public void setDialogPurpose(AppStatics.DialogPurpose purpose){
		// Positions come from the current height, so a later setDialogHeight leaves the buttons
		// where they were.
		setButtonPositions();
		switch (purpose) {
		case BOTTOM:
			// The default labels are replaced by setLeftButtonText and setRightButtonText. BOTTOM
			// leaves btnRight as it was.
			btnLeft = preStyledComponentEngine.createFlatButton("Ok", BUTTON_BOTTOM,AppStatics.ButtonColor.WHITE_FLAT);	
			break;
		case LEFT_RIGHT:
			btnLeft = preStyledComponentEngine.createFlatButton("No", BUTTON_BOTTOM_LEFT,AppStatics.ButtonColor.WHITE_FLAT);
			btnRight = preStyledComponentEngine.createFlatButton("Yes", BUTTON_BOTTOM_RIGHT,AppStatics.ButtonColor.WHITE_FLAT);
			break;
		default:
			btnLeft = preStyledComponentEngine.createFlatButton("Ok", BUTTON_BOTTOM,AppStatics.ButtonColor.WHITE_FLAT);
			break;	 
		}
		// Listeners are attached here because the buttons only exist after the switch.
		setOnClickListner();
	}

	private void setOnClickListner() {
		if(btnRight != null){
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The delegate runs before this dialog's own dismiss call.
					delegate.rightDelegate();
					dismiss();
				}
			});
		}

		if(btnLeft != null){
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					delegate.leftDelegate();
					dismiss();
				}
			});
		}
	}


	/**
	 * true makes whichever buttons exist visible and false sets them to GONE, removing them from
	 * the layout. A call made before setDialogPurpose does nothing.
	 */
	public void setButtonVisibility(boolean value){
		if(btnLeft != null){
			if(value){
				btnLeft.setVisibility(View.VISIBLE);
			}else{
				btnLeft.setVisibility(View.GONE);
			}
		}

		if(btnRight != null){
			if(value){
				btnRight.setVisibility(View.VISIBLE);
			}else{
				btnRight.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Overrides the styling set in the constructor; DialogStatics calls it after setTitle.
	 */
	public void setTitleStyle(Statics.StyleTextSize fontSize, int color, int alignment ){
		stylingEngine.styleTextView(txtTitle, fontSize, color, alignment);
	}

	public void setMessageStyle( Statics.StyleTextSize fontSize, int color, int alignment ){
		stylingEngine.styleTextView(txtMessage, fontSize, color, alignment);
	}

}
