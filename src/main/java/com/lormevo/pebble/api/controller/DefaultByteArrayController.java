/*
 * Answers BINARY prompts with raw bytes, fixing the prompt action at SIMPLE and the type at
 * BINARY, and passing each submitted array straight to submitValue.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

public class DefaultByteArrayController extends ValueController<byte[]> implements ByteArrayController, Controller {
    public DefaultByteArrayController(StateManager stateManager) {
        super(stateManager, PromptAction.SIMPLE, PromptType.BINARY);
    }

    @Override
    public void submit(byte[] data) {
        submitValue(data);
    }

    @Override
    public byte[] getBytes() throws CancellationException {
        return getValue();
    }

    @Override
    public String getSubmitValueAsString() {
        // Reports Cancelled first, then null when getBytes returns null, otherwise only the array
        // length, e.g. a 16-byte answer gives Lenght=16.
        if (isCancelled()) {
            return "Cancelled";
        } else if (getBytes()==null){
            return "null";
        } else {
            return "Lenght="+String.valueOf(getBytes().length);
        }
    }

    @Override
    public String toString() {
        return "ByteArrayController[" + super.toString() + "]";
    }
}
