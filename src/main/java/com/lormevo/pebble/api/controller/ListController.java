package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.process.CancellationException;

import java.util.List;

/**
 * A PebbleApi controller used for LIST prompts: one entry of the response list is submitted.
 */
public interface ListController<T> extends Controller {
    List<T> getResponseList();
    int size();
    void submit(T entry) throws PebbleApiException;
    T getSelection() throws CancellationException;
}
