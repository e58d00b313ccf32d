/*
 * Screen asking the user to confirm they have watched the training video before continuing.
 * initScreen builds the message, a confirm checkbox and two bottom buttons, with Continue
 * disabled. setDelegate wires the clicks in a deferred callback. Ticking the checkbox enables
 * Continue and moves the green highlight from Watch Video to Continue, and unticking reverses
 * both, so confirm is reached only once the box is ticked.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutPebbleAuthorizeVideo extends LayoutParent {
	
	/**
	 * watchVideo is called from the Watch Video button and confirm from the Continue button.
	 */
	public interface LayoutPebbleAuthorizeVideoDelegate {
		public void watchVideo();
		public void confirm();
	}
	
	public LayoutPebbleAuthorizeVideoDelegate delegate;
	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;

	TextView tvMsg;
	CheckBox cbConfirm;
	
	Button btnWatchVideo;
	Button btnContinue;
	
	

	public LayoutPebbleAuthorizeVideo(Context context) {
		super(context, R.layout.layout_generic);
	}

	public LayoutPebbleAuthorizeVideo(Context context, int design_width,
			int design_height) {
		super(context, R.layout.layout_generic, design_width, design_height);
	}

	public LayoutPebbleAuthorizeVideo(Context context, int x, int y,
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
		
		tvMsg = componentEngine.createTextView("Before continuing, please confirm you have seen the training video", 
				new Statics.Rectangle(5, 25, 95, 30));
		stylingEngine.styleTextView(tvMsg, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);
		
		cbConfirm = componentEngine.createCheckBox(new Statics.Rectangle(5, 55, 95, 65));
		cbConfirm.setText("I confirm");
		
		
		// Watch Video sits one row above Continue at the bottom of the screen.
		btnWatchVideo = preStyledComponentEngine.createBannerButton("Watch Video Now", AppStatics.BOTTOM_ONE_UP, AppStatics.ButtonColor.GREEN);
		btnContinue = preStyledComponentEngine.createBannerButton("Continue", AppStatics.BOTTOM, AppStatics.ButtonColor.LIGHT_GRAY);
		// Stays disabled until the checkbox is ticked, which keeps confirm unreachable before
		// then.
		btnContinue.setEnabled(false);
	}

	public void setDelegate(LayoutPebbleAuthorizeVideoDelegate delegate) {
		this.delegate = delegate;
		this.runAfterEnoughTimeHasPassed(new Generic.Callback() {
			@Override
			public void callCallback() {
				setOnClickListener();
			}
		});
	}

	private void setOnClickListener() {
		this.btnWatchVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The phone vibrates before the delegate is told to start the video.
				appData.workflowActivity.vibratePhone();
				delegate.watchVideo();
			}
		});
		
		this.btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delegate.confirm();
			}
		});
		
		// Uses a click listener, so only taps by the user update the buttons; the checked state
		// read here is the state after the tap has toggled it.
		this.cbConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view;
				// Checked: Continue is enabled and green, and Watch Video turns grey. Unchecked:
				// Continue is disabled and grey, and Watch Video is green again.
				if (cb.isChecked()) {
					   btnContinue.setEnabled(true);
					   btnContinue.setBackgroundResource(R.drawable.button_green);
					   btnWatchVideo.setBackgroundResource(R.drawable.button_light_gray);
					} else {
						btnContinue.setEnabled(false);
						btnContinue.setBackgroundResource(R.drawable.button_light_gray);
						btnWatchVideo.setBackgroundResource(R.drawable.button_green);
					}
			}
		});
		
		
		
	}

}
