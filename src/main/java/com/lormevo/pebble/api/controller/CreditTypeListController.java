package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.commands.GetPromptCommand;

import java.util.List;

/**
 * Credit Type List Controller implementation for CreditType Lists. The controller displays the server list if the
 * prompt type is LIST, otherwise it defaults to a set list.
 *
 * <table border="1">
 * <tr><td valign="top">PromptAction<td valign="top">{@link com.lormevo.pebble.PromptAction#SIMPLE SIMPLE}<br>{@link com.lormevo.pebble.PromptAction#OVERLAY OVERLAY}
 * <tr><td valign="top">PromptType<td valign="top">{@link com.lormevo.pebble.PromptType#LIST LIST}</td></tr>
 * </table>
 */
public class CreditTypeListController extends BaseListController<KeyValuePair> implements ListController<KeyValuePair>, Controller {
    public CreditTypeListController(StateManager stateManager, CommandProcessor commandProcessor, GetPromptCommand promptCommand) {
        super(stateManager, commandProcessor, promptCommand);
    }

    @Override
    protected void buildList() {
        // Server strings are used only for a LIST prompt. Any other type gets five fixed options
        // whose keys are the month counts, with 0 for "Straight"; all fit the one-byte key.
        if (PromptType.LIST == promptCommand.getPromptType()) {
            super.buildList();
        } else {
            addToOptions(new KeyValuePair(0, "Straight"));
            addToOptions(new KeyValuePair(6, "6 Months"));
            addToOptions(new KeyValuePair(12, "12 Months"));
            addToOptions(new KeyValuePair(24, "24 Months"));
            addToOptions(new KeyValuePair(48, "48 Months"));
        }
    }

    @Override
    protected KeyValuePair getOption(int key, String value) {
        return new KeyValuePair(key, value);
    }

    @Override
    protected int getKey(KeyValuePair option) {
        return (option).getKey();
    }

    /**
     * Left empty so every option is kept.
     */
    @Override
    protected void filter(List<KeyValuePair> keyValuePairs) {

    }

    /**
     * getSelection blocks until submit or cancel. Checking isCancelled first returns a label
     * instead of getting a CancellationException.
     */
    public String getSubmitValueAsString() {
        if (isCancelled()) {
            return "Cancelled";
        }
        if (getSelection() == null) {
            return "null";
        }
        return getSelection().getValue();
    }
}
