package com.lormevo.pebble;

/**
 * Interface to translate the {@link PromptAction}
 *
 * @see PromptAction
 */
public interface PromptTranslator {

    /**
     * Translates a {@link Prompt} into a {@link PromptAction}
     *
     * @param prompt {@link Prompt} to translate
     * @return {@link PromptAction} corresponding to the {@link Prompt}
     * @throws IllegalArgumentException code not found for the Prompt
     */
    PromptAction translate(Prompt prompt) throws IllegalArgumentException;

    /**
     * Translates a {@link PromptAction} into a {@link Prompt}
     *
     * @param action {@link PromptAction} to translate
     * @return {@link Prompt} corresponding to the {@link PromptAction}
     * @throws IllegalArgumentException code not found for the PromptAction
     */
    Prompt translate(PromptAction action) throws IllegalArgumentException;
}
