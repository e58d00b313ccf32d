/*
 * Builds the card-transaction start screen and forwards its taps to a
 * LayoutStartCardTransactionDelegate. initScreen reads the shared AppData singleton to choose the
 * heading, place four banner buttons, a low-battery icon and a message envelope, and position and
 * show or hide the back button. setDelegate stores the delegate and attaches the click listeners
 * only when the base-class callback fires. While messages are waiting, setAnimation blinks the
 * envelope. An attach listener restarts the blinking if the envelope comes back into a window
 * after it stopped.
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

public class LayoutStartCardTransaction extends LayoutParent {

	Button btnStartTransaction, btnTransactionHistory, btnAbout,
			btnStartRefund,btnBack;
	TextView tvMerchantName, tvNoOfMessages;
	AppData appData;

	PreStyledComponentEngine preStyledComponentEngine;

	/**
	 * Each method matches one tappable view here: start transaction, start refund, settings,
	 * history, the envelope, and back.
	 */
	public interface LayoutStartCardTransactionDelegate {
		void startTransactionDelegate();

		void startRefundDelegate();

		void settingsDelegate();

		void transactionHistoryDelegate();

		void showServerMessagesDelegate();
		
		void backDelegate();
	}

	/**
	 * The listeners read this field at tap time, so it must be set before any of them can fire.
	 */
	public LayoutStartCardTransactionDelegate delegate;

	/**
	 * The end and attach listeners both act on this field, so they drive the set from the latest
	 * setAnimation call.
	 */
	AnimatorSet animatorSet;

	ImageView imgNoOfMessages;
	
	public LayoutStartCardTransaction(Context context, int X, int Y, int width,
			int height) {
		super(context, R.layout.layout_generic, X, Y, width, height);
	}

	public LayoutStartCardTransaction(Context context, int X, int Y) {
		super(context, R.layout.layout_generic, X, Y);
	}

	public LayoutStartCardTransaction(Context context) {
		super(context, R.layout.layout_generic);
	}

	@Override
	protected void initScreen() {

		super.initScreen();

		appData = AppData.getInstance();

		preStyledComponentEngine = new PreStyledComponentEngine(context,
				componentEngine, stylingEngine);
		
		layout.setBackgroundColor(appData.workflowActivity.getResources()
				.getColor(R.color.white));

		componentEngine.createImage(AppStatics.HEADING_BAR_LOGO,R.drawable.logo_lormevo);
		
		// With both authenticated collection and TCR enabled, the heading is the fixed text "Card
		// Transaction". Otherwise it shows the merchant name, or "Card Transaction" when
		// merchantInfo is null.
		if(appData.merchantInfo.isAuthenticatedCollectionEnabled() && appData.merchantInfo.isTcrTransactionsEnabled()){
			tvMerchantName = componentEngine.createTextView("Card Transaction",new Statics.Rectangle(8,27,92,50));

			stylingEngine.styleTextView(tvMerchantName, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), 1);
			tvMerchantName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}else{
			tvMerchantName = componentEngine.createTextView(appData.merchantInfo==null?"Card Transaction":appData.merchantInfo.getMerchantName(),new Statics.Rectangle(8,27,92,50));

			stylingEngine.styleTextView(tvMerchantName, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), 1);
			tvMerchantName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		
		// Start transaction is the only green button; history, settings and refund are dark gray
		// in their AppStatics slots.
		btnStartTransaction = preStyledComponentEngine.createBannerButton(
				"Start transaction", AppStatics.BOTTOM_TWO_UP,AppStatics.ButtonColor.GREEN);

		btnTransactionHistory = preStyledComponentEngine.createBannerButton(
				"Transaction history", AppStatics.BOTTOM_ONE_UP,AppStatics.ButtonColor.DARK_GRAY);

		btnAbout = preStyledComponentEngine.createBannerButton("Settings",
				AppStatics.BOTTOM_LEFT,AppStatics.ButtonColor.DARK_GRAY);

		btnStartRefund = preStyledComponentEngine.createBannerButton(
				"Start refund", AppStatics.BOTTOM_RIGHT,AppStatics.ButtonColor.DARK_GRAY);
		
		if(appData.isPebbleBatteryLow){
			componentEngine.createImage(new Statics.Rectangle(90,3,97,Statics.proportional),R.drawable.batterylow);
		}
		
		// With one or more messages, the envelope, badge image and count text are drawn, the
		// envelope blinks, and back gets its own rectangle rather than the TOP slot.
		if(appData.noOfInformationMessages>0){
			imgNoOfMessages = componentEngine.createImage(new Statics.Rectangle(80,1,Statics.proportional, 9),R.drawable.icon_envelop);
			
			componentEngine.createImage(new Statics.Rectangle(82,2,90, 7),R.drawable.icon_single_digit);
			
			tvNoOfMessages = componentEngine.createTextView(""+appData.noOfInformationMessages,new Statics.Rectangle(83.2f, 2.5f, 89, 6.5f));
			stylingEngine.styleTextView(tvNoOfMessages, Statics.StyleTextSize.SMALL, stylingEngine.getResourceColor(R.color.white), 17);
			tvNoOfMessages.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			setAnimation(imgNoOfMessages);
			
			btnBack = preStyledComponentEngine.createBannerButton("<< Back", new Statics.Rectangle(0,0,50,9),AppStatics.ButtonColor.DARK_GRAY);
		}else{
			// Kept but hidden so that setOnClickListener, which always attaches a listener to
			// imgNoOfMessages, has a view to work on.
			imgNoOfMessages = componentEngine.createImage(new Statics.Rectangle(80,1,Statics.proportional, 9),R.drawable.icon_envelop);
			imgNoOfMessages.setVisibility(View.GONE);
			
			btnBack = preStyledComponentEngine.createBannerButton("<< Back", AppStatics.TOP,AppStatics.ButtonColor.DARK_GRAY);
		}
		
		// The back button shows only when the merchant has both features enabled.
		if(appData.merchantInfo.isAuthenticatedCollectionEnabled() && appData.merchantInfo.isTcrTransactionsEnabled()){
		
			btnBack.setVisibility(View.VISIBLE);
		}else{
			btnBack.setVisibility(View.GONE);
		}
	}

	/**
	 * Blinks the view while it is attached to a window. Alpha rises 0.3→1 over 0–500 ms and falls
	 * 1→0.3 over 500–1000 ms; onAnimationEnd restarts the set, so each cycle lasts 1000 ms.
	 */
	private void setAnimation(final View img){
		
		ArrayList<Animator> list = new ArrayList<Animator>();
		
		animatorSet = new AnimatorSet();
		
		float from=0.3f;
		float to=1f;
		
		// The fade-out starts with the fade-in under playTogether and is held back by its 500 ms
		// delay. Worked value: at 750 ms the fade-out is halfway, so alpha is 1 − 0.7 × 0.5 =
		// 0.65.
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

				// restart so the envelope keeps blinking while it is on screen
				if (img.getWindowToken() != null) {
					animatorSet.start();
				}
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		// This covers a view that was detached, let the set end, and was then attached again. The
		// first attach after the start call below finds the set already started and does nothing,
		// so no second start overlaps it.
		img.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			
			@Override
			public void onViewAttachedToWindow(View v) {
				if (!animatorSet.isStarted()) {
					animatorSet.start();
				}
			}
			
			@Override
			public void onViewDetachedFromWindow(View v) {
				
			}
		});
		
		animatorSet.start();
		
	}
	
	public void setDelegate(LayoutStartCardTransactionDelegate delegate) {

		this.delegate = delegate;

		// Taps reach no listener until this callback runs. By then initScreen must have created
		// every view the listeners use, as none is null-checked.
		runAfterEnoughTimeHasPassed(new Generic.Callback() {

			@Override
			public void callCallback() {

				setOnClickListener();

			}
		});

	}

	/**
	 * Each listener ignores the tapped view and only calls its matching delegate method.
	 */
	private void setOnClickListener() {

		btnStartTransaction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.startTransactionDelegate();

			}
		});

		btnTransactionHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.transactionHistoryDelegate();
			}
		});

		btnAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.settingsDelegate();

			}
		});

		btnStartRefund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delegate.startRefundDelegate();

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
