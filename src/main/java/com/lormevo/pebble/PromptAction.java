package com.lormevo.pebble;

/**
 * This defines the generic sequence of prompts.
 *
 * @see PromptTranslator
 * @see Prompt
 */
public enum PromptAction {

    /**
     * An error occurred during the process
     */
    ERROR,

    /**
     * Transaction type
     */
    TRANSACTION_TYPE,

    /**
     * Amount of the payment
     */
    AMOUNT,

    /**
     * These actions are version-independent. Each factory maps them to its own Prompt, and an
     * action without a mapping makes translate throw IllegalArgumentException.
     */
    OTHER_AMOUNT,

    /**
     * The card needs to be presented
     */
    PRESENT_CARD,

    /**
     * Application selection
     */
    APPLICATION,

    /**
     * Type of account available for the card
     */
    ACCOUNT_TYPE,

    EXTENDED_PAYMENT,

    /**
     * Type of card: credit or debit
     */
    CREDIT_TYPE,

    /**
     * PAN number needs to be verified
     */
    PAN_VERIFICATION,

    /**
     * PIN number needs to be entered
     */
    PIN_ENTRY,

    PIN_ENTRY_SOURCE,

    /**
     * PIN needs to be entered with an external keyboard
     */
    PIN_ENTRY_EXTERNAL,

    /**
     * Card needs to be removed
     */
    REMOVE_CARD,

    /**
     * Transaction has been approved
     */
    TRANSACTION_APPROVED,

    /**
     * Transaction has been declined
     */
    TRANSACTION_DECLINED,

    /**
     * Transaction has not been approved nor declined
     */
    TRANSACTION_ERROR,

    EMV_PROCESS_ABORT,

    EMV_PROCESS_ERROR,

    CARD_BLOCKED,

    NOT_ACCEPTED,

    /**
     * Refund done
     */
    REFUND_PROCESSED,

    /**
     * Signature is required
     */
    SIGNATURE,

    RECEIPT,

    /**
     * Refund has been approved
     */
    REFUND_APPROVED,

    /**
     * Refund has been declined
     */
    REFUND_DECLINED,

    /**
     * Confirmation that the total is correct
     */
    CONFIRM_TOTAL,

    SIMPLE,

    ACKNOWLEDGE

}
