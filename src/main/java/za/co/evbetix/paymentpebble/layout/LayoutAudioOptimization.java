/*
 * Shows a white waiting screen with a wait icon and a status line, and animates the icon while
 * audio work runs elsewhere. Once setDelegate is called, the callback it gives to the inherited
 * runAfterEnoughTimeHasPassed creates a latch and starts SpinningAnimation. That task wakes every
 * 1.5 seconds and steps the icon through four frames on the UI thread. progressUpdate lets the
 * caller replace the status text with a percentage. onDestroy stops the task and counts down the
 * latch, each only if it was created.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import java.util.concurrent.CountDownLatch;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;

public class LayoutAudioOptimization extends LayoutParent {

    /**
     * Stored by setDelegate; its interface declares no methods, so the layout never calls back
     * through it.
     */
    public LayoutAudioOptimizationDelegate delegate;
    AppData appData;
    ImageView imgPleaseWait;
    TextView tv;
    String msg = "";
    /**
     * Created with a count of one when the animation starts and counted down in onDestroy; null
     * until the setDelegate callback runs.
     */
    CountDownLatch countDownLatch;
    SpinningAnimation spinningAnimation;

    public interface LayoutAudioOptimizationDelegate {
    }

    public LayoutAudioOptimization(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutAudioOptimization(Context context, int gX, int gY) {
        super(context, R.layout.layout_generic, gX, gY);
    }

    public LayoutAudioOptimization(Context context, int lX, int lY, int gX, int gY) {
        super(context, R.layout.layout_generic, lX, lY, gX, gY);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        // Starts on the first wait frame; SpinningAnimation swaps this image's resource in place.
        imgPleaseWait = componentEngine.createImage(new Statics.Rectangle(50, 22, Statics.proportional, 38), R.drawable.icon_wait1);

        msg = "Initializing audio...";
        tv = componentEngine.createTextView(msg, new Statics.Rectangle(5, 45, 95, 85));
        stylingEngine.styleTextView(tv, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are set only inside the setDelegate callback, so a screen destroyed earlier
        // has nothing to stop; cancel(true) interrupts the worker, ending its sleep loop through
        // the InterruptedException path.
        if (spinningAnimation != null) {
            spinningAnimation.cancel(true);
        }
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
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

    public void setDelegate(LayoutAudioOptimizationDelegate delegate) {
        this.delegate = delegate;
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                countDownLatch = new CountDownLatch(1);
                spinningAnimation = new SpinningAnimation();
                spinningAnimation.execute();
            }
        });
    }

    /**
     * For example, p = 40 shows "Performing audio tests... 40%"; it writes a TextView, so it must
     * run on the UI thread after initScreen.
     */
    public void progressUpdate(int p) {
        msg = "Performing audio tests... " + p + "%";
        tv.setText(msg);
    }


    /**
     * doInBackground only sleeps and signals, while onProgressUpdate, which AsyncTask runs on the
     * UI thread, changes the image.
     */
    public class SpinningAnimation extends AsyncTask<Void, Void, Void> {

        int counter;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                counter = 1;
                // Each pass waits 1.5 seconds, then requests one UI update, until the task is
                // cancelled.
                while (!isCancelled()) {
                    Thread.sleep(1500);
                    publishProgress();
                }
            } catch (InterruptedException ex) {
                // don't particularly care - just stop looping
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Counter runs 2, 3, 4, then 5 wraps to 1, so the first tick shows frame 2, since
            // initScreen already shows frame 1.
            counter++;
            if (counter > 4) {
                counter = 1;
            }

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
