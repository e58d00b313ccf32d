/*
 * Holds one entry for the layout queue: the layout to show, plus an optional controller and
 * message.
 */
package za.co.evbetix.paymentpebble.layout.queue;

import com.lormevo.pebble.api.controller.Controller;

import za.co.evbetix.paymentpebble.statics.AppStatics;

/**
 * File        : PendingView
 * <p>
 * <p>
 * Description : a layout waiting in the LayoutQueue, with an optional controller and message
 */
public class PendingView {

    private AppStatics.Layout layout;
    private Controller controller;
    private String message;

    @Override
    public String toString() {
        return "PendingView{" +
                "layout=" + layout +
                ", controller=" + controller +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Three constructors are provided. Each shorter one leaves the fields it does not take at
     * null, so getController and getMessage may return null.
     */
    public PendingView(AppStatics.Layout layout, Controller controller, String message) {
        this.layout = layout;
        this.controller = controller;
        this.message = message;
    }


    /**
     * The controller stays null here.
     */
    public PendingView(AppStatics.Layout layout, String message) {
        this.layout = layout;
        this.message = message;
    }


    /**
     * Only the layout is set. The controller and message both stay null.
     */
    public PendingView(AppStatics.Layout layout) {
        this.layout = layout;
    }

    public AppStatics.Layout getLayout() {
        return layout;
    }

    public Controller getController() {
        return controller;
    }

    public String getMessage() {
        return message;
    }
}
