/*
 * Shows a warning that the device is not linked to the merchant account, with a single Link now
 * button. initScreen draws the icon, two messages and the button. setDelegate defers attaching the
 * click listener, which forwards taps to linkNow.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

public class LayoutPebbleAuthorizeLink extends LayoutParent {

    ImageView imgIcon;
    Button btnLinkNow;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;

    public LayoutPebbleAuthorizeLink(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutPebbleAuthorizeLink(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutPebbleAuthorizeLink(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        imgIcon = componentEngine.createImage(new Statics.Rectangle(50f,22f,Statics.proportional,38f), R.drawable.icon_warning);

        TextView tvMsg = componentEngine.createTextView("This Payment Pebble is not linked to your merchant account", new Statics.Rectangle(5f,45f,95f,55f));
        stylingEngine.styleTextView(tvMsg, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), 1);

        // Only the local reference is reused; the first message view created above is not
        // replaced.
        tvMsg = componentEngine.createTextView("Remove Pebble to link later", new Statics.Rectangle(10f,70f,90f,90f));
        stylingEngine.styleTextView(tvMsg, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), 1);

        // Link now is the only interactive control, and it does nothing until setDelegate's
        // callback has attached its listener.
        btnLinkNow =  preStyledComponentEngine.createBannerButton("Link now", AppStatics.BOTTOM, AppStatics.ButtonColor.GREEN);
    }

    //region Delegate Functionality
    public void setDelegate(LayoutPebbleAuthorizeLinkDelegate newDelegate) {
        // The listener is attached inside the deferred callback and reads the delegate field only
        // when tapped.
        this.delegate = newDelegate;

        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {

        btnLinkNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.linkNow();
            }
        });
    }

    public LayoutPebbleAuthorizeLinkDelegate delegate;

    /**
     * There is one callback, fired when Link now is tapped.
     */
    public interface  LayoutPebbleAuthorizeLinkDelegate {
        void linkNow();
    }
    //endregion

}
