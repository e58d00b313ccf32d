/*
 * Checks a cashback request in three stages: TransactionCommonValidator first, then an
 * authentication key on SSO builds only, then a positive other amount. Each failure is added to
 * one ErrorResponse, so a caller sees all problems at once, and null is returned when none were
 * found.
 */
package com.lormevo.intent.data.cashback;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.R;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;
import com.lormevo.intent.data.transactioncommon.TransactionCommonValidator;

public class CashbackValidator {

    /**
     * Validates CashbackRequest data. An Authentication Key is required on
     * SSO builds, and the other amount must be greater than zero.
     * 
     * @param cashbackRequest
     *            {@link CashbackRequest} object to be validated
     * @param context
     *            {@link Context} to get translations
     * @return {@link ErrorResponse} if any.
     */
    protected static ErrorResponse validateRequest(
            CashbackRequest cashbackRequest, Context context) {
        ErrorResponse errorResponse = TransactionCommonValidator
                .validateRequest(cashbackRequest, context);

        // The transaction checks may return null; an empty holder lets the later checks append.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }

        if (BuildConfigHelper.isSSO()
                && (cashbackRequest.getAuthenticationKey() == null || cashbackRequest
                        .getAuthenticationKey().isEmpty())) {
            errorResponse
                    .addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources()
                                    .getString(R.string.com_lormevo_intent_error_missing_authentication_key),
                            "authenticationKey"));
        }

        // This check runs on every build. Zero or a negative value, including the default 0 of an
        // unset amount, adds an error keyed to otherAmount. For example, a request with
        // otherAmount 0 and no key on an SSO build gets both errors.
        if (cashbackRequest.getOtherAmount() <= 0) {
            errorResponse
                    .addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources()
                                    .getString(R.string.com_lormevo_intent_error_transaction_other_amount_must_be_greater_than_zero),
                            "otherAmount"));
        }

        // Null, not an empty holder, signals that the request passed.
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        }

        return null;
    }

}
