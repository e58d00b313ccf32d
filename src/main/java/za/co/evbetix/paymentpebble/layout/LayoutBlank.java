/*
 * Shows an empty white screen whose only job is to pass control on to the start screen. When
 * setDelegate is called, the callback it hands to the inherited runAfterEnoughTimeHasPassed calls
 * gotoStartLayout on that delegate.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;

import za.co.evbetix.paymentpebble.R;
import za.co.evbetix.paymentpebble.base.AppData;
import za.co.evbetix.paymentpebble.engine.PreStyledComponentEngine;

public class LayoutBlank extends LayoutParent {
    public LayoutBlankDelegate delegate;
    PreStyledComponentEngine preStyledComponentEngine;


    public LayoutBlank(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutBlank(Context context, int gX, int gY) {
        super(context, R.layout.layout_generic, gX, gY);
    }

    public LayoutBlank(Context context, int lX, int lY, int gX, int gY) {
        super(context, R.layout.layout_generic, lX, lY, gX, gY);
    }

    @Override
    protected void initScreen() {
        // Uses the initScreen overload taking a long, here zero, unlike the no-argument call the
        // other layouts make.
        super.initScreen(0l);
        preStyledComponentEngine = new PreStyledComponentEngine(context, componentEngine, stylingEngine);
        AppData data = AppData.getInstance();
        layout.setBackgroundColor(data.workflowActivity.getResources().getColor(R.color.white));
    }

    public void setDelegate(LayoutBlankDelegate delegate) {
        this.delegate = delegate;
        // The delegate is stored before this call, so the callback always sees the one just given.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            @Override
            public void callCallback() {
                startGotoStartLayout();
            }
        });
    }

    private void startGotoStartLayout() {
        // Reads delegate at call time, so a non-null delegate must have been set before the
        // callback fires.
        delegate.gotoStartLayout();
    }

    public interface LayoutBlankDelegate {
        void gotoStartLayout();
    }
}
