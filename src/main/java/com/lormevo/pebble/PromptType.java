package com.lormevo.pebble;

/**
 * Enumeration of the different Prompt types
 */
public enum PromptType {
    /**
     * Basic prompt expecting a text answer from the user
     */
    TEXT(1),

    /**
     * Prompt where the answer need to be selected from a list
     */
    LIST(2),

    /**
     * Prompt used for an amount
     */
    CURRENCY(3),

    /**
     * Prompt with a binary answer
     */
    BINARY(4),

    /**
     * The only negative code; the int passed in is cast to short, so every code must fit in a
     * short.
     */
    ACKNOWLEDGE(-1);

    private final short code;

    PromptType(int code) {
        this.code = (short) code;
    }

    /**
     * Search for the PromptType enum corresponding to the code given
     *
     * @param code the code matching the enum searched
     * @return the PromptType of the {@link Prompt}
     * @throws IllegalArgumentException code not found for the {@link Prompt}
     */
    public static PromptType find(short code) throws IllegalArgumentException {
        // Compares against the stored short, so -1 finds ACKNOWLEDGE, and any other unmatched code
        // throws IllegalArgumentException.
        for (PromptType promptType : PromptType.values()) {
            if (promptType.getCode() == code) return promptType;
        }
        throw new IllegalArgumentException("Could not find the prompt type for code: " + code);
    }

    /**
     * Returns the code corresponding to the PromptType
     *
     * @return the code of the PromptType
     */
    public short getCode() {
        return code;
    }
}
