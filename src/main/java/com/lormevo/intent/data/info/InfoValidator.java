/*
 * Validates a device-info request by running the common checks and then, in SSO builds, requiring
 * a non-empty authentication key. Errors from both stages are collected in one ErrorResponse, and
 * null is returned when the list stays empty.
 */
package com.lormevo.intent.data.info;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

public class InfoValidator {

    protected static ErrorResponse validateRequest(InfoRequest infoRequest, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(infoRequest, context);
        // CommonValidator may return null, so an empty response is created so the SSO check has
        // somewhere to add its error.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }
        // The key check runs only in SSO builds; in other builds a request with no key passes if
        // the common checks pass.
        if (BuildConfigHelper.isSSO())
        {
            // Validate the authentication key
            if (infoRequest.getAuthenticationKey() == null || infoRequest.getAuthenticationKey().isEmpty()){
                errorResponse.addError(new IntentError(
                        IntentErrorTypeEnum.VALIDATION,
                        context.getResources().getString(R.string.com_lormevo_intent_error_missing_authentication_key),
                        "authenticationKey"
                ));
            }
        }

        // Turns an empty list into null. With no common errors and a non-empty key, the method
        // returns null.
        if (errorResponse.getErrors().size() > 0)
        {
            return errorResponse;
        }
        return null;
    }

}
