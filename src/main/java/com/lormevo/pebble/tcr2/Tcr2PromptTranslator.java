/*
 * Converts between TCR 2 device prompts and the device-independent PromptAction values, pairing
 * each constant with the one of the same name in both directions. Because the pairs match,
 * translating a tcr2 prompt to an action and back returns the starting prompt for all twenty
 * constants. The class holds no state, so one instance can serve any number of calls.
 */
package com.lormevo.pebble.tcr2;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptTranslator;

public class Tcr2PromptTranslator implements PromptTranslator {

    @Override
    public PromptAction translate(com.lormevo.pebble.Prompt prompt) throws IllegalArgumentException {
        // The cast assumes a tcr2 Prompt; a prompt from another device family throws
        // ClassCastException here, before the switch, rather than the IllegalArgumentException of
        // the default branch. A null prompt passes the cast, but the switch on it throws
        // NullPointerException.
        final Prompt tcr2Prompt = (Prompt) prompt;

        switch (tcr2Prompt) {
            case ERROR:
                return PromptAction.ERROR;
            case TRANSACTION_TYPE:
                return PromptAction.TRANSACTION_TYPE;
            case AMOUNT:
                return PromptAction.AMOUNT;
            case OTHER_AMOUNT:
                return PromptAction.OTHER_AMOUNT;
            case PRESENT_CARD:
                return PromptAction.PRESENT_CARD;
            case REMOVE_CARD:
                return PromptAction.REMOVE_CARD;
            case APPLICATION:
                return PromptAction.APPLICATION;
            case ACCOUNT_TYPE:
                return PromptAction.ACCOUNT_TYPE;
            case EXTENDED_PAYMENT:
                return PromptAction.EXTENDED_PAYMENT;
            case PAN_VERIFICATION:
                return PromptAction.PAN_VERIFICATION;
            case CONFIRM_TOTAL:
                return PromptAction.CONFIRM_TOTAL;
            case PIN_ENTRY:
                return PromptAction.PIN_ENTRY;
            case PIN_ENTRY_SOURCE:
                return PromptAction.PIN_ENTRY_SOURCE;
            case PIN_ENTRY_EXTERNAL:
                return PromptAction.PIN_ENTRY_EXTERNAL;
            case TRANSACTION_APPROVED:
                return PromptAction.TRANSACTION_APPROVED;
            case TRANSACTION_DECLINED:
                return PromptAction.TRANSACTION_DECLINED;
            case TRANSACTION_ERROR:
                return PromptAction.TRANSACTION_ERROR;
            case SIMPLE:
                return PromptAction.SIMPLE;
            case ACKNOWLEDGE:
                return PromptAction.ACKNOWLEDGE;
            case RECEIPT:
                return PromptAction.RECEIPT;

            // Every current tcr2 constant has a case, so this branch is reached only if a constant
            // is added to the enum without a matching case here.
            default:
                throw new IllegalArgumentException("Unknown prompt: "+prompt);
        }
    }

    @Override
    public com.lormevo.pebble.Prompt translate(PromptAction action) throws IllegalArgumentException {
        // The case order differs from the method above, with REMOVE_CARD, RECEIPT and
        // CONFIRM_TOTAL placed later, but the pairs are the same; switching on a null action
        // throws NullPointerException.
        switch(action) {
            case ERROR:
                return Prompt.ERROR;
            case TRANSACTION_TYPE:
                return Prompt.TRANSACTION_TYPE;
            case AMOUNT:
                return Prompt.AMOUNT;
            case OTHER_AMOUNT:
                return Prompt.OTHER_AMOUNT;
            case PRESENT_CARD:
                return Prompt.PRESENT_CARD;
            case APPLICATION:
                return Prompt.APPLICATION;
            case ACCOUNT_TYPE:
                return Prompt.ACCOUNT_TYPE;
            case EXTENDED_PAYMENT:
                return Prompt.EXTENDED_PAYMENT;
            case PAN_VERIFICATION:
                return Prompt.PAN_VERIFICATION;
            case PIN_ENTRY:
                return Prompt.PIN_ENTRY;
            case PIN_ENTRY_SOURCE:
                return Prompt.PIN_ENTRY_SOURCE;
            case PIN_ENTRY_EXTERNAL:
                return Prompt.PIN_ENTRY_EXTERNAL;
            case REMOVE_CARD:
                return Prompt.REMOVE_CARD;
            case TRANSACTION_APPROVED:
                return Prompt.TRANSACTION_APPROVED;
            case TRANSACTION_DECLINED:
                return Prompt.TRANSACTION_DECLINED;
            case TRANSACTION_ERROR:
                return Prompt.TRANSACTION_ERROR;
            case RECEIPT:
                return Prompt.RECEIPT;
            case CONFIRM_TOTAL:
                return Prompt.CONFIRM_TOTAL;
            case SIMPLE:
                return Prompt.SIMPLE;
            case ACKNOWLEDGE:
                return Prompt.ACKNOWLEDGE;

            // Reached by any PromptAction constant with no tcr2 case above, so an unmapped action
            // fails with an exception instead of being turned into some other prompt.
            default:
                throw new IllegalArgumentException("Unknown prompt action for the tcr 2 prompt: " + action);
        }
    }
}
