/*
 * Represents one error entry: a type plus description, message and reference strings, all
 * changeable through setters. The three constructors set a growing prefix of the fields, and any
 * field not passed stays null. The static key constants name the entries that ErrorMapper writes
 * into each nested error bundle.
 */
package com.lormevo.intent.data.error;

public class IntentError {

    private IntentErrorTypeEnum errorType;
    private String description;
    private String message;
    private String reference;

    /**
     * These names are the keys inside every nested error bundle, so changing one changes the
     * bundle format that ErrorMapper writes.
     */
    public static final String messageKey = "message";
    public static final String descriptionKey = "description";
    public static final String referenceKey = "reference";
    public static final String errorTypeKey = "errorType";

    /**
     * message and reference stay null here, and ErrorMapper then writes null for those keys.
     */
    public IntentError(IntentErrorTypeEnum errorType, String description) {
        this.errorType = errorType;
        this.description = description;
    }

    public IntentError(IntentErrorTypeEnum errorType, String description, String message) {
        this.errorType = errorType;
        this.description = description;
        this.message = message;
    }

    public IntentError(IntentErrorTypeEnum errorType, String description, String message, String reference) {
        this.errorType = errorType;
        this.description = description;
        this.message = message;
        this.reference = reference;
    }

    public IntentErrorTypeEnum getErrorType() {
        return errorType;
    }

    /**
     * Needs a non-null errorType because its toString is called directly; unset string fields
     * print as null.
     */
    @Override
    public String toString() {
        return "IntentError{" +
                "errorType='" + errorType.toString() + '\'' +
                ", description='" + description + '\'' +
                ", message='" + message + '\'' +
                ", reference='" + reference + '\'' +
                '}';
    }

    public void setErrorType(IntentErrorTypeEnum errorType) {
        this.errorType = errorType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
