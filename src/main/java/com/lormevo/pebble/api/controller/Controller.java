package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * PebbleApi base Controller
 *
 */
public interface Controller {
    /**
     * Retrieve the prompt operation type set by the server in the prompt. This is the requested prompt action. The
     * Pebble API is responsible for implementing the operation.
     * @return prompt action as requested by the Pebble server
     */
    PromptAction getPromptAction();

    /**
     * Retrieve the expected response type set by the server in the prompt. This is the requested response type.
     *
     * @return prompt type as requested by the Pebble server
     */
    PromptType getPromptType();

    /**
     * Waits until the controller is submitted or cancelled. If the controller was cancelled a CancellationException
     * will be thrown.
     *
     * @throws com.lormevo.pebble.api.process.CancellationException if cancelled
     */
    void waitForSubmission() throws CancellationException;

    /**
     * Returns the controller status in terms of "isSubmitted"
     *
     * @return true if controller was submitted
     */
    boolean isSubmitted();

    /**
     * Returns the controller status
     *
     * @return true if controller was cancelled
     */
    boolean isCancelled();

    /**
     * Returns the controller status
     *
     * @return true if controller was stopped
     */
    boolean isStopped();

    /**
     * Cancels the controller
     */
    void cancel() throws PebbleApiException;

    /**
     *
     * @return value of the controller converted to a String
     */
    String getSubmitValueAsString();
}
