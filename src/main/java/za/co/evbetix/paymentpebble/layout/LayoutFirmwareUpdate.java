/*
 * Firmware installation progress screen with a wait image and a text view, both created in
 * initScreen. Callers then push updates into them, so initScreen must run before either update
 * method. updateFirmwareUpdateProgress turns a count pair into a whole percentage for the text. It
 * also moves the image one step through four wait icons per call, so the image changes only when a
 * progress update arrives. restartingPebble replaces the text with a fixed restart notice.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.Debug;

public class LayoutFirmwareUpdate extends LayoutParent {
    TextView tv;

    /**
     * Stored by setDelegate, but the interface declares no methods and nothing in this class calls
     * it.
     */
    public LayoutFirmwareUpdateDelegate delegate;

    public LayoutFirmwareUpdate(Context context) {
        super(context, R.layout.layout_generic);
    }
    /**
     * Index of the current wait icon, kept between 1 and 4 by updateFirmwareUpdateProgress.
     */
    int counter;
    public LayoutFirmwareUpdate(Context context, int left, int top) {
        super(context, R.layout.layout_generic, left, top);
    }

    public LayoutFirmwareUpdate(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }
    ImageView imgPleaseWait;


    public void updateFirmwareUpdateProgress(int currentCount, int totalCount) {

        // Float division keeps the fraction before scaling. For example, 3 of 8 gives 0.375, then
        // 37.5, truncated to 37. With totalCount 0, a nonzero count gives Infinity, which casts to
        // Integer.MAX_VALUE, and 0 of 0 gives NaN, which casts to 0.
        int percentage = (int) (((float) currentCount / totalCount) * 100);
        Debug.logInfo("onProgressUpdate", "Percent : " + percentage);
        String progressText = AppData.getInstance().workflowActivity.getString(R.string.Installing_Firmware)+percentage + AppData.getInstance().workflowActivity.getString(R.string.Percent_Completed);
        tv.setText(progressText);
        // Advances the icon and wraps from 5 back to 1, so starting at 1 the calls show icons 2,
        // 3, 4, 1, 2 and so on.
        counter= counter+1;
        if(counter>4)
        {
            counter=1;
        }
       imgPleaseWait.setImageResource(getImageResourceName(counter));

    }
    /**
     * Maps 1 to 4 to the four wait icons; any other value falls back to the first icon.
     */
    private int getImageResourceName(int imageNo) {
        int img = R.drawable.icon_wait1;
        switch (imageNo)
        {
            case 1:
                return R.drawable.icon_wait1;
            case 2:
                return R.drawable.icon_wait2;
            case 3:
                return R.drawable.icon_wait3;
            case 4:
                return R.drawable.icon_wait4;

        }
        return img;
    }
    public void restartingPebble(){
        tv.setText("Restarting Pebble...Please Wait");
    }
    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Here all the data first comes: called when this screen is inflated
     * <p>
     * If you need to access the display use getRoot()
     */
    @Override
    protected void initScreen() {
        super.initScreen();
        Debug.logError("DEVELOPER","initScreen() for Firmware Update has been called");
                // Reset so the first progress update after the screen opens shows the second icon.
                counter=1;
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        imgPleaseWait= componentEngine.createImage(new Statics.Rectangle(50, 22, Statics.proportional, 38), R.drawable.icon_wait1);

        String progressText = (AppData.getInstance().workflowActivity.getString(R.string.Installing_Firmware))+ "Please Wait";
        tv = componentEngine.createTextView(progressText, new Statics.Rectangle(5, 40, 95, 95));
        stylingEngine.styleTextView(tv, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    public void setDelegate(LayoutFirmwareUpdateDelegate delegate){
        this.delegate = delegate;
    }

    public interface LayoutFirmwareUpdateDelegate {


    }

}
