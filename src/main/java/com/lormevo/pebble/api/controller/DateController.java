/*
 * Declares a date prompt whose submitted Date can be read back as a Date or a String.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

import java.util.Date;

public interface DateController extends Controller {
    void submit(Date date);
    String getString() throws CancellationException;
    Date getDate() throws CancellationException;
}
