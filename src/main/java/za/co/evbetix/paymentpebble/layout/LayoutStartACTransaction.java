/*
 * Builds the DebiCheck start screen and forwards its taps to a LayoutStartACTransactionDelegate.
 * initScreen reads the shared AppData singleton to choose the heading, place four banner buttons,
 * a low-battery icon and a message envelope, and decide where the back button sits and whether it
 * shows. setDelegate stores the delegate, and click listeners are attached only when the
 * base-class callback fires. Each listener forwards its tap to a single delegate method. While
 * messages are waiting, setAnimation keeps the envelope blinking until the view leaves its window.
 */
package za.co.evbetix.paymentpebble.layout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import java.util.ArrayList;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutStartACTransaction extends LayoutParent {

	Button btnAbout, btnHistory, btnCreateNewMandate, btnSearchMandate,btnBack;
	TextView tvMerchantName, tvNoOfMessages;
	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;

	/**
	 * Each method matches one tappable view on this screen: the create, search, settings and
	 * history buttons, the envelope, and back.
	 */
	public interface LayoutStartACTransactionDelegate {
		void createMandateDelegate();

		void searchMandateDelegate();

		void settingsDelegate();

		void acTransactionHistoryDelegate();

		void showServerMessagesDelegate();
		
		void backDelegate();
	}

	/**
	 * The listeners read this field when a tap happens, so it must be non-null from the moment
	 * they are attached.
	 */
	public LayoutStartACTransactionDelegate delegate;

	/**
	 * The end listener restarts whatever set this field holds, which is the one built by the
	 * latest setAnimation call.
	 */
	AnimatorSet animatorSet;

	ImageView imgNoOfMessages;

	public LayoutStartACTransaction(Context context, int X, int Y, int width,
			int height) {
		super(context, R.layout.layout_generic, X, Y, width, height);
	}

	public LayoutStartACTransaction(Context context, int X, int Y) {
		super(context, R.layout.layout_generic, X, Y);
	}

	public LayoutStartACTransaction(Context context) {
		super(context, R.layout.layout_generic);
	}

	@Override
	protected void initScreen() {

		super.initScreen();

		appData = AppData.getInstance();
		
		preStyledComponentEngine = new PreStyledComponentEngine(context,componentEngine,stylingEngine);
		
		layout.setBackgroundColor(appData.workflowActivity.getResources()
				.getColor(R.color.white));

		componentEngine.createImage(AppStatics.HEADING_BAR_LOGO,R.drawable.logo_lormevo);
		
		// The heading is the fixed word "DebiCheck" when the merchant has both authenticated
		// collection and TCR enabled. Otherwise it is the merchant name, falling back to
		// "DebiCheck" when merchantInfo is null. For example, a merchant with only authenticated
		// collection sees its own name here.
		if(appData.merchantInfo!=null && appData.merchantInfo.isAuthenticatedCollectionEnabled() && appData.merchantInfo.isTcrTransactionsEnabled()){
			tvMerchantName = componentEngine.createTextView("DebiCheck",new Statics.Rectangle(8,27,92,50));
			stylingEngine.styleTextView(tvMerchantName, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), 1);
			tvMerchantName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}else{
			tvMerchantName = componentEngine.createTextView(appData.merchantInfo==null?"DebiCheck":appData.merchantInfo.getMerchantName(),new Statics.Rectangle(8,27,92,50));

			stylingEngine.styleTextView(tvMerchantName, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), 1);
			tvMerchantName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		
		// Slots come from AppStatics; only the create button is green, the other three are dark
		// gray.
		btnCreateNewMandate = preStyledComponentEngine.createBannerButton("Create DebiCheck Key",
				AppStatics.BOTTOM_ONE_UP,AppStatics.ButtonColor.GREEN);

		btnSearchMandate = preStyledComponentEngine.createBannerButton("Search DebiCheck Key",
				AppStatics.BOTTOM_TWO_UP,AppStatics.ButtonColor.DARK_GRAY);

		btnAbout = preStyledComponentEngine.createBannerButton("Settings",
				AppStatics.BOTTOM_LEFT,AppStatics.ButtonColor.DARK_GRAY);

		btnHistory = preStyledComponentEngine.createBannerButton("History",
				AppStatics.BOTTOM_RIGHT,AppStatics.ButtonColor.DARK_GRAY);
		
		if(appData.isPebbleBatteryLow){
			componentEngine.createImage(new Statics.Rectangle(90,3,97,Statics.proportional),R.drawable.batterylow);
		}
		
		// With at least one message, the envelope, a badge image and the count text (for example
		// "3" when three messages wait) are drawn, and the envelope starts blinking. The back
		// button then uses an explicit rectangle instead of the AppStatics.TOP slot.
		if(appData.noOfInformationMessages>0){
			imgNoOfMessages = componentEngine.createImage(new Statics.Rectangle(80,1,Statics.proportional, 9),R.drawable.icon_envelop);
			componentEngine.createImage(new Statics.Rectangle(82,2,90, 7),R.drawable.icon_single_digit);
			
			tvNoOfMessages = componentEngine.createTextView(""+appData.noOfInformationMessages,new Statics.Rectangle(83.2f, 2.5f, 89, 6.5f));
			stylingEngine.styleTextView(tvNoOfMessages, Statics.StyleTextSize.SMALL, stylingEngine.getResourceColor(R.color.white), 17);
			tvNoOfMessages.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			setAnimation(imgNoOfMessages);
			btnBack = preStyledComponentEngine.createBannerButton("<< Back", new Statics.Rectangle(0,0,50,9),AppStatics.ButtonColor.DARK_GRAY);
		}else{
			// The envelope is still created, only hidden, because setOnClickListener attaches a
			// listener to imgNoOfMessages in every case.
			imgNoOfMessages = componentEngine.createImage(new Statics.Rectangle(80,1,Statics.proportional, 9),R.drawable.icon_envelop);
			imgNoOfMessages.setVisibility(View.GONE);
			btnBack = preStyledComponentEngine.createBannerButton("<< Back", AppStatics.TOP,AppStatics.ButtonColor.DARK_GRAY);
		}
		
		// The back button is visible only when both features are enabled, the same case in which
		// LayoutStartTransaction calls gotoStartCardAndACTransactionDelegate.
		if(appData.merchantInfo!=null && appData.merchantInfo.isAuthenticatedCollectionEnabled() && appData.merchantInfo.isTcrTransactionsEnabled()){
			btnBack.setVisibility(View.VISIBLE);
		}else{
			btnBack.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Blinks the view while it is attached to a window: alpha goes 0.3→1 over the first 500 ms,
	 * then 1→0.3 over the next 500 ms. That gives a 1000 ms cycle, which onAnimationEnd restarts.
	 */
	private void setAnimation(final View img){
		
		ArrayList<Animator> list = new ArrayList<Animator>();
		
		animatorSet = new AnimatorSet();
		
		float from=0.3f;
		float to=1f;
		
		// Both animators are played together, so the 500 ms start delay on the fade-out is what
		// makes it follow the fade-in. Worked value: 250 ms into a cycle the linear fade-in gives
		// alpha 0.3 + 0.7 × 0.5 = 0.65.
		ObjectAnimator fadeInAnimation =ObjectAnimator.ofFloat(img, "alpha", from, to);
		fadeInAnimation.setInterpolator(new LinearInterpolator());
		fadeInAnimation.setStartDelay(0);
		fadeInAnimation.setDuration(500);
		
		from=1f;
		to=0.3f;

		ObjectAnimator fadeOutAnimation =ObjectAnimator.ofFloat(img, "alpha", from, to);
		fadeOutAnimation.setInterpolator(new LinearInterpolator());
		fadeOutAnimation.setStartDelay(500);
		fadeOutAnimation.setDuration(500);
		
		list.add(fadeInAnimation);
		list.add(fadeOutAnimation);
		
		animatorSet.playTogether(list);
		
		animatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {

				// restart so the envelope keeps blinking
				if(img.getWindowToken() != null){
					animatorSet.start();
				}
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		animatorSet.start();
		
	}

	@SuppressWarnings("static-access")
	public void setDelegate(LayoutStartACTransactionDelegate delegate) {

		this.delegate = delegate;

		// Listeners are attached only when the base class runs this callback, so taps before then
		// reach no listener. By then initScreen must have created every button and the envelope,
		// since each is dereferenced without a null check.
		runAfterEnoughTimeHasPassed(new Generic.Callback() {

			@Override
			public void callCallback() {

				setOnClickListener();

			}
		});

	}

	/**
	 * Each listener passes nothing from the tapped view; it just calls its matching delegate
	 * method.
	 */
	private void setOnClickListener() {

		btnCreateNewMandate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.createMandateDelegate();

			}
		});

		btnSearchMandate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.searchMandateDelegate();

			}
		});

		btnAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.settingsDelegate();
			}
		});

		btnHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.acTransactionHistoryDelegate();

			}
		});

		imgNoOfMessages.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delegate.showServerMessagesDelegate();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				delegate.backDelegate();
			}
		});
		
	}

}
