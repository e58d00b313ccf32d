package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * A PebbleApi controller used for PIN prompts. The type tells which PIN is asked for.
 */
public interface PinController extends Controller {
    /**
     * confirm: the PIN is asked for a second time under CONFIRM and both must match.
     * validate: the PIN is checked against the server before it is returned.
     */
    enum Type {
        LOGIN(false, false),
        VALIDATE(false, true),
        REFUND(false, true),
        SUPERVISOR(true, false),
        CURRENT(false, true),
        NEW(true, false),
        CONFIRM(false, false);

        private final boolean confirm;
        private final boolean validate;

        Type(boolean confirm, boolean validate) {
            this.confirm = confirm;
            this.validate = validate;
        }

        public boolean confirm() {
            return confirm;
        }

        public boolean validate() {
            return validate;
        }
    }

    Type getType();
    void submitPin(String pin);
    String getPin() throws CancellationException;
}
