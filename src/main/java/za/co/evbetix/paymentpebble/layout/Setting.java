package za.co.evbetix.paymentpebble.layout;

import com.lormevo.gui.engine.LanguageEngine;

import za.co.evbetix.paymentpebble.base.AppData;

/**
 * One row of the settings list: a heading (name), a description, and a button whose text is the
 * label. TOGGLE rows show a toggle button, ACTION rows a plain button; doAction runs after a tap.
 */
public class Setting {

    public enum Type {
        TOGGLE,
        ACTION
    }

    /**
     * Texts come from the workflow activity's resources, so AppData.workflowActivity must be set
     * before a setting is built.
     */
    protected LanguageEngine languageEngine = new LanguageEngine(AppData.getInstance().workflowActivity);

    private Type type;
    private String name;
    private String description;
    private String label;
    private boolean enabled;
    private boolean enableAllowed;

    public Setting() {
    }

    /**
     * Called after a tap on the row's button, once the enabled flag has been flipped.
     */
    public void doAction() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnableAllowed() {
        return enableAllowed;
    }

    public void setEnableAllowed(boolean enableAllowed) {
        this.enableAllowed = enableAllowed;
    }
}
