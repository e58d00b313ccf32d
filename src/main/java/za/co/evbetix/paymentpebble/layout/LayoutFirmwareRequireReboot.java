/*
 * Shows a reboot-required notice on a white screen and runs a 90-second countdown in a
 * non-cancelable progress dialog. The message text depends on appData.bladeVersion. For NOT_BLADE
 * it also adds a hidden OK button that appears when the countdown ends; clicking it clears the
 * error flag and calls ApiHelper.restartApi. The countDownFinished and countDownCancelled flags
 * are shared by the timer and the attach-state listener. If the layout leaves the window before
 * the countdown ends, the timer stops and the dialog closes; when the layout is attached again, a
 * new dialog opens and the countdown starts over.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.api.ApiHelper;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.layout.dialog.MessageDialogEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutFirmwareRequireReboot extends LayoutParent {

    /**
     * Logging TAG
     */
    private static final String TAG = "LayoutFirmwareRequireReboot";

    /**
     * Holds whichever dialog createProgressDialog built last; the timer callbacks and the detach
     * listener always act on this current instance.
     */
    private MessageDialogEngine progressDialog;
    /**
     * Field rather than local because onTick appends one dot per tick and nothing resets it, so
     * the dots keep adding up across a cancel and restart.
     */
    private String progressMessage;
    /**
     * Countdown length in seconds; the timer is built with waitSeconds * 1000 ms.
     */
    private final int waitSeconds = 90;
    private String progressTitle;
    /**
     * Stays null when bladeVersion matches none of the switch cases, since the switch has no
     * default.
     */
    private String message;
    private TextView tvMessage;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onFinish; once true, a later detach no longer cancels or dismisses anything.
     */
    private boolean countDownFinished;
    /**
     * Set by the detach listener and read by the attach listener, so the countdown restarts only
     * if it was actually interrupted.
     */
    private boolean countDownCancelled;
    /**
     * Created only in the NOT_BLADE case and null otherwise, which is why onFinish checks it
     * before showing it.
     */
    private Button btnByodOk;

    public LayoutFirmwareRequireReboot(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutFirmwareRequireReboot(Context context, float left, float top) {
        super(context, R.layout.layout_generic, left, top);
    }

    public LayoutFirmwareRequireReboot(Context context, float left, float top, float width, float height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    PreStyledComponentEngine preStyledComponentEngine;

    /**
     * Here all the data first comes: called when this screen is inflated
     * <p>
     * If you need to access the display use getRoot()
     */
    @Override
    protected void initScreen() {
        super.initScreen();
        AppData appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        // Stays true until the NOT_BLADE OK button sets it back to false; no other path in this
        // class clears it.
        appData.workflowActivity.setShowingError(true);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        progressMessage = languageEngine.getText(R.string.firmware_reboot_required_progress_message);
        progressTitle = languageEngine.getText(R.string.firmware_reboot_required_title_message);

        switch (appData.bladeVersion) {
            case BLADE_V2:
            case BLADE_V2_1:
            case BLADE_V1:
                message = languageEngine.getText(R.string.firmware_reboot_required_progress_message_blade2);
                break;
            case NOT_BLADE:
                message = languageEngine.getText(R.string.firmware_reboot_required_progress_message_byod);
                // Hidden at first so the user can only trigger the restart after the full
                // countdown has run.
                btnByodOk = preStyledComponentEngine.createBannerButton(languageEngine.getText(R.string.ok),
                        AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
                btnByodOk.setVisibility(View.GONE);
                btnByodOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppData.getInstance().workflowActivity.setShowingError(false);
                        ApiHelper.restartApi();
                    }
                });
                break;
        }

        Statics.Rectangle rectangle = new Statics.Rectangle(10, 30, 90, 70);
        tvMessage = componentEngine.createTextView(message, rectangle);
        stylingEngine.styleTextView(tvMessage, Statics.StyleTextSize.X_LARGE, R.color.black, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The dialog is shown before the timer starts, so the first onTick already has a dialog to
        // update.
        createProgressDialog();
        // Ticks once per 1000 ms over 90 000 ms and keeps no tick count of its own; the display
        // uses millisUntilFinished instead.
        countDownTimer = new CountDownTimer(waitSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressMessage = progressMessage + ".";
                String seconds = progressMessage + " <br> " + ((waitSeconds) - (millisUntilFinished / 1000)) + " of " + waitSeconds + " seconds";
                seconds = progressMessage + " <br> <br> " + ((millisUntilFinished / 1000)) + " seconds remaining.";
                seconds = progressMessage + " <br> <br> " + ((millisUntilFinished / 1000)) + " second remaining.";

                // Integer division truncates the remaining time. For example, 1400 ms gives 1 and
                // the singular "second", while 45900 ms gives 45 and "seconds".
                if ((millisUntilFinished / 1000) == 1) {
                    progressDialog.setMessage(progressMessage + " <br> <br> " + ((millisUntilFinished / 1000)) + " second remaining.");
                } else {
                    progressDialog.setMessage(progressMessage + " <br> <br> " + ((millisUntilFinished / 1000)) + " seconds remaining.");
                }

            }

            @Override
            public void onFinish() {
                // Set before the dialog is dismissed so that a detach arriving afterwards leaves
                // the finished state alone.
                countDownFinished = true;
                progressDialog.dismiss();
                if (btnByodOk != null) {
                    btnByodOk.setVisibility(View.VISIBLE);
                }
            }
        };
        countDownTimer.start();
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // CountDownTimer.start recomputes its end time, so a restarted countdown runs the
                // full 90 seconds again, not the time that was left.
                if (countDownCancelled) {
                    countDownCancelled = false;
                    createProgressDialog();
                    countDownTimer.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // After the countdown has finished there is nothing to cancel, and the dialog has
                // already been dismissed in onFinish.
                if (!countDownFinished) {
                    countDownTimer.cancel();
                    countDownCancelled = true;
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Builds and shows a new dialog on every call. If any step throws, the error is logged and
     * swallowed, and progressDialog may be left as an unshown instance or as the previous one.
     */
    private void createProgressDialog() {
        try {
            Debug.logInfo(TAG, "createProgressDialog");
            progressDialog = new MessageDialogEngine(AppData.getInstance().workflowActivity);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(progressTitle);
            progressDialog.setTitleStyle(Statics.StyleTextSize.LARGE, R.color.black, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            progressDialog.setMessage(progressMessage);
            progressDialog.setMessageStyle(Statics.StyleTextSize.MEDIUM, R.color.black, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            progressDialog.setDialogHeight(50);
            progressDialog.show();
        } catch (Exception ex) {
            Debug.logError(TAG, "createProgressDialog ex = " + ex.getMessage(), ex);
        }

    }

}
