/*
 * Checks a card-query request. CommonValidator runs first; then, only when
 * BuildConfigHelper.isSSO() is true, a missing or empty authentication key adds a validation
 * error. All errors gather in one ErrorResponse, and null means the request passed.
 */
package com.lormevo.intent.data.cardquery;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

public class CardQueryValidator {

    /**
     * Validates CardQueryRequest data. An Authentication Key is required on
     * SSO builds.
     * 
     * @param cardQueryRequest
     *            {@link CardQueryRequest} object to be validated
     * @param context
     *            {@link Context} to get translations
     * @return {@link ErrorResponse} if any.
     */
    public static ErrorResponse validateRequest(
            CardQueryRequest cardQueryRequest, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(
                cardQueryRequest, context);

        // A null result from the common checks is replaced with an empty holder so the SSO check
        // can append to it.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }

        // On non-SSO builds the key is not checked at all, so a null or empty key passes.
        if (BuildConfigHelper.isSSO()
                && (cardQueryRequest.getAuthenticationKey() == null || cardQueryRequest
                        .getAuthenticationKey().isEmpty())) {
            errorResponse
                    .addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources()
                                    .getString(
                                            R.string.com_lormevo_intent_error_missing_authentication_key),
                            "authenticationKey"));
        }

        // An empty holder becomes null, so callers see null exactly when no check failed.
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        }

        return null;
    }
}
