/*
 * Provides static entry points that build, show and track message, confirmation and option
 * dialogs. Each show method creates a new dialog and stores it in a static field. It then wires a
 * delegate that dismisses that dialog, clears isDialogShowing and runs the caller's callback, and
 * configures text, height and buttons before showing. The overloads fill in defaults (height -1,
 * top-left gravity, closing allowed) and pass them on to one full version. killDialog reads the
 * shared isDialogShowing and messageDialog fields, so the most recently shown message dialog is
 * the one it acts on.
 */
package za.co.evbetix.paymentpebble.layout.dialog;

import android.app.Activity;
import android.view.Gravity;

import com.lormevo.androidcommon.DebugAndroidCommon;
import com.lormevo.gui.engine.LanguageEngine;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class DialogStatics {
	private static final String TAG = "DialogStatics";
	private static LanguageEngine languageEngine;
	private static MessageDialogEngine messageDialog;
	private static OptionDialogEngine optionDialog;
	/**
	 * Volatile, so a change made on one thread is seen by reads on other threads. The flag is set
	 * when a dialog is shown and cleared on dismissal or by killDialog.
	 */
	private static volatile boolean isDialogShowing;
	/**
	 * Holds the flag passed to the most recent message or confirmation show call. Option dialogs
	 * leave it untouched, and this class only exposes it through the getter.
	 */
	private static boolean isDialogAllowedToClose = true;

	public static void showDialogConfirmationMessage(final String messageAndTitle,
			final String leftButtonDisplayText, final Generic.Callback leftButtonCallBack,
			final String rightButtonDisplayText, final Generic.Callback rightButtonCallBack) {
		// -1 tells MessageDialogEngine.setDialogHeight to keep the height it already has, which
		// here is the one setMessage picks from the message length.
		showDialogConfirmationMessage(-1, messageAndTitle,
				leftButtonDisplayText, leftButtonCallBack,
				rightButtonDisplayText, rightButtonCallBack);
	}

	public static void showDialogConfirmationMessage(float dialogHeight,
			final String messageAndTitle,
			final String leftButtonDisplayText, final Generic.Callback leftButtonCallBack,
			final String rightButtonDisplayText, final Generic.Callback rightButtonCallBack) {
		showDialogConfirmationMessage(dialogHeight, messageAndTitle,
				Gravity.TOP | Gravity.LEFT, leftButtonDisplayText, leftButtonCallBack,
				rightButtonDisplayText, rightButtonCallBack);
	}

	public static void showDialogConfirmationMessage(float dialogHeight,
			final String messageAndTitle,int messageGravity ,
			final String leftButtonDisplayText, final Generic.Callback leftButtonCallBack,
			final String rightButtonDisplayText, final Generic.Callback rightButtonCallBack) {
		showDialogConfirmationMessage(dialogHeight, messageAndTitle,
				messageGravity, leftButtonDisplayText, leftButtonCallBack,
				rightButtonDisplayText, rightButtonCallBack, true);
	}

	public static void showDialogConfirmationMessage(final float dialogHeight, final String messageAndTitle,final int messageGravity ,
			final String leftButtonDisplayText,
			final Generic.Callback leftButtonCallBack, final String rightButtonDisplayText,
			final Generic.Callback rightButtonCallBack, final boolean isDialogAllowedToClose) {

		// Text before the first "|" becomes the title and the rest becomes the message. For
		// example, "Delete?|Remove this card?" gives the title "Delete?" and the message "Remove
		// this card?". Without a "|", the whole text is the message under the default title. A
		// null messageAndTitle fails on contains.
		String title = "Please confirm";
		String msg = messageAndTitle;

		if (msg.contains("|")) {
			title = msg.substring(0, msg.indexOf("|"));
			msg = msg.substring(msg.indexOf("|") + 1, msg.length());
		}

		languageEngine = new LanguageEngine(AppData.getInstance().workflowActivity.getApplicationContext());
		// The dialog and its colours come from AppData's workflowActivity, which must be non-null
		// here.
		final MessageDialogEngine dialog = new MessageDialogEngine(AppData.getInstance().workflowActivity);
		messageDialog = dialog;

		messageDialog.setDelegate(new MessageDialogEngine.MessageDialogEngineDelegate() {

			@Override
			public void rightDelegate() {
				dialog.dismiss();
				// Only the dialog still held in messageDialog clears the flag. This way,
				// dismissing an older dialog after a newer one was shown does not mark the newer
				// one as gone.
				if (messageDialog == dialog) {
					isDialogShowing = false;
				}

				if (rightButtonCallBack != null) {
					rightButtonCallBack.callCallback();
				}
			}

			@Override
			public void leftDelegate() {
				dialog.dismiss();
				if (messageDialog == dialog) {
					isDialogShowing = false;
				}

				if (leftButtonCallBack != null) {
					leftButtonCallBack.callCallback();
				}
			}
		});

		isDialogShowing = true;
		DialogStatics.isDialogAllowedToClose = isDialogAllowedToClose;
		messageDialog.setCancelable(false);
		messageDialog.setTitle(title);
		messageDialog.setTitleStyle(Statics.StyleTextSize.X_LARGE, AppData.getInstance().workflowActivity.getResources().getColor(R.color.black), messageGravity);
		messageDialog.setMessage(msg);
		// Called after setMessage so that an explicit height overrides the length-based one. The
		// engine ignores -1 and values of 95 or more, leaving the length-based height in place.
		messageDialog.setDialogHeight(dialogHeight);
		messageDialog.setMessageStyle(Statics.StyleTextSize.LARGE, AppData.getInstance().workflowActivity.getResources().getColor(R.color.black), messageGravity);
		// This call must come after the height is final and before the button texts. It creates
		// the buttons at positions derived from the current height, and the text setters do
		// nothing while a button does not exist yet.
		messageDialog.setDialogPurpose(AppStatics.DialogPurpose.LEFT_RIGHT);
		messageDialog.setLeftButtonText(leftButtonDisplayText);
		messageDialog.setRightButtonText(rightButtonDisplayText);
		messageDialog.show();
	}

	public static void showDialogMessage(final String messageAndTitle,
			final String buttonText, final Generic.Callback messageCallBack) {
		showDialogMessage(-1, messageAndTitle, buttonText, messageCallBack);
	}

	public static void showDialogMessage(final float dialogHeight, final String messageAndTitle,
			final String buttonText, final Generic.Callback messageCallBack) {
		showDialogMessage(dialogHeight, messageAndTitle, Gravity.TOP | Gravity.LEFT, buttonText, messageCallBack);
	}

	public static void showDialogMessage(final float dialogHeight, final String messageAndTitle,
			final int messageGravity, final String buttonText, final Generic.Callback messageCallBack) {
		showDialogMessage(dialogHeight, messageAndTitle, messageGravity, buttonText, messageCallBack, true);
	}

	public static void showDialogMessage(final float dialogHeight, final String messageAndTitle, final int messageGravity,
			final String buttonText, final Generic.Callback messageCallBack, final boolean isDialogAllowedToClose) {
		showDialogMessage(AppData.getInstance().workflowActivity, dialogHeight, messageAndTitle, messageGravity, buttonText, messageCallBack, isDialogAllowedToClose);
	}

	public static void showDialogMessage(Activity activity, final float dialogHeight, final String messageAndTitle,
			final int messageGravity, final String buttonText, final Generic.Callback messageCallBack, final boolean isDialogAllowedToClose) {

		// Without an activity there is nothing to attach the dialog to, so the call is dropped
		// silently.
		if (activity == null) {
			return;
		}

		// Tries to close the previously shown message dialog. killDialog skips this when no dialog
		// is flagged as showing or when AppData.lockDialog is set.
		if (messageDialog != null) {
			killDialog();
		}

		// Uses the same "|" split as the confirmation dialog, but the default title is "Unknown
		// Error".
		String title = "Unknown Error";
		String msg = messageAndTitle;

		if (msg.contains("|")) {
			title = msg.substring(0, msg.indexOf("|"));
			msg = msg.substring(msg.indexOf("|") + 1, msg.length());
		}

		languageEngine = new LanguageEngine(activity.getApplicationContext());
		final MessageDialogEngine dialog = new MessageDialogEngine(activity);
		messageDialog = dialog;

		// Both delegates run the same callback, so the caller sees one outcome whichever button
		// fires.
		messageDialog.setDelegate(new MessageDialogEngine.MessageDialogEngineDelegate() {

			@Override
			public void rightDelegate() {
				dialog.dismiss();
				if (messageDialog == dialog) {
					isDialogShowing = false;
				}

				if (messageCallBack != null) {
					messageCallBack.callCallback();
				}
			}

			@Override
			public void leftDelegate() {
				dialog.dismiss();
				if (messageDialog == dialog) {
					isDialogShowing = false;
				}

				if (messageCallBack != null) {
					messageCallBack.callCallback();
				}
			}
		});

		isDialogShowing = true;
		DialogStatics.isDialogAllowedToClose = isDialogAllowedToClose;
		messageDialog.setCancelable(false);
		messageDialog.setTitle(title);
		// Styling colours are read from workflowActivity's resources even when a different
		// activity was passed in.
		messageDialog.setTitleStyle(Statics.StyleTextSize.X_LARGE, AppData.getInstance().workflowActivity.getResources().getColor(R.color.black), messageGravity);
		messageDialog.setMessage(msg);
		messageDialog.setDialogHeight(dialogHeight);
		messageDialog.setMessageStyle(Statics.StyleTextSize.LARGE, AppData.getInstance().workflowActivity.getResources().getColor(R.color.black), messageGravity);
		// BOTTOM creates a single full-width left button, which is why buttonText goes to
		// setLeftButtonText.
		messageDialog.setDialogPurpose(AppStatics.DialogPurpose.BOTTOM);
		messageDialog.setLeftButtonText(buttonText);
		// A failure to show is only logged. isDialogShowing has already been set to true and stays
		// that way.
		try{
			messageDialog.show();
		}catch(Exception e){
			DebugAndroidCommon.logError(TAG, "showDialogMessage - trying to show dialog", e);
		}

	}

	public static void showOptionDialog(final String message,
			final String buttonTextLeft, final Generic.Callback optionOneCallback,
			final String buttonTextRight, final Generic.Callback optionTwoCallback) {

		languageEngine = new LanguageEngine(
				AppData.getInstance().workflowActivity.getApplicationContext());
		final OptionDialogEngine dialog = new OptionDialogEngine(
				AppData.getInstance().workflowActivity);
		optionDialog = dialog;

		optionDialog.setDelegate(new OptionDialogEngine.OptionDialogEngineDelegate() {

			@Override
			public void optionTwoDelegate() {
				dialog.dismiss();
				// Clears the flag without checking which dialog is currently tracked, unlike the
				// message dialog delegates.
				isDialogShowing = false;

				if (optionTwoCallback != null) {
					optionTwoCallback.callCallback();
				}
			}

			@Override
			public void optionOneDelegate() {
				dialog.dismiss();
				isDialogShowing = false;

				if (optionOneCallback != null) {
					optionOneCallback.callCallback();
				}
			}
		});

		// isDialogAllowedToClose is not updated for option dialogs, so it keeps the value from the
		// last message or confirmation dialog.
		isDialogShowing = true;
		optionDialog.setCancelable(false);
		optionDialog.setTitle(message);
		optionDialog.setOptionsText(buttonTextLeft, buttonTextRight);
		optionDialog.show();
	}

	/**
	 * Dismisses only messageDialog, and only when a dialog is flagged as showing and
	 * AppData.lockDialog is false; the flag is cleared before dismissing. Any exception is logged
	 * and swallowed, so callers never see it.
	 */
	public static void killDialog() {
		DebugAndroidCommon.logInfo(TAG, "killDialog");
		try {

			if (isDialogShowing && AppData.getInstance().lockDialog == false) {
				DebugAndroidCommon.logInfo(TAG, "killDialog - dismissing dialog");
				isDialogShowing = false;
				messageDialog.dismiss();
			} else {
				DebugAndroidCommon.logInfo(TAG, "killDialog doing nothing");
			}
		} catch (Exception e) {
			DebugAndroidCommon.logError(TAG, "killDialog broke", e);
		}

	}

	public static boolean isDialogShowing() {
		return isDialogShowing;
	}

	public static boolean isDialogAllowedToClose() {
		return isDialogAllowedToClose;
	}
}
