/*
 * Holds a list of IntentError on top of the shared Common fields. Validators fill the list with
 * addError, and ErrorMapper reads it with getErrors. Both string forms print the list and then
 * append the Common form.
 */
package com.lormevo.intent.data.error;

import com.lormevo.intent.data.common.Common;

import java.util.ArrayList;
import java.util.List;

public class ErrorResponse extends Common {
    /**
     * Starts empty, so addError works without setErrors, and validators treat an empty list as "no
     * errors".
     */
    private List<IntentError> errors = new ArrayList<>();

    public ErrorResponse() {
        super();
    }

    public List<IntentError> getErrors() {
        return errors;
    }

    /**
     * Keeps the given list itself, so later addError calls append to the caller's list.
     */
    public void setErrors(List<IntentError> errors) {
        this.errors = errors;
    }

    public void addError(IntentError error) {
        this.errors.add(error);
    }

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "errors=" + errors +
                "} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "ErrorResponse{" +
                "errors=" + errors +
                "} " + super.toSafeString();
    }
}
