/*
 * Review screen that follows the signature pad. initScreen reads AppData.bmpSignature once to fill
 * an image view placed over the area the pad used, so it shows whatever was stored when the screen
 * was built. Listeners are attached after setDelegate's delayed callback. Confirm reads
 * AppData.signature at tap time and passes it with the controller given to setController.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.controller.SignatureController;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * Shows the signature drawn on LayoutSignature (AppData.bmpSignature). Confirm hands the PNG bytes
 * (AppData.signature) to the delegate with the controller; Draw again goes back to the pad.
 */
public class LayoutSignatureConfirmation extends LayoutParent {

    /**
     * Public, and also set through setDelegate, which is the path that attaches the listeners.
     */
    public LayoutSignatureConfirmationDelegate delegate;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    SignatureController controller;
    Button btnDrawAgain, btnConfirm;

    public LayoutSignatureConfirmation(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutSignatureConfirmation(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutSignatureConfirmation(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));

        TextView tvTitle = componentEngine.createTextView("Is this signature correct?", new Statics.Rectangle(5, 11, 95, 18));
        stylingEngine.styleTextView(tvTitle, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        ImageView ivSignature = new ImageView(context);
        ivSignature.setLayoutParams(componentEngine.buildLayout(new Statics.Rectangle(4, 20, 96, 82)));
        // FIT_CENTER scales the bitmap to fit the view while keeping its proportions.
        ivSignature.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no stored bitmap, the image view stays empty and the rest of the screen still
        // shows.
        if (appData.bmpSignature != null) {
            ivSignature.setImageBitmap(appData.bmpSignature);
        }
        layout.addView(ivSignature);

        btnDrawAgain = preStyledComponentEngine.createBannerButton("Draw again", AppStatics.BOTTOM_LEFT, AppStatics.ButtonColor.DARK_GRAY);
        btnConfirm = preStyledComponentEngine.createBannerButton("Confirm", AppStatics.BOTTOM_RIGHT, AppStatics.ButtonColor.GREEN);
    }

    /**
     * Must be called before Confirm is tapped; otherwise the delegate receives a null controller.
     */
    public void setController(SignatureController controller) {
        this.controller = controller;
    }

    public void setDelegate(LayoutSignatureConfirmationDelegate delegate) {
        this.delegate = delegate;
        // Taps before the callback fires do nothing, because no listener is attached yet.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    private void setOnClickListener() {
        btnDrawAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Draw again leaves AppData's signature in place; the pad overwrites it on its
                // next Confirm.
                delegate.drawSignatureAgain();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One submission only: the controller accepts a single value.
                btnConfirm.setEnabled(false);
                delegate.submit(controller, appData.signature);
            }
        });
    }

    public interface LayoutSignatureConfirmationDelegate {
        /**
         * Returns whether the signature pad was shown again.
         */
        boolean drawSignatureAgain();

        /**
         * Receives the PNG bytes as stored in AppData at the moment Confirm is tapped.
         */
        void submit(SignatureController controller, byte[] signature);
    }
}
