/*
 * Checks a request's Common and gathers every problem as a VALIDATION IntentError in one
 * ErrorResponse, instead of stopping at the first problem. Each error carries a localized message
 * from resources and the Bundle key of the field at fault. Which checks run depends on the build
 * flags reported by BuildConfigHelper, and a result of null means the request passed.
 */
package com.lormevo.intent.data.common;

import android.content.Context;

import com.lormevo.common.BuildConfigHelper;
import com.lormevo.intent.LaunchType;
import com.lormevo.intent.R;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.error.IntentErrorTypeEnum;

public class CommonValidator {

  /**
   * Treats the merchant number as not overridden, so in the ANZ, Lormevo and Fiserv builds both
   * merchant ID and username are required.
   */
  public static ErrorResponse validateRequest(Common common, Context context) {
    return CommonValidator.validateRequest(common, context, false);
  }

  public static ErrorResponse validateRequest(Common common, Context context, boolean isMerchantNumberOverridden) {
    ErrorResponse errorResponse = new ErrorResponse();
    if (common.getLaunchType() == LaunchType.UNKNOWN) {
      errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources()
              .getString(R.string.com_lormevo_intent_error_unknown_launchtype), Common.getLaunchTypeKey()));
    }
    // Null and the empty string both count as missing, and null is tested first so isEmpty is
    // never called on null.
    if(BuildConfigHelper.isSSO() && (common.getApplicationKey() == null || common.getApplicationKey().isEmpty())) {
      errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources()
              .getString(R.string.com_lormevo_intent_error_missing_application_key), Common.getApplicationKeyKey()));
    }
    if (BuildConfigHelper.isANZ() || BuildConfigHelper.isLormevo() || BuildConfigHelper.isFiserv()) {
      // Without an override, both ID and username are required. With an override, the ID is
      // optional, but a supplied ID still needs a username. Example: overridden, ID "123" and an
      // empty username gives one error, while an empty ID gives no merchant errors.
      if (!isMerchantNumberOverridden) {
        if(common.getMerchantID()== null || common.getMerchantID().isEmpty()) {
          errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources()
                  .getString(R.string.com_lormevo_intent_error_missing_merchant_id), Common.getMerchantIDKey()));
        }
        if(common.getMerchantUsername() == null || common.getMerchantUsername().isEmpty()) {
          errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources()
                  .getString(R.string.com_lormevo_intent_error_missing_merchant_username), Common.getMerchantUsernameKey()));
        }
      } else if(common.getMerchantID() != null && !common.getMerchantID().isEmpty()) {
        if(common.getMerchantUsername() == null || common.getMerchantUsername().isEmpty()) {
          errorResponse.addError(new IntentError(IntentErrorTypeEnum.VALIDATION, context.getResources().
                  getString(R.string.com_lormevo_intent_error_missing_merchant_username), Common.getMerchantUsernameKey()));
        }
      }
    }
    // Callers get null rather than an empty ErrorResponse when nothing failed.
    if(errorResponse.getErrors().size()>0) {
      return errorResponse;
    }
    return null;
  }
}
