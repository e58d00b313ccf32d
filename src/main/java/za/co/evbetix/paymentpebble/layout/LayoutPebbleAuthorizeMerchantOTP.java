/*
 * Screen that shows the stored merchant number read-only and collects a four-digit OTP, handing it
 * to the delegate when Next is pressed. initScreen builds the views, and setDelegate later wires
 * the Next click and the OTP text watcher inside a deferred callback; until that callback runs,
 * neither has a handler. The Next button's enabled state and colour follow the OTP length through
 * updateButtons. validate repeats the length check at click time, so a short OTP never reaches the
 * delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutPebbleAuthorizeMerchantOTP extends LayoutParent {
	
	/**
	 * Receives the OTP text exactly as typed, once it passes the four-character check.
	 */
	public interface LayoutPebbleAuthorizeMerchantOTPDelegate {
		public void next(String OTP);
	}

	public LayoutPebbleAuthorizeMerchantOTPDelegate delegate;
	AppData appData;
	PreStyledComponentEngine preStyledComponentEngine;


	TextView tvMsg;
	EditText etMerchantID;
	EditText etOTP;
	
	Button btnGetOTP;
	Button btnNext;

	
	public LayoutPebbleAuthorizeMerchantOTP(Context context) {
		super(context, R.layout.layout_generic);
	}

	public LayoutPebbleAuthorizeMerchantOTP(Context context, int design_width,
			int design_height) {
		super(context, R.layout.layout_generic, design_width, design_height);
	}

	public LayoutPebbleAuthorizeMerchantOTP(Context context, int x, int y,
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
		
		tvMsg = componentEngine.createTextView(appData.workflowActivity.languageEngine.getText(R.string.please_enter_your_otp), 
				new Statics.Rectangle(5, 27, 95, 42));
		stylingEngine.styleTextView(tvMsg, Statics.StyleTextSize.MEDIUM, stylingEngine.getResourceColor(R.color.black), Gravity.LEFT);



		etMerchantID = this.preStyledComponentEngine.createEditText(14, "Merchant ID", new Statics.Rectangle(5, 45, 95, 55), Gravity.CENTER, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.NUMBER);
		etOTP = this.preStyledComponentEngine.createEditText(4, "Your OTP", new Statics.Rectangle(5, 55, 95, 65), Gravity.CENTER, AppStatics.EditTextType.DONE, AppStatics.EditTextInputType.NUMBER);


		// Filled from the shared AppData merchant number and disabled, so the user can see the
		// value but not change it.
		etMerchantID.setText( AppData.getInstance().merchantNumber );
		etMerchantID.setEnabled(false);

		// Focus goes to the OTP field because it is the only editable input.
		etOTP.requestFocus();

		btnNext = preStyledComponentEngine.createBannerButton("Next", AppStatics.BOTTOM, AppStatics.ButtonColor.LIGHT_GRAY);
	}

	/**
	 * The delegate is stored first so that the listeners registered in the deferred callback can
	 * call it.
	 */
	public void setDelegate(LayoutPebbleAuthorizeMerchantOTPDelegate delegate) {
		this.delegate = delegate;
		runAfterEnoughTimeHasPassed(new Generic.Callback() {
			@Override
			public void callCallback() {
				setOnClickListener();
				setTextTypeListener();
			}
		});
	}

	private void setOnClickListener() {
		this.btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if( validate() == true ) {
					// Passes the raw field text on; validate only checks its length.
					delegate.next(etOTP.getText().toString());
				}
			}
		});
	}

	/**
	 * Returns a copy with the insert placed before the given index, e.g. ("12345", "-", 2) gives
	 * "12-345". An empty original, an empty insert, or an index at or past the end (2 on "12")
	 * returns the original unchanged, so nothing can be appended at the end. A negative index
	 * makes substring throw.
	 */
	private String insertString(String originalString,
			String stringToBeInserted, int positionToBeInsertedAt) {
		if ((originalString.isEmpty() == false)
				&& positionToBeInsertedAt < originalString.length()
				&& stringToBeInserted.isEmpty() == false) {
			String before = originalString.substring(0, positionToBeInsertedAt);
			String after = originalString.substring(positionToBeInsertedAt,
					originalString.length());
			return before + stringToBeInserted + after;
		} else {
			return originalString;
		}
	}

	/**
	 * Exactly four characters enables Next with the green background; "123" or five characters
	 * leave it disabled and light grey.
	 */
	private void updateButtons() {
		if (this.etOTP.getText().length() == 4) {
			this.btnNext.setEnabled(true);
			this.btnNext.setBackgroundResource(R.drawable.button_green);
		} else {
			this.btnNext.setEnabled(false);
			this.btnNext.setBackgroundResource(R.drawable.button_light_gray);
		}
	}

	/**
	 * On a wrong length, the OTP field shows the localized message in red through an HTML font tag
	 * and false is returned; nothing else about the text is checked.
	 */
	private boolean validate() {
		if( this.etOTP.getText().toString().length() != 4 ) {

			String wrongOTPLengthMessage = "<font color='red'>" + languageEngine.getText(R.string.OTP_Wrong_Length) + "</font>";
			this.etOTP.setError(Html.fromHtml( wrongOTPLengthMessage ));

			return false;
		}
		
		return true;
	}

	private void setTextTypeListener() {
		try {
			this.etOTP.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Runs on every edit, so the button tracks the current length as characters
					// are typed or deleted.
					updateButtons();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} catch (Exception ex) {
			// Ignored so that a failing listener registration does not crash the screen
		}
	}

}
