/*
 * Shows a waiting screen with an animated icon, a message and a hidden Cancel button. initScreen
 * builds the views and starts SpinningAnimation, a background task that wakes every 1500 ms and,
 * on the UI thread, steps the icon through four frames; onDestroy cancels that task and counts the
 * latch down. While a retry is pending, showCancelButton stores the Information controller and
 * reveals Cancel, whose tap calls the controller's cancel; hideCancelButton hides it again and
 * restores the default message.
 */
package za.co.evbetix.paymentpebble.layout;

import static com.lormevo.gui.statics.Statics.proportional;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.deviceinfo.BladeDetect;
import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics.Rectangle;
import com.lormevo.gui.statics.Statics.StyleTextSize;
import com.lormevo.pebble.api.controller.Information;

import java.util.concurrent.CountDownLatch;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.AppStatics.ButtonColor;

public class LayoutPleaseWait extends LayoutParent {

//    UI Objects
    Button btnCancel;
    ImageView imgPleaseWait;
    TextView tv;
//    Objects
    AppData appData;
    /**
     * Created with a count of one and counted down in onDestroy, releasing any thread waiting on
     * it.
     */
    CountDownLatch countDownLatch;
    PreStyledComponentEngine preStyledComponentEngine;
    SpinningAnimation spinningAnimation;
    /**
     * Set by showCancelButton and null until then, so a Cancel tap before that does nothing.
     */
    Information<Long> controller;
//    Interfaces
    public LayoutPleaseWaitDelegate delegate;

    public LayoutPleaseWait(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutPleaseWait(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    /**
     * The parameters arrive as width, height, left, top but are handed to LayoutParent as left,
     * top, width, height.
     */
    public LayoutPleaseWait(Context context, int width, int height, int left, int top) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        imgPleaseWait = componentEngine.createImage(new Rectangle(50, 22, proportional, 38), R.drawable.icon_wait1);

        tv = componentEngine.createTextView(languageEngine.getText(R.string.Please_Wait_Default_Message), new Rectangle(5, 45, 95, 85));
        stylingEngine.styleTextView(tv, StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        // When BladeDetect.isBlade() returns true, the default message is replaced by the
        // please_wait_blade text.
        if (BladeDetect.isBlade()) {
            tv.setText(languageEngine.getText(R.string.please_wait_blade));
        }

        btnCancel = preStyledComponentEngine.createBannerButton("Cancel", AppStatics.BOTTOM, ButtonColor.DARK_GRAY);
        // Stays hidden until showCancelButton makes it visible.
        btnCancel.setVisibility(View.GONE);

        countDownLatch = new CountDownLatch(1);

        spinningAnimation = new SpinningAnimation();
        // The task loops until it is cancelled; onDestroy is where it is stopped.
        spinningAnimation.execute();

        setOnClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts the sleeping background thread, and the resulting
        // InterruptedException ends the loop.
        if (spinningAnimation != null)
            spinningAnimation.cancel(true);

        if (countDownLatch != null)
            countDownLatch.countDown();

    }

    @Override
    public boolean requestClose() {
        super.requestClose();

        return true;
    }

    @Override
    public void runAfterEnoughTimeHasPassed(Generic.Callback callback) {
        super.runAfterEnoughTimeHasPassed(callback);

    }

    public void setDelegate(LayoutPleaseWaitDelegate delegate) {
        this.delegate = delegate;
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {

            }
        });

    }

    public void setMessage(String text) {
        // A null or empty text keeps the current message.
        if (text != null && !text.isEmpty())
            tv.setText(text);
    }

    public void showCancelButton(final Information<Long> retryWait) {
        controller = retryWait;

        // The view changes are posted to the UI thread, so this can be called from a background
        // thread; retryWait.get() is read when the Runnable runs, not when it is posted.
        AppData.getInstance().workflowActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnCancel.setVisibility(View.VISIBLE);
                // Integer division by 1000 truncates, so a value of 4500 shows as 4 seconds.
                tv.setText("Network connection failed.\nRetrying in: " + retryWait.get() / 1000 + " seconds.");
            }
        });

    }

    public void hideCancelButton(){
        AppData.getInstance().workflowActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnCancel.setVisibility(View.GONE);
                // Html.fromHtml renders any markup in the default string here, whereas initScreen
                // sets the same string as plain text.
                tv.setText(Html.fromHtml(languageEngine.getText(R.string.Please_Wait_Default_Message)));
            }
        });

    }

    public interface LayoutPleaseWaitDelegate {

    }

    private void setState(boolean state) {
        btnCancel.setEnabled(state);
    }

    public void setOnClickListener() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controller != null) {
                    // Cancel is disabled before the controller is cancelled, so a second tap
                    // cannot call cancel again.
                    setState(false);
                    controller.cancel();
                }
            }
        });

    }

    /**
     * Ticker for the icon: doInBackground only sleeps and publishes, while onProgressUpdate, which
     * AsyncTask runs on the UI thread, changes the image.
     */
    public class SpinningAnimation extends AsyncTask<Void, Void, Void> {

        int counter;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Starts at 1 to match icon_wait1 set in initScreen, so the first tick shows frame
                // 2.
                counter = 1;

                // The cancelled flag is checked after each 1500 ms sleep, so the loop ends at most
                // one sleep after cancel is called.
                while (!isCancelled()) {
                    Thread.sleep(1500);
                    publishProgress();
                }

            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            // Cycles 1, 2, 3, 4 and back to 1: from 4, counter + 1 is 5, which is above 4, so the
            // counter resets.
            counter = ((counter + 1) > 4 ? 1 : counter + 1);

            imgPleaseWait.setImageResource(getImageResourceName(counter));
        }

        private int getImageResourceName(int counter) {
            switch (counter) {
                case 1:
                    return R.drawable.icon_wait1;
                case 2:
                    return R.drawable.icon_wait2;
                case 3:
                    return R.drawable.icon_wait3;
                case 4:
                    return R.drawable.icon_wait4;
            }

            // Any counter outside 1 to 4 falls back to the first frame.
            return R.drawable.icon_wait1;
        }
    }
}
