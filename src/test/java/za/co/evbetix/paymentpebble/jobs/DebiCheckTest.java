package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/** Jobs U8 (DebiCheck mandate), U9 (mandate search) and U11 (DebiCheck history), for a merchant with DebiCheck only. */
@RunWith(RobolectricTestRunner.class)
public class DebiCheckTest {

    private static final String SERIAL = "PBL0000000001";
    private static final String CARD = "4000001234567899";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and cleared in tearDown, because a system property outlives
        // a test in the same JVM.
        System.setProperty("server.merchant.flags", "ac");
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().register(SERIAL);
        UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        press("USB");
        assertTrue(host.texts().toString(), host.waitForText("Create DebiCheck Key"));
    }

    @After
    public void tearDown() {
        // host stays null if setUp failed before the launch, so the close is guarded.
        if (host != null) host.close();
        PaymentServer.stop();
        System.clearProperty("server.merchant.flags");
    }

    @Test
    public void createFormShowsEachValidationError() {
        press("Create DebiCheck Key");
        rejects("Please enter the contract number.");
        fill(0, "C123");
        rejects("Please enter the debtor's ID number.");
        fill(1, "800101");
        rejects("The ID number cannot be longer than 13 digits.");
        // fill appends, so field 1 first holds the 6 digits 800101, which the form rejects with
        // the length message. It then holds 8001015009087, 13 digits, which passes.
        fill(1, "5009087");
        rejects("The collection amount must be greater than zero.");
        fill(3, "5000");
        rejects("The maximum amount must be greater than zero.");
        // Amounts are typed as cents: 5000 is R50.00, so a max of 4999, R49.99, is below the
        // collection amount and gives the last amount error.
        fill(4, "4999");
        rejects("The maximum amount must be equal to or greater than the collection amount.");
        host.find("Temp ID/Passport No.").performClick();
        rejects("Please enter the passport number.");
        // A followed by 13 digits is 14 characters, one more than the passport limit.
        fill(1, "A1234567890123");
        rejects("The passport number cannot be longer than 13 characters.");
    }

    @Test
    public void mandateIsConfirmedAndApprovedThroughTheReader() {
        press("Create DebiCheck Key");
        fill(0, "C123");
        fill(1, "8001015009087");
        fill(2, "62000000001");
        fill(3, "5000");
        fill(4, "10000");
        press("Process mandate");
        assertTrue(host.waitForText("Customer to Confirm Details"));
        // The amounts typed as 5000 and 10000 cents appear as R50.00 and R100.00.
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("C123", "62000000001", "8001015009087", "R50.00", "R100.00")));
        press("Continue");
        approve("C123");
    }

    @Test
    public void historyListsTheMandateAndShowsItsDetails() {
        PaymentServer.get().addMandate(SERIAL, CARD, "C777", "62000000002", "8001015009087", 2500, 5000);
        press("History");
        row("C777");
        assertTrue(host.waitForText("Transaction detail"));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Contract No: C777", "Account No: 62000000002",
                "RSA ID: 8001015009087", "Installment Amount: R25.00", "Max Amount: R50.00")));
    }

    @Test
    public void searchedMandateIsShownForConfirmationAndApprovedAfterAnUnknownOne() {
        // addMandate returns the reference the search screen takes; the amounts 2500 and 5000
        // cents show later as R25.00 and R50.00.
        String reference = PaymentServer.get().addMandate(SERIAL, CARD, "C777", "62000000002", "8001015009087", 2500, 5000);
        press("Search DebiCheck Key");
        // An unknown reference shows the server's error, then the search screen again.
        fill(0, "1100000000009");
        press("Process mandate");
        assertTrue(host.texts().toString(), host.waitForText("Unknown mandate 1100000000009"));
        press("Ok");
        // The search screen comes back after Ok, and its button can be used only once its listener
        // is attached again.
        assertTrue(host.texts().toString(), host.waitFor(() -> host.find("Process mandate") != null && host.find("Process mandate").hasOnClickListeners()));
        fill(0, reference);
        press("Process mandate");
        assertTrue(host.waitForText("Customer to Confirm Details"));
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("C777", "62000000002", "8001015009087", "R25.00", "R50.00")));
        press("Continue");
        approve("C777");
    }

    /** The card inquiry on the reader (account type, PIN) ends approved, and the server holds the mandate. */
    private void approve(String contract) {
        row("Cheque");
        pin("1234");
        assertTrue(host.texts().toString(), host.waitForText("Transaction approved"));
        List<Map<String, Object>> txs = PaymentServer.get().transactions();
        // The inquiry is the newest entry, so it is taken from the end of the list.
        Map<String, Object> inquiry = txs.get(txs.size() - 1);
        assertEquals("INQUIRY", inquiry.get("transactionType"));
        assertEquals("APPROVED", inquiry.get("status"));
        assertEquals(contract, ((Map<?, ?>) inquiry.get("extraData")).get("AC_CONTRACT_NUMBER"));
        // The screen shows the reference as a 1 in front of the server's externalRefNo.
        assertTrue(host.texts().toString(), String.join("|", host.texts()).contains("Reference: 1" + inquiry.get("externalRefNo")));
    }

    private void rejects(String message) {
        press("Process mandate");
        assertTrue(host.texts().toString(), host.waitForText(message));
        press("OK");
    }

    /** Taps a button once its screen has attached the listeners (they come a moment after it shows). */
    private void press(String text) {
        host.waitFor(() -> host.find(text) != null && host.find(text).hasOnClickListeners());
        host.tap(text);
    }

    /** Taps a list row (rows take taps through their list, not a listener of their own). */
    private void row(String text) {
        assertTrue(host.texts().toString(), host.waitForText(text));
        host.tap(text);
    }

    /** Types into the n-th field of the screen one key at a time, as the amount fields expect. */
    private void fill(int n, String text) {
        List<EditText> fields = new ArrayList<>();
        fields(host.activity.getWindow().getDecorView(), fields);
        // n counts only shown fields, in the order that fields collects them, so hidden fields
        // never shift the index; an index past the last shown field throws.
        EditText field = fields.get(n);
        field.requestFocus();
        // Text is appended, never replaced, so a second fill on the same field adds to what it
        // already holds.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        host.settle();
    }

    private static void fields(View v, List<EditText> out) {
        // Each view is added before its children are visited, so fields come in pre-order of the
        // view tree.
        if (v instanceof EditText && v.isShown()) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
    }

    /** Enters a PIN on the card PIN keypad, then Submit; the reader stand-in's keypad is not scrambled (position = tag - 1). */
    private void pin(String digits) {
        // Digits 1 to 9 touch the key with the same tag, 0 touches tag 11 and tag 12 is Submit;
        // 1234 gives the keys 1, 2, 3, 4 and then 12.
        for (char c : digits.toCharArray()) host.touchKey(c == '0' ? 11 : c - '0');
        host.touchKey(12);
    }

}
