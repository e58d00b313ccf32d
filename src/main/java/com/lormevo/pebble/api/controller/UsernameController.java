package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * A PebbleApi controller used for username prompts, either the login user or a supervisor.
 */
public interface UsernameController extends Controller {
    enum Type {LOGIN, SUPERVISOR}
    void submitUsername(String username);
    String getUsername() throws CancellationException;
}
