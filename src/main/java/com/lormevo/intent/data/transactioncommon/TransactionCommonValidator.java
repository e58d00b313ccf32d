/*
 * Checks a TransactionCommon before a transaction runs, collecting every problem instead of
 * stopping at the first. It starts from CommonValidator's result and appends localized errors,
 * each tagged with the matching bundle key so the caller can tie it to an input. The amount is
 * required, while most text fields are optional and length-checked only when non-empty. Receipt
 * rules depend on the build flavour reported by BuildConfigHelper, and one branch rewrites the
 * cell number on the object being validated. The method returns null when nothing failed.
 */
package com.lormevo.intent.data.transactioncommon;

import android.content.Context;
import android.util.Patterns;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.common.Debug;
import com.lormevo.intent.R;
import com.lormevo.intent.data.common.CommonValidator;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class TransactionCommonValidator {

    /**
     * Log tag passed to Debug.logError when the date or a GUID fails to parse.
     */
    private final static String TAG = "TransactionCommonValida";

    /**
     * Maximum lengths in characters. Checks use >, so a value exactly at the limit passes: a
     * 12-character invoice number is accepted, and a 13-character one is rejected.
     */
    private static final int INVOICE_NUMBER_LENGTH = 12;
    private static final int CUSTOMER_NAME_LENGTH = 40;
    private static final int SMS_LENGTH = 15;
    private static final int EMAIL_LENGTH = 50;
    private static final int DESCRIPTION_LENGTH = 30;
    private static final int REFERENCE_NO_LENGTH = 10;
    private static final int EXTERNAL_RRN_LENGTH = 12;
    private static final int EXTERNAL_TERMINAL_ID_LENGTH = 8;
    private static final int EXTERNAL_STAN_LENGTH = 6;

    /**
     * Requires a non-null transactionCommon and a Context, which supplies the message strings. The
     * result is null when valid, otherwise an ErrorResponse holding every error, including those
     * from CommonValidator.
     */
    public static ErrorResponse validateRequest(TransactionCommon transactionCommon, Context context) {
        ErrorResponse errorResponse = CommonValidator.validateRequest(transactionCommon, context);
        // CommonValidator returns null when its own checks pass, so a fresh response is created to
        // collect errors. Otherwise its errors are kept, and the errors below are appended after
        // them.
        if(null == errorResponse) {
            errorResponse  = new ErrorResponse();
        }

        // Amount
        if (transactionCommon.getAmount() == null) {
            errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_missing_transaction_amount), "transactionAmount"));
        }else{
            try{
                long amount = transactionCommon.getAmount();
                // The accepted range is 1 to 999999999 inclusive. 0 or a negative value gets the
                // must-be-greater-than-zero error, and 1000000000 gets the invalid-amount error.
                if(amount <= 0){
                    errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_transaction_amount_must_be_greater_than_zero), "transactionAmount"));
                }
                if(amount > 999999999){
                    errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_invalid_transaction_amount), "transactionAmount"));
                }
            }catch(NumberFormatException nfe){
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_invalid_transaction_amount), "transactionAmount"));
            }
        }

        if (transactionCommon.getInvoiceNumber() != null && !transactionCommon.getInvoiceNumber().isEmpty()) {
            if (transactionCommon.getInvoiceNumber().length() > INVOICE_NUMBER_LENGTH) {
                // The "{1}" placeholder in the localized message is replaced with the limit, so
                // the user sees the maximum length.
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_invoice_number_too_long).replace("{1}", Integer.toString(INVOICE_NUMBER_LENGTH)), "invoiceNumber"));
            }
        }
        if (transactionCommon.getTransactionDescription() != null && !transactionCommon.getTransactionDescription().isEmpty()) {
            if (transactionCommon.getTransactionDescription().length() > DESCRIPTION_LENGTH) {
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_description_too_long).replace("{1}", Integer.toString(DESCRIPTION_LENGTH)), "transactionDescription"));
            }
        }
        if (transactionCommon.getTransactionReferenceNo() != null && !transactionCommon.getTransactionReferenceNo().isEmpty()) {
            if (transactionCommon.getTransactionReferenceNo().length() > REFERENCE_NO_LENGTH) {
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_reference_no_too_long).replace("{1}", Integer.toString(REFERENCE_NO_LENGTH)), "transactionReferenceNo"));
            }
        }
        // Customer name not compulsory, but if provided, must be less than or equal to CUSTOMER_NAME_LENGTH
        if (transactionCommon.getCustomerName() != null &&!transactionCommon.getCustomerName().isEmpty()) {
            if (transactionCommon.getCustomerName().length() > CUSTOMER_NAME_LENGTH) {
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_customer_name_too_long).replace("{1}", Integer.toString(CUSTOMER_NAME_LENGTH)), "customerName"));
            }
        }

        // A required receipt needs at least one delivery target, email or cell number.
        // receiptAdded records that one was supplied even if it then fails validation, so a
        // malformed email yields only its own format error and not the missing-details error.
        if (transactionCommon.isReceiptRequired()) {
            boolean receiptAdded = false;
            if (transactionCommon.getEmailAddressToSendReceipt() != null && !transactionCommon.getEmailAddressToSendReceipt().isEmpty()) {
                receiptAdded = true;
                // Validate the email address length
                if (transactionCommon.getEmailAddressToSendReceipt().length() > EMAIL_LENGTH) {
                    errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_email_address_too_long).replace("{1}", Integer.toString(EMAIL_LENGTH)), "emailAddressToSendReceipt"));
                }
                // Validate the email address using regex
                if (!Patterns.EMAIL_ADDRESS.matcher(transactionCommon.getEmailAddressToSendReceipt()).matches()) {
                    errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_email_address_invalid), "emailAddressToSendReceipt"));
                }
            }

			// The cell number rule depends on the flavour. Two flavours check Australian or
			// international numbers and normalise them, one checks South African numbers, and any
			// other flavour checks only the length.
			if (BuildConfigHelper.isANZ() || BuildConfigHelper.isFiserv()) {
				if (transactionCommon.getCellNumberToSMSReceipt() != null && !transactionCommon.getCellNumberToSMSReceipt().isEmpty()) {
					receiptAdded = true;
					if (!MobileNumberValidator.isValidMobileNumberInAustraliaAndAllowInternational(transactionCommon)) {
						errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_cell_number_not_valid_in_australia), "cellNumberToSMSReceipt"));
					}else{
						// Normalisation runs only after validation passes, and it writes back to
						// the object, so later code sees the +61 form. "+610412345678" becomes
						// "+61412345678", and "0412345678" also becomes "+61412345678".
						String normalisedCellNumber = transactionCommon.getCellNumberToSMSReceipt();
						//International numbers with Zero behind the 4
						if(normalisedCellNumber.startsWith("+6104")){
							normalisedCellNumber = "+614" + normalisedCellNumber.substring(5);
						}
						//Local numbers
						if (normalisedCellNumber.startsWith("04")) {
							// Drops the leading 0 so the rest can follow the +61 prefix.
							String ukCellNumberWithoutZero = normalisedCellNumber.substring(1);
							normalisedCellNumber = "+61" + ukCellNumberWithoutZero;
						}
						transactionCommon.setCellNumberToSMSReceipt(normalisedCellNumber);
					}
				}
			} else if (BuildConfigHelper.isLormevo()) {
				if (transactionCommon.getCellNumberToSMSReceipt() != null && !transactionCommon.getCellNumberToSMSReceipt().isEmpty()) {
					receiptAdded = true;
					// South African numbers are checked but not rewritten; the value on the object
					// stays as supplied.
					if (!MobileNumberValidator.isValidMobileNumberInSouthAfrica(transactionCommon)) {
						errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_cell_number_not_valid_in_south_africa), "cellNumberToSMSReceipt"));
					}
				}
			} else {
				if (transactionCommon.getCellNumberToSMSReceipt() != null && !transactionCommon.getCellNumberToSMSReceipt().isEmpty()) {
					receiptAdded = true;
					// Only the length is enforced here: up to 15 characters are allowed, and any
					// content passes.
					if (transactionCommon.getCellNumberToSMSReceipt().length() > SMS_LENGTH) {
						errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_cell_number_too_long).replace("{1}", Integer.toString(SMS_LENGTH)), "cellNumberToSMSReceipt"));
					}
				}
			}

            // This error is reported against isReceiptRequired because no delivery target was
            // given at all.
            if (receiptAdded == false) {
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_missing_receipt_details), "isReceiptRequired"));
            }

        }

        // External system parameters
        if(transactionCommon.getExternalSTAN() < 0){
            // Only negative values are rejected; 0, which the mapper stores for an empty STAN
            // string, passes.
            errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_external_stan_invalid), "externalSTAN"));
        }
        if (transactionCommon.getExternalRRN() != null && !transactionCommon.getExternalRRN().isEmpty()) {
            if (transactionCommon.getExternalRRN().length() > EXTERNAL_RRN_LENGTH) {
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_external_rrn_too_long).replace("{1}", Integer.toString(EXTERNAL_RRN_LENGTH)), "externalRRN"));
            }
        }

        if (transactionCommon.getExternalTerminalId() != null && !transactionCommon.getExternalTerminalId().isEmpty()) {
            if (transactionCommon.getExternalTerminalId().length() > EXTERNAL_TERMINAL_ID_LENGTH) {
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_external_terminal_id_too_long).replace("{1}", Integer.toString(EXTERNAL_TERMINAL_ID_LENGTH)), "externalTerminalId"));
            }
        }


        //2019-05-23T13:50:00 for instance
        if (transactionCommon.getExternalTransactionDateTime() != null && !transactionCommon.getExternalTransactionDateTime().isEmpty()) {
            // The pattern needs a literal T between the date and the time, so "2020-01-31
            // 10:00:00" fails. parse(String) reads from the start and ignores trailing text.
            // Because SimpleDateFormat is lenient by default, out-of-range fields such as month 13
            // roll over instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat(("yyyy-MM-dd'T'HH:mm:ss"));
            try {
                sdf.parse(transactionCommon.getExternalTransactionDateTime());
            } catch (ParseException pe) {
                Debug.logError(TAG, "error parsing "+transactionCommon.getExternalTransactionDateTime(),pe);
                // The placeholder is filled with the pattern itself, so the message shows the
                // expected format.
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_external_transaction_date_invalid).replace("{1}", "yyyy-MM-dd'T'HH:mm:ss"), "externalTransactionDateTime"));
            }
        }


        //Guid Fields
        if (transactionCommon.getExternalTransactionGUID() != null && !transactionCommon.getExternalTransactionGUID().isEmpty()) {
            String tempGUID = transactionCommon.getExternalTransactionGUID();
            try{
                // The parsed UUID is discarded, because only the check matters. Text not in the
                // dash-separated hexadecimal form, such as "not-a-guid", makes fromString throw
                // IllegalArgumentException.
                UUID.fromString(tempGUID);
            }catch(IllegalArgumentException iae){
                Debug.logError(TAG, "error parsing ex transaction guid",iae);
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_external_transaction_guid_invalid), "externalTransactionGUID"));
            }
        }

        if (transactionCommon.getExternalInvoiceGUID() != null && !transactionCommon.getExternalInvoiceGUID().isEmpty()) {
            String tempGUID = transactionCommon.getExternalInvoiceGUID();
            try{
                UUID.fromString(tempGUID);
            }catch(IllegalArgumentException iae){
                Debug.logError(TAG, "error parsing ex invoice guid",iae);
                errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().getString(R.string.com_lormevo_intent_error_external_invoice_guid_invalid), "externalInvoiceGUID"));
            }
        }
        // A non-empty list covers errors from CommonValidator as well. Returning null is the
        // signal that the request passed every check.
        if (errorResponse.getErrors().size() > 0) {
            return errorResponse;
        }

        return null;

    }
}
