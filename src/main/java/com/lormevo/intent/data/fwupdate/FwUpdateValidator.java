/*
 * Validates a firmware-update request by running the common checks and then, in SSO builds,
 * requiring a non-empty authentication key. Errors from both stages are gathered in one
 * ErrorResponse, and the method returns null when there are none.
 */
package com.lormevo.intent.data.fwupdate;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

public class FwUpdateValidator {

    protected static ErrorResponse validateRequest(FwUpdateRequest fwUpdateRequest, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(fwUpdateRequest, context);
        // CommonValidator returns null when it finds nothing, so an empty response is created to
        // collect any later error.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }
        if (BuildConfigHelper.isSSO())
        {
            // Validate the authentication key
            if (fwUpdateRequest.getAuthenticationKey() == null || fwUpdateRequest.getAuthenticationKey().isEmpty()){
                // The localized text goes into description and the field name "authenticationKey"
                // into message, following the three-argument constructor order.
                errorResponse.addError(new IntentError(
                        IntentErrorTypeEnum.VALIDATION,
                        context.getResources().getString(R.string.com_lormevo_intent_error_missing_authentication_key),
                        "authenticationKey"
                ));
            }
        }

        // An empty list is turned back into null. An SSO build with an empty key and no common
        // errors returns one VALIDATION error.
        if (errorResponse.getErrors().size() > 0)
        {
            return errorResponse;
        }
        return null;
    }

}
