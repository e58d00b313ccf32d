package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.bean.ValidatedUser;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * Asks the client for a user validated earlier, so the validation need not be repeated.
 */
public interface ValidatedUserController extends Controller {
    void submit(ValidatedUser validatedUser);
    /**
     * Submits null: no validated user is known.
     */
    void submitNone();
    ValidatedUser getValidatedUser() throws CancellationException;
}
