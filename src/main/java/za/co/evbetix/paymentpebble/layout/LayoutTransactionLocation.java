/*
 * Builds a white screen with a grey heading bar titled "Transaction location", a pin image, the
 * stored coordinates as text and a dark grey Back banner at the bottom. initScreen lays out every
 * view and reads AppData.historicalLatitude and historicalLongitude only there, so later changes
 * to AppData do not update the text. setDelegate keeps the listener and binds the Back button to
 * delegateBack only once runAfterEnoughTimeHasPassed fires its callback, so a tap before that does
 * nothing.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;

import java.util.Locale;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;
import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * Shows where the selected transaction took place, as the coordinates the details screen left in
 * AppData.historicalLatitude and historicalLongitude.
 */
public class LayoutTransactionLocation extends LayoutParent {

    /**
     * Read when the button is clicked rather than when it is bound, so reassigning this field
     * changes which listener receives the Back tap.
     */
    public LayoutTransactionDelegate delegate;

    AppData appData;
    PreStyledComponentEngine preStyledComponentEngine;
    /**
     * Created in initScreen and used by the callback in setDelegate, so initScreen must have run
     * before that callback fires.
     */
    Button btnBack;

    public LayoutTransactionLocation(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutTransactionLocation(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutTransactionLocation(Context context, int left, int top, int width, int height) {
        super(context, R.layout.layout_generic, left, top, width, height);
    }

    @Override
    protected void initScreen() {
        super.initScreen();
        appData = AppData.getInstance();
        // Built from the componentEngine and stylingEngine that LayoutParent provides; it is used
        // here only for the Back banner button.
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);

        layout.setBackgroundColor(appData.workflowActivity.getResources().getColor(R.color.white));
        componentEngine.createImage(AppStatics.HEADING_BAR_TWO, R.drawable.headingbar_grey);

        TextView tvHeader = componentEngine.createTextView("Transaction location", new Statics.Rectangle(2, 0, 98, 10));
        stylingEngine.styleTextView(tvHeader, Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.white), Gravity.LEFT);

        componentEngine.createImage(new Statics.Rectangle(50, 20, Statics.square, 30), R.drawable.pin);

        // Locale.US keeps a dot as the decimal separator whatever the device language; for example
        // -33.5 and 18.25 become "Latitude: -33.500000" and "Longitude: 18.250000" on two lines.
        String coordinates = String.format(Locale.US, "Latitude: %.6f\nLongitude: %.6f",
                appData.historicalLatitude, appData.historicalLongitude);
        TextView tvCoordinates = componentEngine.createTextView(coordinates, new Statics.Rectangle(5, 35, 95, 55));
        stylingEngine.styleTextView(tvCoordinates, Statics.StyleTextSize.LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.CENTER_HORIZONTAL);

        btnBack = preStyledComponentEngine.createBannerButton("Back", AppStatics.BOTTOM, AppStatics.ButtonColor.DARK_GRAY);
    }

    public void setDelegate(LayoutTransactionDelegate delegate) {
        this.delegate = delegate;
        // The click handler is attached only after the delay, so the Back button stays inert until
        // then.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through the outer field, so the delegate used is the one current at
                        // click time.
                        LayoutTransactionLocation.this.delegate.delegateBack();
                    }
                });
            }
        });
    }

    public interface LayoutTransactionDelegate {
        void delegateBack();
    }
}
