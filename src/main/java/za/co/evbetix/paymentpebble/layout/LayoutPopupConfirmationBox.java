/*
 * Shows a confirmation popup with a message, an optional icon and two bottom buttons whose taps go
 * to the delegate. initScreen creates the buttons with empty labels and a default message, which
 * callers replace through the setters, and setImageType adds the icon. setDelegate stores the
 * delegate and attaches the click listeners only once runAfterEnoughTimeHasPassed invokes its
 * callback, so taps before then do nothing.
 */
package za.co.evbetix.paymentpebble.layout;

import static com.lormevo.gui.statics.Statics.proportional;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics.Rectangle;
import com.lormevo.gui.statics.Statics.StyleTextSize;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;
import za.co.evbetix.paymentpebble.statics.AppStatics.ButtonColor;
import za.co.evbetix.paymentpebble.statics.AppStatics.PopupTypes;

public class LayoutPopupConfirmationBox extends LayoutParent {

    //    UI Objects
    Button btnLeft, btnRight;
    TextView tvMessage;
    ImageView imgIcon;
    //    Objects
    AppData appData;
    //    Interfaces
    public interface LayoutPopupConfirmationBoxDelegate {
        /**
         * The click handlers ignore the boolean results of both methods.
         */
        public boolean delegateCancel();

        public boolean delegateDone();
    }

    public LayoutPopupConfirmationBoxDelegate delegate;
    PreStyledComponentEngine preStyledComponentEngine;

    public LayoutPopupConfirmationBox(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutPopupConfirmationBox(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutPopupConfirmationBox(Context context, int width, int height, int left, int top) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();

        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        // Both bottom buttons start without a label; setLeftButtonText and setRightButtonText
        // supply the labels.
        btnLeft = preStyledComponentEngine.createBannerButton("", AppStatics.BOTTOM_LEFT, ButtonColor.DARK_GRAY);

        btnRight = preStyledComponentEngine.createBannerButton("", AppStatics.BOTTOM_RIGHT, ButtonColor.GREEN);

        // Default text shown until setMessage receives a non-empty string.
        tvMessage = componentEngine.createTextView("Message will come here", new Rectangle(5, 35, 95, 82));
        stylingEngine.styleTextView(tvMessage, StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);
    }

    public void setDelegate(LayoutPopupConfirmationBoxDelegate delegate) {
        this.delegate = delegate;
        // The listeners are attached only when the inherited runAfterEnoughTimeHasPassed invokes
        // this callback, so earlier taps find no listener.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });

    }

    /**
     * Both handlers call the delegate, so it must already be set; setDelegate is the only caller
     * and sets it first.
     */
    private void setOnClickListener() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.delegateCancel();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.delegateDone();
            }
        });

    }

    public void setMessage(String message) {
        if (message != null && !message.isEmpty())
            tvMessage.setText(message);
    }

    public void setLeftButtonText(String text) {
        // A null or empty label is ignored and the current text stays.
        if (text != null && !text.isEmpty())
            btnLeft.setText(text);
    }

    public void setRightButtonText(String text) {
        if (text != null && !text.isEmpty())
            btnRight.setText(text);
    }

    /**
     * Each call creates a new ImageView through componentEngine at the same rectangle; FAILED uses
     * the same icon_info drawable as INFO, and a type with no case adds no image.
     */
    public void setImageType(PopupTypes type) {
        switch (type) {
            case CONFIRM:
                imgIcon = componentEngine.createImage(new Rectangle(50, 16, proportional, 32), R.drawable.icon_confirm);
                break;
            case INFO:
                imgIcon = componentEngine.createImage(new Rectangle(50, 16, proportional, 32), R.drawable.icon_info);
                break;
            case FAILED:
                imgIcon = componentEngine.createImage(new Rectangle(50, 16, proportional, 32), R.drawable.icon_info);
                break;
            case SUCCESS:
                imgIcon = componentEngine.createImage(new Rectangle(50, 16, proportional, 32), R.drawable.icon_success);
                break;
        }
    }

}
