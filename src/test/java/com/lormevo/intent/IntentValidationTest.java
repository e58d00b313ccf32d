/*
 * Under Robolectric, each test puts a Bundle under the "lormevoBundle" extra of an Intent, builds
 * an Activity around it and hands that activity and the key to RequestHelper to parse a request.
 * The request's validate returns null when the request passes, or an ErrorResponse whose errors
 * carry the rejected field names as messages. fields() lists those names in order, so a whole
 * error list can be compared as one string. The last test goes the other way: it builds result
 * intents with ResponseHelper and checks the returned bundle and the activity's result code.
 */
package com.lormevo.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormevo.intent.data.RequestHelper;
import com.lormevo.intent.data.ResponseHelper;
import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.intent.data.cashback.CashbackRequest;
import com.lormevo.intent.data.common.ResultCodeEnum;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.error.IntentError;
import com.lormevo.intent.data.sale.SaleRequest;
import com.lormevo.intent.data.sale.SaleResponse;
import com.lormevo.intent.data.transactioncommon.TransactionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The intent API's request checks and answers as the payment app reads and builds them: the
 * "lormevoBundle" of the launching intent through RequestHelper, the result through ResponseHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentValidationTest {

    /**
     * The same key is used to store the request and to read both the request and the response
     * bundles.
     */
    private static final String KEY = "lormevoBundle";

    /**
     * get() returns the activity without running its lifecycle, which is enough for the helpers to
     * read the intent it was built with.
     */
    private static Activity launchedWith(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra(KEY, bundle);
        return Robolectric.buildActivity(Activity.class, intent).get();
    }

    /** The field each error names, and its text. */
    private static List<String> fields(ErrorResponse errors) {
        // The list keeps the order of getErrors(), so each assertion also checks the order in
        // which validate adds its errors.
        List<String> out = new ArrayList<String>();
        for (IntentError error : errors.getErrors()) {
            out.add(error.getMessage());
        }
        return out;
    }

    private static Bundle sale(String launchType) {
        Bundle bundle = new Bundle();
        bundle.putString("launchType", launchType);
        // The amount is given as a string; the first test shows it parsed to the Long 1250.
        bundle.putString("transactionAmount", "1250");
        return bundle;
    }

    @Test
    public void saleRequestRules() {
        Activity valid = launchedWith(sale("SALE"));
        SaleRequest request = RequestHelper.getSaleRequest(valid, KEY);
        assertEquals(Long.valueOf(1250), request.getAmount());
        assertNull(request.validate(valid));

        // This request has no amount, an 11-character reference and a malformed e-mail address,
        // and it fails with exactly those three errors in that order.
        Bundle bundle = sale("PAYMENT");
        bundle.remove("transactionAmount");
        bundle.putString("transactionReferenceNo", "12345678901");
        bundle.putBoolean("isReceiptRequired", true);
        bundle.putString("emailAddressToSendReceipt", "not-an-address");
        Activity activity = launchedWith(bundle);
        ErrorResponse errors = RequestHelper.getSaleRequest(activity, KEY).validate(activity);
        assertEquals("[transactionAmount, transactionReferenceNo, emailAddressToSendReceipt]",
                fields(errors).toString());
        // The limit takes the place of "{1}" in the text.
        String tooLong = errors.getErrors().get(1).getDescription();
        // The first argument is the failure message, so the actual text is shown if the check
        // fails; it must contain the limit 10 with no "{1}" placeholder left.
        assertTrue(tooLong, tooLong.contains("10") && !tooLong.contains("{1}"));

        // A receipt asked for without any address or number.
        bundle = sale("SALE");
        // Here the receipt flag is the string "true", and with no address or number present it is
        // the only error reported.
        bundle.putString("isReceiptRequired", "true");
        activity = launchedWith(bundle);
        assertEquals("[isReceiptRequired]",
                fields(RequestHelper.getSaleRequest(activity, KEY).validate(activity)).toString());
    }

    @Test
    public void anExtraThatIsNoBundleIsANormalLaunch() {
        Intent intent = new Intent();
        // The extra under the key is a String rather than a Bundle, and the detector must fall
        // back to a normal launch.
        intent.putExtra(KEY, "SALE");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        assertEquals(LaunchType.NORMAL, LaunchTypeDetector.detect(activity, KEY));
    }

    @Test
    public void cashbackNeedsAnOtherAmount() {
        // A cashback launch with only the sale fields fails on otherAmount alone. After "500" is
        // added, a new activity built from the changed bundle passes.
        Bundle bundle = sale("CASHBACK");
        Activity activity = launchedWith(bundle);
        CashbackRequest request = RequestHelper.getCashbackRequest(activity, KEY);
        assertEquals("[otherAmount]", fields(request.validate(activity)).toString());
        bundle.putString("otherAmount", "500");
        activity = launchedWith(bundle);
        assertNull(RequestHelper.getCashbackRequest(activity, KEY).validate(activity));
    }

    @Test
    public void debiCheckRequestRules() {
        Bundle bundle = new Bundle();
        // In this passing case the maximum of 60000 is at least the amount of 50000.
        bundle.putString("launchType", "AUTHENTICATED_COLLECTION");
        bundle.putString("contractNumber", "C-001");
        bundle.putString("debtorIDType", "RSA_ID");
        bundle.putString("debtorID", "8001015009087");
        bundle.putString("collectionAmount", "50000");
        bundle.putString("collectionAmountMax", "60000");
        Activity activity = launchedWith(bundle);
        assertNull(RequestHelper.getAcRequest(activity, KEY).validate(activity));

        // The maximum is lowered below the amount, the debtor ID is shortened and the contract
        // number is lengthened. The errors come back as collectionAmountMax, contractNumber,
        // debtorID, which is not the order the values were changed, so the order is set by
        // validate.
        bundle.putString("collectionAmountMax", "40000");
        bundle.putString("debtorID", "800101");
        bundle.putString("contractNumber", "C-0001-0002-0003");
        activity = launchedWith(bundle);
        AcRequest request = RequestHelper.getAcRequest(activity, KEY);
        assertEquals("[collectionAmountMax, contractNumber, debtorID]",
                fields(request.validate(activity)).toString());
    }

    @Test
    public void saleResponseBundles() {
        Activity activity = launchedWith(sale("SALE"));
        SaleResponse approved = new SaleResponse();
        approved.setAmount(1250L);
        approved.setTransactionStatus(TransactionStatus.COMPLETED_APPROVED);
        // putSaleResponse returns an Intent whose bundle under the key holds the answer: an
        // approval gives result code "01", isApproved as the string "true" and the amount as a
        // long. It also sets RESULT_OK on the activity.
        Bundle result = ResponseHelper.putSaleResponse(activity, approved, KEY).getBundleExtra(KEY);
        assertEquals("01", result.getString("resultCode"));
        assertEquals("true", result.getString("isApproved"));
        assertEquals(1250L, result.getLong("transactionAmount"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // A user cancellation gives result code "03" and carries its status and message in a
        // nested "errorBundle".
        SaleResponse cancelled = new SaleResponse();
        cancelled.setTransactionStatus(TransactionStatus.USER_CANCELLED);
        cancelled.setTransactionStatusMessage("Cancelled by the user");
        result = ResponseHelper.putSaleResponse(activity, cancelled, KEY).getBundleExtra(KEY);
        assertEquals("03", result.getString("resultCode"));
        Bundle error = result.getBundle("errorBundle");
        assertEquals("USER_CANCELLED", error.getString("errorType"));
        assertEquals("Cancelled by the user", error.getString("message"));

        // A refused request answers with one bundle per error.
        ErrorResponse errors = RequestHelper.getSaleRequest(launchedWith(new Bundle()), KEY).validate(activity);
        // The third constructor argument becomes the message, as the "x" read back from
        // "errorBundle-1" shows.
        errors.addError(new IntentError(com.lormevo.intent.data.error.IntentErrorTypeEnum.VALIDATION, "second", "x"));
        result = ResponseHelper.putErrorResponse(activity, errors, ResultCodeEnum.ERROR, KEY).getBundleExtra(KEY);
        assertEquals("04", result.getString("resultCode"));
        assertEquals("transactionAmount", result.getBundle("errorBundle").getString("message"));
        assertEquals("x", result.getBundle("errorBundle-1").getString("message"));
    }
}
