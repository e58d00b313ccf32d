/*
 * Validates an auth request with the common checks alone, passing true to CommonValidator. It
 * returns null when no errors were collected, and otherwise the filled ErrorResponse.
 */
package com.lormevo.intent.data.auth;

import android.content.Context;

import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;

public class AuthValidator {

    protected static ErrorResponse validateRequest(AuthRequest request, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(request, context, true);
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        } else {
            return null;
        }
    }

}
