package com.lormevo.intent.data.login;

import android.content.Context;

import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

/**
 * Adds the login password check to the common request checks.
 */
public class LoginValidator {
    /**
     * Performs the standard request validation and applies it to Login validation functionality.
     *
     * @param loginRequest The LoginRequest to check.
     * @param context The context of the app.
     * @return The ErrorResponse with all the errors added to the list, null if valid.
     */
    protected static ErrorResponse validateRequest(LoginRequest loginRequest, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(loginRequest, context);

        // Common validation may return null, so an empty response is created to collect the
        // password error.
        if (errorResponse == null)
            errorResponse = new ErrorResponse();

        // Null and empty passwords are both rejected.
        if (loginRequest.getMerchantUserPassword() == null ||
                loginRequest.getMerchantUserPassword().isEmpty()) {
            errorResponse.addError(new IntentError(
                    IntentErrorTypeEnum.VALIDATION,
                    context.getResources().getString(R.string.com_lormevo_intent_error_missing_merchant_user_password),
                    LoginRequest.merchantUserPasswordKey));
        }

        // Errors from both stages are combined; returns null only when there are none.
        if (errorResponse.getErrors().size() > 0)
            return errorResponse;

        return null;
    }
}
