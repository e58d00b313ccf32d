/*
 * Checks an AC request field by field and gathers every problem into one ErrorResponse instead of
 * stopping at the first. The common checks from CommonValidator run first. Then the authentication
 * key (only for SSO builds), the amounts, the contract number, the debtor ID and the account
 * number are checked in turn. Each error holds a VALIDATION type, a localized message from app
 * resources and the name of the field at fault. Null is returned when nothing failed, so callers
 * treat null as a valid request.
 */
package com.lormevo.intent.data.ac;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

public class AcValidator {

    /**
     * These limits are used both in the checks and to fill the "{1}" placeholder in the matching
     * error messages.
     */
    private static final int CONTRACT_NUMBER_LENGTH = 14;

    private static final int DEBTOR_RSA_ID_MAX_LENGTH = 13;

    private static final int PASSPORT_ID_MAX_LENGTH = 13;

    private static final int ACCOUNT_NUMBER_MAX_LENGTH = 19;

    protected static ErrorResponse validateRequest(AcRequest acRequest, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(acRequest, context);

        // CommonValidator may return null, so a fresh ErrorResponse is created to collect the
        // AC-specific errors.
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
        }

        //With SSO, check the authentication key is present

        if (BuildConfigHelper.isSSO()) {
            // The key check runs only when BuildConfigHelper reports an SSO build, and a null key
            // and an empty key are treated alike.
            if (acRequest.getAuthenticationKey() == null || acRequest.getAuthenticationKey().isEmpty()) {
                String errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_missing_authentication_key);
                IntentError intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "authenticationKey");
                errorResponse.addError(intentError);
            }
        }

        //Amount must be > 0

        if (acRequest.getCollectionAmount() <= 0) {
            String errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_collection_amount_must_be_greater_than_zero);
            IntentError intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "collectionAmount");
            errorResponse.addError(intentError);
        }

        if (acRequest.getCollectionAmountMax() <= 0) {
            String errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_collection_max_amount_must_be_greater_than_zero);
            IntentError intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "collectionAmountMax");
            errorResponse.addError(intentError);
        }

        if (acRequest.getCollectionAmountMax() < acRequest.getCollectionAmount()) {
            String errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_collection_max_amount_must_be_greater_or_equal_to_collection_amount);
            IntentError intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "collectionAmountMax");
            errorResponse.addError(intentError);
        }

        // These are shared by the remaining checks, each of which assigns them before use.
        String errorMessage;
        IntentError intentError;

        //ContractNumber must be present and at most 14 characters long

        if (acRequest.getContractNumber() == null || acRequest.getContractNumber().isEmpty()) {
            errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_missing_contract_number);
            intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "contractNumber");
            errorResponse.addError(intentError);
        } else if (acRequest.getContractNumber().length() > CONTRACT_NUMBER_LENGTH) {
            errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_contract_number_invalid_length);
            errorMessage = errorMessage.replace("{1}", String.valueOf(CONTRACT_NUMBER_LENGTH));
            intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "contractNumber");
            errorResponse.addError(intentError);
        }

        //debtorIDType must be present
        //For RSA_ID and PASSPORT, debtorID must be present and match the type's length rules.

        if (acRequest.getDebtorIDType() == null || acRequest.getDebtorIDType().isEmpty()) {
            errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_missing_debtor_id_type);
            intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "debtorIDType");
            errorResponse.addError(intentError);
        } else {
            // The type is matched ignoring case, so "rsa_id" and "Passport" also select these
            // rules. Any other non-empty type passes without the debtor ID being checked at all.
            if (acRequest.getDebtorIDType().equalsIgnoreCase("RSA_ID")) {
                if (acRequest.getDebtorID() == null || acRequest.getDebtorID().isEmpty()) {
                    errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_missing_rsa_debtor_id);
                    intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "debtorID");
                    errorResponse.addError(intentError);
                } else if (acRequest.getDebtorID().length() != DEBTOR_RSA_ID_MAX_LENGTH) {
                    errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_rsa_debtor_id_too_long);
                    errorMessage = errorMessage.replace("{1}", String.valueOf(DEBTOR_RSA_ID_MAX_LENGTH));
                    intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "debtorID");
                    errorResponse.addError(intentError);
                }
            } else if (acRequest.getDebtorIDType().equalsIgnoreCase("PASSPORT")) {
                if (acRequest.getDebtorID() == null || acRequest.getDebtorID().isEmpty()) {
                    errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_missing_passport_debtor_id);
                    intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "debtorID");
                    errorResponse.addError(intentError);
                } else if (acRequest.getDebtorID().length() > PASSPORT_ID_MAX_LENGTH) {
                    errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_passport_debtor_id_too_long);
                    errorMessage = errorMessage.replace("{1}", String.valueOf(PASSPORT_ID_MAX_LENGTH));
                    intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "debtorID");
                    errorResponse.addError(intentError);
                }
            }
        }

        //accountNumber is optional. But, it must be 19 characters or less.

        if (acRequest.getAccountNumber() != null && !acRequest.getAccountNumber().isEmpty()) {
            if (acRequest.getAccountNumber().length() > ACCOUNT_NUMBER_MAX_LENGTH) {
                errorMessage = context.getResources().getString(R.string.com_lormevo_intent_error_ac_account_number_too_long);
                errorMessage = errorMessage.replace("{1}", String.valueOf(ACCOUNT_NUMBER_MAX_LENGTH));
                intentError = new IntentError(IntentErrorTypeEnum.VALIDATION, errorMessage, "accountNumber");
                errorResponse.addError(intentError);
            }
        }

        // An empty error list becomes null, the same success signal AuthValidator returns.
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        } else {
            return null;
        }
    }
}
