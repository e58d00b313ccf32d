/*
 * Holds one requested API operation together with the controller and screen layout it applies to,
 * plus a free-text message; AppData keeps these objects in its action queue and its current-action
 * field.
 */
package za.co.evbetix.paymentpebble.api.actions;

import com.lormevo.pebble.api.controller.Controller;

import za.co.evbetix.paymentpebble.statics.AppStatics;

public class CurrentApiAction {
    private Controller controller;
    private ApiActions action;
    private AppStatics.Layout layout;
    private String process;
    private String message;

    public CurrentApiAction(Controller controller, ApiActions action) {
        this.controller = controller;
        this.action = action;
    }

    /**
     * Leaves the controller null until setController is called, so getController and toString can
     * report null.
     */
    public CurrentApiAction(ApiActions action) {
        this.action = action;
    }

    public Controller getController() {
        return controller;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public ApiActions getAction() {
        return action;
    }

    public AppStatics.Layout getLayout() {
        return layout;
    }

    public void setLayout(AppStatics.Layout layout) {
        this.layout = layout;
    }

    /**
     * Prints the layout by its enum name, or "null" when it is unset; process and message are not
     * included.
     */
    @Override
    public String toString() {
        return "CurrentApiAction{" +
                "controller=" + controller +
                ", action='" + action + '\'' +
                ", layout=" + (layout != null ? layout.name() : "null") + '}';
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
}
