package com.lormevo.pebble;

/**
 * Codes of a Prompt are version-specific; CommandFactory.translate and PromptTranslator map them
 * to and from PromptAction.
 */
public interface Prompt {
    short getCode();
    String getName();
    boolean isCapture();

    /**
     * The prompts can be categorised by the state they represent:
     * <ul>
     * <li>CAPTURE_STATE: Prompt that indicates a User input is expected
     * <li>END_STATE: Terminal Prompt indicating the closure of the Transaction
     * <li>NO_STATE: Neither a capture nor an end of Transaction state
     * </ul>
     */
    public enum State {
        NO_STATE,
        END_STATE,
        CAPTURE_STATE;
    }

    /**
     * Returns whether the Prompt is an end state
     */
    public boolean isEndState();
}
