package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/** Intent API jobs I1-I7: another app starts WorkflowActivity for a result with a "lormevoBundle". */
@RunWith(RobolectricTestRunner.class)
public class IntentApiTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().registerReader("PBL0000000001", "Sup", "1234");
        UsbCardReader.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // tearDown closes whichever host the test left open; unsupportedLaunchTypes sets it to
        // null after closing its own.
        if (host != null) host.close();
        PaymentServer.stop();
        // Only authenticatedCollectionNotEnabled sets this flag; clearing it here keeps it from
        // reaching later tests.
        System.clearProperty("server.merchant.flags");
    }

    /** The calling app's bundle: launch type, merchant and the SSO keys ApiUserInfoIntent answers from. */
    private static Bundle request(String launchType) {
        Bundle b = new Bundle();
        b.putString("launchType", launchType);
        b.putString("merchantID", "1234567");
        b.putString("applicationKey", "app-key");
        b.putString("thirdPartyUsername", "clerk");
        return b;
    }

    /** Launches for a result and picks the USB reader when asked. */
    private void launch(Bundle request) {
        host = AppHost.launch(request, true);
        // The USB choice is tapped only if it is on screen right after launch, so a launch that
        // answers at once goes on without it.
        if (host.find("USB") != null) host.tap("USB");
    }

    /** The result once the activity has finished. */
    private Bundle result() {
        // The activity's texts go into the failure message, to show where it stopped.
        assertTrue(String.valueOf(host.texts()), host.waitFor(() -> host.activity.isFinishing()));
        return host.resultBundle();
    }

    /** Touches the PIN keys 1, 2, 3, 4 (the reader's keypad is not scrambled) and Submit. */
    private void enterPin() {
        for (int key = 1; key <= 4; key++) host.touchKey(key);
        host.touch("Submit");
    }

    private Bundle sale(String launchType, String amount) {
        Bundle req = request(launchType);
        // Amounts are strings in cents, as the calling app sends them; 1500 reaches the server as
        // the long 1500.
        req.putString("transactionAmount", amount);
        req.putString("transactionReferenceNo", "INV1");
        launch(req);
        // This wait is not asserted; a flow that never reaches the account choice fails in
        // result(), which asserts that the activity finishes.
        host.waitForText("Savings");
        host.tap("Savings");
        enterPin();
        return result();
    }

    @Test
    public void saleApproved() {
        Bundle res = sale("SALE", "1500");
        assertEquals("01", res.getString("resultCode"));
        assertEquals("true", res.getString("isApproved"));
        assertEquals("INV1", res.getString("transactionReferenceNo"));
        assertEquals(1500L, PaymentServer.get().transactions().get(0).get("amount"));
        // The UUID the calling app gets is the one the server stored for the sale.
        assertEquals(PaymentServer.get().transactions().get(0).get("uuid"), res.getString("transactionUuid"));
    }

    @Test
    public void paymentDeclined() {
        // 20000000 cents, R200,000.00, is declined, and the result names the job SALE even though
        // the request asked for PAYMENT.
        Bundle res = sale("PAYMENT", "20000000");
        assertEquals("02", res.getString("resultCode"));
        assertEquals("false", res.getString("isApproved"));
        assertEquals("SALE", res.getString("launchType"));
    }

    private Bundle acRequest() {
        Bundle req = request("AUTHENTICATED_COLLECTION");
        req.putString("contractNumber", "C123");
        req.putString("accountNumber", "62001234567");
        req.putString("debtorIDType", "RSA_ID");
        req.putString("debtorID", "8001015009087");
        req.putString("collectionAmount", "5000");
        req.putString("collectionAmountMax", "7500");
        return req;
    }

    @Test
    public void authenticatedCollection() {
        launch(acRequest());
        host.waitForText("Continue");
        // The confirmation screen shows the contract number before Continue is tapped.
        assertTrue(host.texts().contains("C123"));
        host.tap("Continue");
        host.waitForText("Savings");
        host.tap("Savings");
        enterPin();
        Bundle res = result();
        assertEquals("01", res.getString("resultCode"));
        assertEquals("C123", res.getString("contractNumber"));
        // A collection goes to the server as an INQUIRY, not as a sale.
        assertEquals("INQUIRY", PaymentServer.get().transactions().get(0).get("transactionType"));
    }

    @Test
    public void authenticatedCollectionCancel() {
        launch(acRequest());
        host.waitForText("Cancel");
        host.tap("Cancel");
        Bundle res = result();
        assertEquals("03", res.getString("resultCode"));
        assertEquals("USER_CANCELLED", res.getBundle("errorBundle").getString("errorType"));
        // Cancelling before the card step sends nothing to the server.
        assertTrue(PaymentServer.get().transactions().isEmpty());
    }

    @Test
    public void authenticatedCollectionNotEnabled() throws Exception {
        System.setProperty("server.merchant.flags", "tcr");
        // The server is started again so that it runs with the flag just set, and the reader is
        // registered on it anew.
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().registerReader("PBL0000000001", "Sup", "1234");
        launch(acRequest());
        host.waitForText("Authenticated collections are not enabled for this merchant.");
        host.tap("Ok");
        Bundle res = result();
        assertEquals("03", res.getString("resultCode"));
        assertEquals("Authenticated collections are not enabled for this merchant.", res.getBundle("errorBundle").getString("message"));
    }

    @Test
    public void lastTransactionMatched() {
        sale("SALE", "1500");
        // The sale's activity is closed so that a new one can start with the LASTTRANSACTION
        // bundle.
        host.close();
        Bundle req = request("LASTTRANSACTION");
        req.putString("transactionAmount", "1500");
        // The lowercase inv1 still finds the sale made as INV1, so the lookup matches the
        // reference regardless of case.
        req.putString("transactionReferenceNo", "inv1");
        launch(req);
        Bundle res = result();
        assertEquals(PaymentServer.get().transactions().get(0).get("uuid"), res.getString("transactionUuid"));
        assertEquals(1500L, res.getLong("transactionAmount"));
    }

    @Test
    public void lastTransactionNotFound() {
        // No sale was made in this test, so the lookup finds nothing.
        Bundle req = request("LASTTRANSACTION");
        req.putString("transactionAmount", "1500");
        req.putString("transactionReferenceNo", "INV1");
        launch(req);
        Bundle error = result().getBundle("errorBundle");
        assertEquals("TRANSACTION", error.getString("errorType"));
        assertEquals("no transactions returned", error.getString("message"));
    }

    @Test
    public void info() {
        launch(request("INFO"));
        Bundle res = result();
        assertEquals("00", res.getString("resultCode"));
        assertEquals("Stand-in Store", res.getString("merchantName"));
        // 3.2.1 is the same firmware version that the About screen shows in SettingsJobsTest; the
        // serial is only checked to be present.
        assertEquals("3.2.1", res.getString("pebbleFirmwareVersion"));
        assertTrue(res.getString("pebbleSerialNumber") != null);
    }

    @Test
    public void validationErrorAnsweredAtOnce() {
        launch(request("SALE"));
        Bundle res = result();
        assertEquals("04", res.getString("resultCode"));
        Bundle error = res.getBundle("errorBundle");
        assertEquals("VALIDATION", error.getString("errorType"));
        // The error's message names the missing key and its description gives the reason; nothing
        // goes to the server.
        assertEquals("transactionAmount", error.getString("message"));
        assertEquals("The transaction amount is missing.", error.getString("description"));
        assertTrue(PaymentServer.get().transactions().isEmpty());
    }

    @Test
    public void unsupportedLaunchTypes() {
        for (String type : new String[] {"AUTH", "LOGIN", "AUTHDATA", "CASHBACK", "REFUND", "CARDQUERY", "MOTO_SALE",
                "MOTO_REFUND", "TX_SEARCH", "FW_UPDATE", "BOGUS", null}) {
            Bundle req = request(type);
            // The null case sends no launchType key at all, rather than a null value.
            if (type == null) req.remove("launchType");
            launch(req);
            Bundle res = result();
            // The launch type is the assertion message, so a failure names the type that broke.
            assertEquals(type, "04", res.getString("resultCode"));
            assertEquals(type, "UNSUPPORTED", res.getBundle("errorBundle").getString("errorType"));
            assertEquals(type, "launchType", res.getBundle("errorBundle").getString("reference"));
            // Each round closes its activity before the next launch.
            host.close();
        }
        // The host was already closed in the loop, so tearDown must not close it again.
        host = null;
    }

    @Test
    public void backCancels() {
        launch(acRequest());
        host.waitForText("Continue");
        // Back asks the user to confirm leaving; Yes gives the cancel result.
        host.back();
        host.tap("Yes");
        Bundle error = result().getBundle("errorBundle");
        assertEquals("USER_CANCELLED", error.getString("errorType"));
        assertEquals("User exited application", error.getString("message"));
    }

    @Test
    public void homeCancels() {
        Bundle req = request("SALE");
        req.putString("transactionAmount", "1500");
        launch(req);
        host.waitForText("Savings");
        // Closing the host while the account choice shows stands for leaving by the home button;
        // the activity still finishes with a cancel.
        host.close();
        Bundle error = result().getBundle("errorBundle");
        assertEquals("USER_CANCELLED", error.getString("errorType"));
        assertEquals("Home button may have been pressed", error.getString("description"));
    }
}
