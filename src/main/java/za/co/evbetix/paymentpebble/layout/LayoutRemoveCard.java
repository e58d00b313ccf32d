/*
 * Shows a full-screen instruction, built from the localized remove_card string, and always answers
 * close requests with false. A controller and a delegate can be passed in through setters.
 * setDelegate, like the other layouts, uses the base class's delay before attaching listeners.
 */
package za.co.evbetix.paymentpebble.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.lormevo.gui.base.LayoutParent;
import com.lormevo.gui.objects.Generic;
import com.lormevo.gui.statics.Statics;
import com.lormevo.pebble.api.controller.DefaultRemoveCardController;

import za.co.evbetix.paymentpebble.R;

public class LayoutRemoveCard extends LayoutParent {

    public LayoutRemoveCard(Context context) {
        super(context, R.layout.layout_generic);
    }

    public LayoutRemoveCard(Context context, int width, int height) {
        super(context, R.layout.layout_generic, width, height);
    }

    public LayoutRemoveCard(Context context, int x, int y, int width, int height) {
        super(context, R.layout.layout_generic, x, y, width, height);
    }

    // VARIABLES ////////////////////
    // Objects
    DefaultRemoveCardController controller;

    // Gui
    ImageView ivPhone;

    // Interface
    public interface LayoutRemoveCardDelegate {

    }

    public LayoutRemoveCardDelegate delegate;

    // METHODS //////////////////////
    
    
    protected void initScreen() {
        super.initScreen();

        // GUI Components
        stylingEngine.styleTextView(componentEngine.createTextView(languageEngine.getText(R.string.remove_card), new Statics.Rectangle(5, 40, 95, 65)), Statics.StyleTextSize.XX_LARGE, stylingEngine.getResourceColor(R.color.black), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    
    @Override
    public boolean requestClose() {
        super.requestClose();
        // The base requestClose still runs, but its result is dropped and this override always
        // returns false.
        return false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // #####################################################
    // #                   Setter Methods                  #
    // #####################################################
    public void setController(DefaultRemoveCardController controller) {
        // Only stored here; nothing in this class reads it.
        this.controller = controller;
    }

    // -------------------------
    // Set Event Listeners on Components
    // -------------------------
    public void setDelegate(LayoutRemoveCardDelegate delegate) {
        this.delegate = delegate;

        // Listener setup is deferred through the base class's delay, in the same order as the
        // other layouts: the delegate is stored first, then the callback runs.
        runAfterEnoughTimeHasPassed(new Generic.Callback() {
            public void callCallback() {
                setOnClickListener();
            }
        });
    }

    public void setOnClickListener() {

    }

    private void setState(boolean canClose) {

    }
}
