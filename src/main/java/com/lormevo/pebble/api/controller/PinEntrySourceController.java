/*
 * A ListController typed to PinEntrySource; it adds no methods of its own.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.tcr2.api.PinEntrySource;

public interface PinEntrySourceController extends ListController<PinEntrySource> {
}
