/*
 * Checks a LastTransactionRequest and collects every failure into one ErrorResponse rather than
 * stopping at the first. The common checks run first, then an authentication-key check, then field
 * checks that differ by build flag. Returns null when nothing failed.
 */
package com.lormevo.intent.data.lasttransaction;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

public class LastTransactionValidator {

    protected static ErrorResponse validateRequest(LastTransactionRequest request, Context context) {
        // The common validator may return null, so a fresh ErrorResponse is made so the later
        // checks can add to a single list.
        ErrorResponse errorResponse = CommonValidator.validateRequest(request, context);

        if (errorResponse == null)
            errorResponse = new ErrorResponse();

        // In SSO builds a null or empty authentication key is an error regardless of the other
        // fields.
        if (BuildConfigHelper.isSSO() &&
                (request.getAuthenticationKey() == null || request.getAuthenticationKey().isEmpty())) {
            errorResponse.addError(new IntentError(
                    IntentErrorTypeEnum.VALIDATION,
                    context.getResources().getString(R.string.com_lormevo_intent_error_missing_authentication_key),
                    "authenticationKey"));
        }

        // Builds other than ANZ, Lormevo, Fiserv and ABSA get only the common and SSO checks.
        if (BuildConfigHelper.isANZ() || BuildConfigHelper.isLormevo() || BuildConfigHelper.isFiserv()) {
            // The fields are checked only when the caller tries to match a transaction, that is,
            // gives an amount or a non-empty description; a request with neither passes this
            // section. Example: amount 500 with a null description adds one error, for the missing
            // description.
            if (request.getAmount() != null || (request.getTransactionDescription() != null && !request.getTransactionDescription().isEmpty())) {
                if (request.getAmount() == null) {
                    errorResponse.addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources().getString(R.string.com_lormevo_intent_error_missing_transaction_amount_key),
                            LastTransactionRequest.transactionAmountKey));
                } else if (BuildConfigHelper.isLormevo()) {
                    // Only Lormevo builds bound the amount, to 1 through 999999999 inclusive.
                    // Example: 0 and 1000000000 each add an error.
                    try {
                        // Unboxing cannot meet null here because the branch above already handled
                        // a null amount.
                        final long amount = request.getAmount();

                        if (amount <= 0) {
                            errorResponse.addError(new IntentError(
                                    IntentErrorTypeEnum.VALIDATION,
                                    context.getResources().getString(R.string.com_lormevo_intent_error_transaction_amount_must_be_greater_than_zero),
                                    LastTransactionRequest.transactionAmountKey));
                        }

                        if (amount > 999999999) {
                            errorResponse.addError(new IntentError(
                                    IntentErrorTypeEnum.VALIDATION,
                                    context.getResources().getString(R.string.com_lormevo_intent_error_invalid_transaction_amount),
                                    LastTransactionRequest.transactionAmountKey));
                        }
                    } catch (NumberFormatException e) {
                        errorResponse.addError(new IntentError(
                                IntentErrorTypeEnum.VALIDATION,
                                context.getResources().getString(R.string.com_lormevo_intent_error_invalid_transaction_amount),
                                LastTransactionRequest.transactionAmountKey));
                    }
                }

                // This check runs whether or not the amount was present, but with a null amount
                // the outer condition ensures the description is non-empty, so at most one of the
                // two missing-field errors is added.
                if (request.getTransactionDescription() == null || request.getTransactionDescription().isEmpty()) {
                    errorResponse.addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources().getString(R.string.com_lormevo_intent_error_missing_transaction_desc_key),
                            LastTransactionRequest.transactionDescriptionKey));
                }
            }
        } else if(BuildConfigHelper.isABSA()) {
            // The same pattern as above, keyed on the reference number instead of the description;
            // this branch applies no range check to the amount.
            if (request.getAmount() != null || (request.getTransactionReferenceNo() != null && !request.getTransactionReferenceNo().isEmpty())) {
                if (request.getAmount() == null) {
                    errorResponse.addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources().getString(R.string.com_lormevo_intent_error_missing_transaction_amount_key),
                            LastTransactionRequest.transactionAmountKey));
                } 
                if (request.getTransactionReferenceNo() == null || request.getTransactionReferenceNo().isEmpty()) {
                    errorResponse.addError(new IntentError(
                            IntentErrorTypeEnum.VALIDATION,
                            context.getResources().getString(R.string.com_lormevo_intent_error_missing_transaction_reference_no_key),
                            LastTransactionRequest.transactionReferenceNoKey));
                }
            }
        } 

        // Null signals success to the caller, so an ErrorResponse is returned only when it holds
        // at least one error.
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        }

        return null;
    }
}
