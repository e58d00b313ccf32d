/*
 * Lists the prompts of the TCR 1 variant, each with a short code and a State that marks it as a
 * capture step, an end state or neither. find maps a received code back to its constant.
 */
package com.lormevo.pebble.tcr1;

public enum Prompt implements com.lormevo.pebble.Prompt {
    ERROR(0x01, State.NO_STATE),
    TRANSACTION_TYPE(0x02, State.CAPTURE_STATE),
    AMOUNT(0x03, State.CAPTURE_STATE),
    OTHER_AMOUNT(0x04, State.CAPTURE_STATE),
    PRESENT_CARD(0x05, State.NO_STATE),
    APPLICATION(0x06, State.CAPTURE_STATE),
    ACCOUNT_TYPE(0x07, State.CAPTURE_STATE),
    CREDIT_TYPE(0x08, State.CAPTURE_STATE),
    PAN_VERIFICATION(0x09, State.CAPTURE_STATE),
    PIN_ENTRY(0x0A, State.NO_STATE),
    REMOVE_CARD(0x0B, State.NO_STATE),
    TRANSACTION_APPROVED(0x0C, State.END_STATE),
    TRANSACTION_DECLINED(0x0D, State.END_STATE),
    EMV_PROCESS_ABORT(0x0E, State.END_STATE),
    EMV_PROCESS_ERROR(0x0F, State.END_STATE),
    CARD_BLOCKED(0x10, State.END_STATE),
    NOT_ACCEPTED(0x11, State.END_STATE),
    REFUND_PROCESSED(0x12, State.END_STATE),
    SIGNATURE(0x13, State.NO_STATE),
    RECEIPT(0x14, State.NO_STATE),
    REFUND_APPROVED(0x15, State.END_STATE),
    REFUND_DECLINED(0x16, State.END_STATE),
    CONFIRM_TOTAL(0x17, State.NO_STATE),
    /**
     * SIMPLE and ACKNOWLEDGE take negative codes, apart from the positive codes 0x01..0x17 of the
     * others.
     */
    SIMPLE(-1, State.NO_STATE),
    ACKNOWLEDGE(-2, State.NO_STATE);

    private final short code;
    private final State state;

    Prompt(int code, State state) {
        this.code = (short) code;
        this.state = state;
    }

    /**
     * Linear search over values(); an unknown code such as 0x18 throws IllegalArgumentException
     * rather than returning null.
     */
    public static Prompt find(short code) throws IllegalArgumentException {
        for (Prompt prompt : values()) {
            if (prompt.getCode() == code) {
                return prompt;
            }
        }
        throw new IllegalArgumentException("Could not find the prompt for code: " + code);

    }

    @Override
    public short getCode() {
        return code;
    }

    @Override
    public boolean isEndState() {
        // True for nine prompts: TRANSACTION_APPROVED through REFUND_PROCESSED, REFUND_APPROVED
        // and REFUND_DECLINED.
        return State.END_STATE.equals(state);
    }

    @Override
    public boolean isCapture() {
        // True for seven prompts, from TRANSACTION_TYPE to PAN_VERIFICATION except PRESENT_CARD.
        return State.CAPTURE_STATE.equals(state);
    }

    @Override
    public String getName() {
        // Returns the constant's declared name, e.g. "PIN_ENTRY".
        return super.name();
    }
}
