/*
 * Builds a title-less dialog with a white background, a centred title text, a thin gray bar under
 * the title and a circular progress bar drawn from the progress drawable. The constructor sizes
 * the window to 88% of the width and, through setDialogHeight, to 35% of the height. After that,
 * setTitle and setDialogHeight are the only ways to change the dialog. Positions are given as
 * Statics.Rectangle values to a ComponentEngine that spans 0 to 100 on both axes.
 */
package za.co.evbetix.paymentpebble.layout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevo.gui.engine.ComponentEngine;
import com.lormevo.gui.engine.LanguageEngine;
import com.lormevo.gui.engine.StylingEngine;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;

public class ANZProgressDialogEngine extends Dialog {
	
	public interface ANZOptionDialogEngineDelegate {
		public void optionOneDelegate();
		public void optionTwoDelegate();
	}
	
	private RelativeLayout layout;
	private TextView txtTitle;
	private ImageView imgGraybar;
	private ProgressBar spinner;
	
	private Activity activity;
	private ComponentEngine componentEngine;
	private StylingEngine stylingEngine;
	private LanguageEngine languageEngine;

	private float PERCENT_WIDTH;
	private float PERCENT_HEIGHT;

	private int PIXEL_WIDTH;
	private int PIXEL_HEIGHT; 


	public ANZProgressDialogEngine (final Activity activityIn) {

		super (activityIn);

		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested after content has been added.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.layout_generic);
		this.activity = activityIn;

		// findViewById only works after setContentView has inflated layout_generic.
		layout = (RelativeLayout)findViewById(R.id.layout_parent);
		layout.setBackgroundColor(Color.WHITE);

		componentEngine = new ComponentEngine(activity.getApplicationContext(), layout, 0, 0, 100, 100);
		stylingEngine = new StylingEngine(activity.getApplicationContext(), 0, 0, 100, 100);
		languageEngine = new LanguageEngine(activity.getApplicationContext());
 
	
		PERCENT_WIDTH = 88;
		PERCENT_HEIGHT = 35;

		// PIXEL_WIDTH must be set before setDialogHeight is called, because that method passes it
		// to getWindow().setLayout together with the new pixel height.
		PIXEL_WIDTH = componentEngine.xPercentToPixels(PERCENT_WIDTH);
		setDialogHeight(PERCENT_HEIGHT);

		// The title's right edge is derived from PERCENT_WIDTH (88 - 5 = 83), so changing the
		// width also moves the title.
		txtTitle = componentEngine.createTextView("", new Statics.Rectangle(5, 5, PERCENT_WIDTH - 5, 10));
		stylingEngine.styleTextView(txtTitle, Statics.StyleTextSize.X_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		int[] graycolors = {0xFFF0F0F0, 0xFFF0F0F0};
		imgGraybar = componentEngine.createGradientImage(new Statics.Rectangle(3, 12, PERCENT_WIDTH - 9, 12.5f), graycolors , GradientDrawable.Orientation.TOP_BOTTOM);

		componentEngine.createCircleProgressBar(new Statics.Rectangle(35, 17, 50, 27),0, AppData.getInstance().workflowActivity.getResources().getDrawable(R.drawable.progress));
		spinner = new ProgressBar(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	

	@Override
	public void setTitle(CharSequence title){
		txtTitle.setText(title);
	}

	/**
	 * Stores the percentage, converts it with yPercentToPixels and resizes the window, keeping the
	 * width from PIXEL_WIDTH. No value here is treated as "keep the current height".
	 */
	public void setDialogHeight(float percentHeight){
		PERCENT_HEIGHT = percentHeight;
		PIXEL_HEIGHT = componentEngine.yPercentToPixels(PERCENT_HEIGHT);
		getWindow().setLayout(PIXEL_WIDTH, PIXEL_HEIGHT);
	}		
}
