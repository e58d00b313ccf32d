/*
 * Each constant pairs the prompt code the device sends with a state that marks it as a capture
 * prompt, a final transaction result or neither; find turns a received code back into its
 * constant.
 */
package com.lormevo.pebble.tcr2;

/**
 * Defines the prompts for the TCR2 devices
 */
public enum Prompt implements com.lormevo.pebble.Prompt  {
    ERROR(0x01, State.NO_STATE),
    TRANSACTION_TYPE(0x02, State.CAPTURE_STATE),
    AMOUNT(0x03, State.CAPTURE_STATE),
    OTHER_AMOUNT(0x04, State.CAPTURE_STATE),
    PRESENT_CARD(0x05, State.NO_STATE),
    REMOVE_CARD(0x06, State.NO_STATE),
    APPLICATION(0x07, State.CAPTURE_STATE),
    ACCOUNT_TYPE(0x08, State.CAPTURE_STATE),
    EXTENDED_PAYMENT(0x09, State.CAPTURE_STATE),
    PAN_VERIFICATION(0x0A, State.CAPTURE_STATE),
    CONFIRM_TOTAL(0x0B, State.NO_STATE),
    PIN_ENTRY(0x0C, State.NO_STATE),
    PIN_ENTRY_SOURCE(0x0D, State.NO_STATE),
    PIN_ENTRY_EXTERNAL(0x0E, State.NO_STATE),
    TRANSACTION_APPROVED(0x10, State.END_STATE),
    TRANSACTION_DECLINED(0x11, State.END_STATE),
    TRANSACTION_ERROR(0x12, State.END_STATE),
    /**
     * For negative codes the constructor receives (short)-1 widened to int -1 and narrows it
     * again, so getCode returns -1 unchanged and no negative code can collide with a positive
     * device code.
     */
    SIMPLE((short)-1, State.NO_STATE),
    ACKNOWLEDGE((short)-2, State.NO_STATE),
    RECEIPT((short)-20, State.NO_STATE),
    ;

    private final short code;
    private final State state;

    /**
     * Takes int so hex literals such as 0x0A need no cast; every value used fits a short, so the
     * narrowing cast loses nothing.
     */
    Prompt(int code, State state) {
        this.code = (short) code;
        this.state = state;
    }

    /**
     * Finds & returns the ENUM that corresponds to {@code code}
     * @param code of the prompt
     * @return the prompt
     * @throws IllegalArgumentException thrown if ENUM cannot be found
     */
    public static Prompt find(short code) throws IllegalArgumentException {
        // Linear scan over values(), which builds a new array per call; codes are unique, so the
        // first match is the only one, and a code no constant uses, such as 0x0F, throws.
        for (Prompt prompt : Prompt.values()) {
            if(prompt.getCode() == code) return prompt;
        }
        throw new IllegalArgumentException("Could not find the prompt for code: "+code);
    }

    public short getCode() {
        return code;
    }

    /**
     * True only for TRANSACTION_APPROVED, TRANSACTION_DECLINED and TRANSACTION_ERROR.
     */
    public boolean isEndState() {
        return State.END_STATE.equals(state);
    }

    /**
     * True for the seven CAPTURE_STATE prompts, from TRANSACTION_TYPE through PAN_VERIFICATION,
     * excluding PRESENT_CARD and REMOVE_CARD.
     */
    public boolean isCapture() {
        return State.CAPTURE_STATE.equals(state);
    }

    /**
     * Returns the constant's declared name, e.g. "PIN_ENTRY" for PIN_ENTRY; the code plays no
     * part.
     */
    @Override
    public String getName() {
        return super.name();
    }
}
