/*
 * Turns the strings of a GetPromptCommand into a typed option list and answers with the chosen
 * option's key as a single byte. Subclasses convert each map entry with getOption, prune the list
 * in place with filter and map an option back to its key with getKey. The list is built once, on
 * the first getResponseList or size call. submit checks the entry against that list before passing
 * the byte to submitValue, and getSelection blocks until the controller is submitted or cancelled.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.commands.GetPromptCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base ListController implementation
 */
public abstract class BaseListController<T> extends CommandController implements ListController<T>, Controller {
    private final List<T> list = new ArrayList<T>();
    private T selected;
    /**
     * Cleared after the first build so later calls reuse the list instead of appending every
     * option again.
     */
    private boolean buildList = true;

    public BaseListController(StateManager stateManager, CommandProcessor commandProcessor, GetPromptCommand promptCommand) {
        super(stateManager, commandProcessor, promptCommand);
    }

    protected abstract T getOption(int key, String value);

    protected abstract int getKey(T option);

    protected abstract void filter(List<T> list);

    protected void addToOptions(T option) {
        list.add(option);
    }

    protected void buildList() {
        Map<Integer, String> map = promptCommand.getStrings();
        for (Integer key : map.keySet()) {
            addToOptions(getOption(key, map.get(key)));
        }
        filter(list);
    }

    @Override
    public List<T> getResponseList() {
        if (buildList) {
            buildList();
            buildList = false;
        }
        return list;
    }

    @Override
    public int size() {
        if (buildList) {
            buildList();
            buildList = false;
        }
        return list.size();
    }

    @Override
    public final void submit(T entry) throws PebbleApiException {
        if (!getResponseList().contains(entry)) {
            throw new PebbleApiException("You must submit an object from the response list");
        }
        selected = entry;
        byte[] bytes = null;
        if (selected != null) {
            // The key is narrowed to a byte, so keys above 127 wrap, e.g. 200 becomes -56; a null
            // selection, only possible if the list holds null, submits null bytes.
            bytes = new byte[]{(byte) getKey(selected)};
        }
        submitValue(bytes);
    }

    @Override
    public T getSelection() throws CancellationException {
        waitForSubmission();
        return selected;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[list=" + getResponseList() + ";selected=" + selected + ";" + super.toString() + "]";
    }
}
