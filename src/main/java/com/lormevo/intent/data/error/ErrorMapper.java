/*
 * Writes error details into an Android Bundle as nested bundles. The three add...ErrorBundle
 * helpers each store one error with the given message, empty description and reference, and a
 * fixed type. addResponseToBundle first copies the Common fields through CommonMapper, then writes
 * one nested bundle per IntentError. Every nested bundle uses the key constants from IntentError
 * and stores the type as its enum string.
 */
package com.lormevo.intent.data.error;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;

public class ErrorMapper {

    /**
     * The "errorBundle" key is the same one addResponseToBundle uses for the first error, so a
     * receiver finds a single error in the same place either way.
     */
    public static void addOtherErrorBundle(Bundle b, String message){
        Bundle errorBundle = new Bundle();
        errorBundle.putString(IntentError.messageKey, message);
        errorBundle.putString(IntentError.descriptionKey, "");
        errorBundle.putString(IntentError.referenceKey, "");
        errorBundle.putString(IntentError.errorTypeKey, IntentErrorTypeEnum.OTHER.toString());
        b.putBundle("errorBundle", errorBundle);
    }

    public static void addTimeoutErrorBundle(Bundle b, String message) {
        Bundle errorBundle = new Bundle();
        errorBundle.putString(IntentError.messageKey, message);
        errorBundle.putString(IntentError.descriptionKey, "");
        errorBundle.putString(IntentError.referenceKey, "");
        errorBundle.putString(IntentError.errorTypeKey, IntentErrorTypeEnum.TIMEOUT.toString());
        b.putBundle("errorBundle", errorBundle);
    }

    public static void addAbortedErrorBundle(Bundle b, String message) {
        Bundle errorBundle = new Bundle();
        errorBundle.putString(IntentError.messageKey, message);
        errorBundle.putString(IntentError.descriptionKey, "");
        errorBundle.putString(IntentError.referenceKey, "");
        errorBundle.putString(IntentError.errorTypeKey, IntentErrorTypeEnum.USER_CANCELLED.toString());
        b.putBundle("errorBundle", errorBundle);
    }

    /**
     * Keys follow list order: three errors give "errorBundle", "errorBundle-1" and
     * "errorBundle-2". An empty list writes no error bundle, only the common fields.
     */
    public static void addResponseToBundle(Bundle b, ErrorResponse errorResponse){
        CommonMapper.addCommonToBundle(b, errorResponse);

        int i = 0;
        Bundle errorBundle = new Bundle();
        for (IntentError error : errorResponse.getErrors())
        {
            if (i == 0) {
                errorBundle.putString(IntentError.messageKey, error.getMessage());
                errorBundle.putString(IntentError.descriptionKey, error.getDescription());
                errorBundle.putString(IntentError.referenceKey, error.getReference());
                errorBundle.putString(IntentError.errorTypeKey, error.getErrorType().toString());
                b.putBundle("errorBundle", errorBundle);
                // A fresh bundle is started after each put so the next error does not overwrite
                // entries in the bundle already stored in b.
                errorBundle = new Bundle();
            }
            else {
                errorBundle.putString(IntentError.messageKey, error.getMessage());
                errorBundle.putString(IntentError.descriptionKey, error.getDescription());
                errorBundle.putString(IntentError.referenceKey, error.getReference());
                errorBundle.putString(IntentError.errorTypeKey, error.getErrorType().toString());
                b.putBundle("errorBundle-" + i, errorBundle);
                errorBundle = new Bundle();
            }
            i++;
        }
    }
}
