/*
 * Checks an auth-data request before use. CommonValidator runs first, then an authentication key
 * is demanded on every build, unlike the card-query and cashback validators, which demand it only
 * on SSO builds. Errors are collected in one ErrorResponse, and null means the request passed.
 */
package com.lormevo.intent.data.authdata;

import android.content.Context;

import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

public class AuthDataValidator {

    /**
     * Validates AuthDataRequest data. An Authentication Key is always
     * required.
     * 
     * @param authDataRequest
     *            {@link AuthDataRequest} object to be validated
     * @param context
     *            {@link Context} to get translations
     * @return {@link ErrorResponse} if any.
     */
    protected static ErrorResponse validateRequest(
            AuthDataRequest authDataRequest, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(
                authDataRequest, context);

        // CommonValidator may return null, so an empty holder is created here to collect the key
        // error.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }

        if (authDataRequest.getAuthenticationKey() == null
                || authDataRequest.getAuthenticationKey().isEmpty()) {
            errorResponse
                    .addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources()
                                    .getString(
                                            R.string.com_lormevo_intent_error_missing_authentication_key),
                            "authenticationKey"));
        }

        // An empty holder is turned back into null, so callers can treat null as valid.
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        }

        return null;
    }
}
