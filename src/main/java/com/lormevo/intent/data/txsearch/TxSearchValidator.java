/*
 * Checks a TxSearchRequest and returns the collected errors, or null when there are none. It
 * starts from CommonValidator's result and adds a missing-authentication-key error in SSO builds.
 * In Lormevo builds it also range-checks a present amount. All errors are gathered in one
 * ErrorResponse rather than stopping at the first.
 */
package com.lormevo.intent.data.txsearch;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

class TxSearchValidator {

    protected static ErrorResponse validateRequest(TxSearchRequest txSearchRequest, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(txSearchRequest, context);
        // CommonValidator returns null when it finds nothing, so an empty ErrorResponse is created
        // to collect the checks below.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }
        // A null key and an empty key both count as missing; outside SSO builds no key is
        // required.
        if (BuildConfigHelper.isSSO() && (txSearchRequest.getAuthenticationKey() == null || txSearchRequest.getAuthenticationKey().isEmpty())) {
            errorResponse.addError(new IntentError(
                    IntentErrorTypeEnum.VALIDATION,
                    context.getResources().getString(R.string.com_lormevo_intent_error_missing_authentication_key),
                    "authenticationKey")
            );
        }

        // The amount is optional. It is only range-checked when present, and only in Lormevo
        // builds.
        if (txSearchRequest.getAmount() != null ) {
            if (txSearchRequest.getAmount() == null) {
                errorResponse.addError(new IntentError(
                        IntentErrorTypeEnum.VALIDATION,
                        context.getResources().getString(R.string.com_lormevo_intent_error_missing_transaction_amount_key),
                        "transactionAmount")
                );
            } else {
                if (BuildConfigHelper.isLormevo()) {
                    try {
                        // The outer check guarantees a non-null amount, so this unboxing never
                        // meets null.
                        long transactionAmount = txSearchRequest.getAmount();


                        // Zero and negative amounts are rejected, for example 0 or -150.
                        if (transactionAmount <= 0) {
                            errorResponse.addError(new IntentError(
                                    IntentErrorTypeEnum.VALIDATION,
                                    context.getResources().getString(R.string.com_lormevo_intent_error_transaction_amount_must_be_greater_than_zero),
                                    "transactionAmount")
                            );
                        }
                        // The upper bound is inclusive: 999999999 passes and 1000000000 fails.
                        // Only one of the two range errors can apply to any value.
                        if (transactionAmount > 999999999) {
                            errorResponse.addError(new IntentError(
                                    IntentErrorTypeEnum.VALIDATION,
                                    context.getResources().getString(R.string.com_lormevo_intent_error_invalid_transaction_amount),
                                    "transactionAmount")
                            );
                        }
                    } catch (NumberFormatException nfe) {
                        errorResponse.addError(new IntentError(
                                IntentErrorTypeEnum.VALIDATION,
                                context.getResources().getString(R.string.com_lormevo_intent_error_invalid_transaction_amount),
                                "transactionAmount")
                        );
                    }
                }
            }
        }

        // Returning null rather than an empty ErrorResponse is how callers learn the request
        // passed, counting any common-field errors gathered first.
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        }
        return null;
    }

}
