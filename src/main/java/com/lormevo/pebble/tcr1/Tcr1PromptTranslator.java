/*
 * Maps each TCR 1 Prompt constant to the PromptAction of the same name and back, with one case per
 * constant in each direction. The first method casts its argument to the TCR 1 Prompt before
 * switching, and the second switches on the action directly. Values with no case reach default and
 * throw IllegalArgumentException.
 */
package com.lormevo.pebble.tcr1;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptTranslator;

public class Tcr1PromptTranslator implements PromptTranslator {

    @Override
    public PromptAction translate(com.lormevo.pebble.Prompt tcrPrompt) throws IllegalArgumentException {
        // The cast throws ClassCastException for a Prompt from any other implementation; a null
        // argument passes the cast, but switching on it throws NullPointerException.
        Prompt prompt = (Prompt) tcrPrompt;
        // All 25 constants of the TCR 1 Prompt have a case, so default is reached only if a
        // constant is added to that enum without a case here.
        switch (prompt) {
            case ERROR:
                // ERROR has code 0x01 and is neither an end nor a capture prompt; the mapping is
                // by name, not by state.
                return PromptAction.ERROR;
            case TRANSACTION_TYPE:
                return PromptAction.TRANSACTION_TYPE;
            case AMOUNT:
                return PromptAction.AMOUNT;
            case OTHER_AMOUNT:
                return PromptAction.OTHER_AMOUNT;
            case PRESENT_CARD:
                return PromptAction.PRESENT_CARD;
            case APPLICATION:
                return PromptAction.APPLICATION;
            case ACCOUNT_TYPE:
                return PromptAction.ACCOUNT_TYPE;
            case CREDIT_TYPE:
                return PromptAction.CREDIT_TYPE;
            case PAN_VERIFICATION:
                return PromptAction.PAN_VERIFICATION;
            case PIN_ENTRY:
                return PromptAction.PIN_ENTRY;
            case REMOVE_CARD:
                return PromptAction.REMOVE_CARD;
            case TRANSACTION_APPROVED:
                // End-state prompts such as TRANSACTION_APPROVED map by name like the rest, with
                // no separate handling for their state.
                return PromptAction.TRANSACTION_APPROVED;
            case TRANSACTION_DECLINED:
                return PromptAction.TRANSACTION_DECLINED;
            case EMV_PROCESS_ABORT:
                return PromptAction.EMV_PROCESS_ABORT;
            case EMV_PROCESS_ERROR:
                return PromptAction.EMV_PROCESS_ERROR;
            case CARD_BLOCKED:
                return PromptAction.CARD_BLOCKED;
            case NOT_ACCEPTED:
                return PromptAction.NOT_ACCEPTED;
            case REFUND_PROCESSED:
                return PromptAction.REFUND_PROCESSED;
            case SIGNATURE:
                return PromptAction.SIGNATURE;
            case RECEIPT:
                return PromptAction.RECEIPT;
            case REFUND_APPROVED:
                return PromptAction.REFUND_APPROVED;
            case REFUND_DECLINED:
                return PromptAction.REFUND_DECLINED;
            case CONFIRM_TOTAL:
                return PromptAction.CONFIRM_TOTAL;
            case SIMPLE:
                // SIMPLE and ACKNOWLEDGE, the two negative-code prompts, map by name like the
                // others.
                return PromptAction.SIMPLE;
            case ACKNOWLEDGE:
                return PromptAction.ACKNOWLEDGE;
            default:
                // The message uses the prompt's toString, the constant's name for the TCR 1 enum.
                throw new IllegalArgumentException("Unknown prompt: " + tcrPrompt);
        }
    }

    @Override
    public com.lormevo.pebble.Prompt translate(PromptAction prompt) throws IllegalArgumentException {

        // Any PromptAction constant without a case here throws IllegalArgumentException, and a
        // null action throws NullPointerException, instead of returning a prompt.
        switch (prompt) {
            case ERROR:
                // Both switches pair the same 25 names, so translating a TCR 1 prompt to an action
                // and back returns the same prompt.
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
            case CREDIT_TYPE:
                return Prompt.CREDIT_TYPE;
            case PAN_VERIFICATION:
                return Prompt.PAN_VERIFICATION;
            case PIN_ENTRY:
                // PIN_ENTRY (0x0A) comes back as a prompt with neither end nor capture state, as
                // find((short) 0x0A) would give.
                return Prompt.PIN_ENTRY;
            case REMOVE_CARD:
                return Prompt.REMOVE_CARD;
            case TRANSACTION_APPROVED:
                return Prompt.TRANSACTION_APPROVED;
            case TRANSACTION_DECLINED:
                return Prompt.TRANSACTION_DECLINED;
            case EMV_PROCESS_ABORT:
                return Prompt.EMV_PROCESS_ABORT;
            case EMV_PROCESS_ERROR:
                return Prompt.EMV_PROCESS_ERROR;
            case CARD_BLOCKED:
                return Prompt.CARD_BLOCKED;
            case NOT_ACCEPTED:
                return Prompt.NOT_ACCEPTED;
            case REFUND_PROCESSED:
                return Prompt.REFUND_PROCESSED;
            case SIGNATURE:
                return Prompt.SIGNATURE;
            case RECEIPT:
                return Prompt.RECEIPT;
            case REFUND_APPROVED:
                return Prompt.REFUND_APPROVED;
            case REFUND_DECLINED:
                return Prompt.REFUND_DECLINED;
            case CONFIRM_TOTAL:
                return Prompt.CONFIRM_TOTAL;
            case SIMPLE:
                // The negative codes of SIMPLE and ACKNOWLEDGE come back unchanged, so getCode on
                // the result returns -1 or -2.
                return Prompt.SIMPLE;
            case ACKNOWLEDGE:
                return Prompt.ACKNOWLEDGE;
            default:
                // The message names the TCR 1 variant and the rejected action.
                throw new IllegalArgumentException("Unknown prompt action for the tcr 1 prompt: " + prompt);
        }
    }
}
