package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/** Jobs U5 (card sale), U6 (card refund), U10 and U12 (card history, details, map, resend receipt). */
@RunWith(RobolectricTestRunner.class)
public class CardTransactionTest {

    /**
     * Used both to register the reader and to add the sales it has already made.
     */
    private static final String SERIAL = "PBL0000000001";
    /**
     * The card that the seeded sales were made with; unknownCardIsDeclined switches to another PAN
     * to get a decline.
     */
    private static final String CARD = "4000001234567899";

    private AppHost host;
    private UsbCardReader reader;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        // A reader already linked to the merchant, with supervisor Sam (PIN 4321).
        PaymentServer.get().registerReader(SERIAL, "Sam", "4321");
    }

    /** Starts the app with the reader plugged in and goes to the card menu. */
    private void launch() {
        // Installed before launch so that the reader is present when the app starts; the app then
        // asks for a connection mode, which tap("USB") answers.
        reader = UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        tap("USB");
        tap("Retail");
        assertTrue(host.texts().toString(), host.waitForText("Start transaction"));
        // Lets the menu settle so that the tests' direct host.tap calls reach buttons that already
        // listen.
        host.settle();
    }

    @After
    public void tearDown() {
        // The host is null if a test failed before launching the app.
        if (host != null) host.close();
        PaymentServer.stop();
        // Clears every reader setting a test may have set, so that none carries into the next
        // test.
        System.clearProperty("reader.flow");
        System.clearProperty("reader.card.pan");
        System.clearProperty("reader.card.pin");
        System.clearProperty("reader.card.presentMillis");
    }

    @Test
    public void saleIsApprovedAndItsReceiptEmailed() {
        // Puts the amount confirmation first; the tests that leave this property unset see no "Is
        // the amount ... correct?" prompt.
        System.setProperty("reader.flow", "confirm,card,account,pin");
        launch();
        host.tap("Start transaction");
        // The amount is given in cents: "1500" shows as R15.00 and reaches the server as 1500L.
        amount("1500");
        assertTrue(host.texts().toString(), host.waitForText("Is the amount displayed on the Pebble correct?"));
        host.tap("Yes");
        assertTrue(host.texts().toString(), host.waitForText("Savings"));
        host.tap("Savings");
        pin("1234");
        assertTrue(host.texts().toString(), host.waitForText("Transaction approved"));
        assertTrue(host.texts().contains("R15.00"));
        host.tap("Done");
        host.type("buyer@mail.example");
        host.tap("OK");
        assertTrue(host.waitForText("The receipt has been sent."));
        host.tap("Ok");
        assertTrue(host.waitForText("Start transaction"));
        // Its details show where the receipt went.
        host.tap("Transaction history");
        tap("R15.00");
        assertTrue(host.texts().toString(), host.waitForText("buyer@mail.example"));
        Map<String, Object> sale = PaymentServer.get().transactions().get(0);
        assertEquals(1500L, sale.get("amount"));
        assertEquals("APPROVED", sale.get("status"));
        // Reads the destination of the first receipt's first destination entry.
        assertEquals("buyer@mail.example", ((Map<?, ?>) ((java.util.List<?>) PaymentServer.get().receipts().get(0).get("destinations")).get(0)).get("destination"));
    }

    @Test
    public void refundOfASaleFoundByEmailAfterAWrongSupervisorPin() {
        // Returns the sale's id, which the refund must later carry as originalTransactionUuid;
        // 5000 cents shows as R50.00.
        String sale = PaymentServer.get().addSale(SERIAL, CARD, 5000, "buyer@mail.example");
        launch();
        host.tap("Start refund");
        tap("Sam");
        // The supervisor PIN is asked for, then asked again to confirm it (PinController.Type.SUPERVISOR).
        supervisorPin("9999");
        // 9999 does not match Sam's registered PIN 4321.
        assertTrue(host.waitForText("The supervisor PIN is incorrect. Do you want to try again?"));
        host.tap("Yes");
        supervisorPin("4321");
        tap("Email Address");
        host.type("buyer@mail.example");
        host.tap("Search");
        tap("R50.00");
        host.tap("Refund");
        // 6000 cents is more than the sale's 5000 and is refused; the refund then goes through
        // with 2000 cents, shown as R20.00.
        amount("6000");
        assertTrue(host.waitForText("The refund amount cannot be more than the original transaction amount."));
        tap("Ok");
        amount("2000");
        tap("Savings");
        pin("1234");
        assertTrue(host.texts().toString(), host.waitForText("Transaction approved"));
        assertTrue(host.texts().contains("R20.00"));
        tap("Done");
        tap("No thanks, no receipt");
        assertTrue(host.waitForText("Start refund"));
        // Index 1 because the seeded sale is entry 0.
        Map<String, Object> refund = PaymentServer.get().transactions().get(1);
        assertEquals("REFUND", refund.get("transactionType"));
        assertEquals(2000L, refund.get("amount"));
        assertEquals("APPROVED", refund.get("status"));
        assertEquals(sale, ((Map<?, ?>) refund.get("extraData")).get("originalTransactionUuid"));
        assertEquals("Sam", ((Map<?, ?>) refund.get("extraData")).get("supervisorName"));
        // Choosing no receipt must send none.
        assertTrue(PaymentServer.get().receipts().isEmpty());
    }

    @Test
    public void historyPagesDetailsMapAndResentReceipt() {
        String oldest = PaymentServer.get().addSale(SERIAL, CARD, 100, "first@mail.example");
        // Adds six more sales of 200 to 700 cents, none with an email, for seven in all.
        for (int i = 2; i <= 7; i++) PaymentServer.get().addSale(SERIAL, CARD, i * 100, null);
        launch();
        host.tap("Transaction history");
        // The first page holds five entries, newest first: R7.00 down to R3.00, with R2.00 and
        // R1.00 left out.
        assertTrue(host.waitForText("1 - 5 of 7"));
        assertTrue(host.texts().contains("R3.00") && !host.texts().contains("R2.00"));
        // The next page needs a supervisor.
        tap("More...");
        tap("Sam");
        supervisorPin("4321");
        // After the supervisor PIN, the list shows all seven entries.
        assertTrue(host.waitForText("1 - 7 of 7"));
        tap("R1.00");
        assertTrue(host.waitForText("Transaction detail"));
        assertTrue(host.texts().toString(), host.texts().contains("first@mail.example"));
        tap("View on map");
        assertTrue(host.waitForText("Transaction location"));
        tap("Back");
        tap("Resend receipt");
        host.type("buyer@mail.example");
        tap("OK");
        assertTrue(host.waitForText("The receipt has been sent."));
        host.tap("Ok");
        assertTrue(host.waitForText("Select a transaction for detail"));
        Map<String, Object> receipt = PaymentServer.get().receipts().get(0);
        // The resent receipt belongs to the oldest sale, the one at R1.00 that was opened.
        assertEquals(oldest, receipt.get("transactionUuid"));
        assertEquals("buyer@mail.example", ((Map<?, ?>) ((java.util.List<?>) receipt.get("destinations")).get(0)).get("destination"));
    }

    @Test
    public void unknownCardIsDeclined() {
        System.setProperty("reader.card.pan", "4111111111111111");
        launch();
        host.tap("Start transaction");
        amount("1500");
        tap("Savings");
        pin("1234");
        assertTrue(host.texts().toString(), host.waitForText("Transaction declined"));
        // The third text on the screen gives the reason for the decline.
        assertTrue(host.texts().toString(), host.texts().get(2).startsWith("Unknown card"));
        assertEquals("DECLINED", PaymentServer.get().transactions().get(0).get("status"));
    }

    @Test
    public void wrongCardPinIsRetriedAndApproved() {
        // The card checks its PIN itself (offline): a wrong one answers PIN_RETRY and never reaches the server.
        System.setProperty("reader.card.pin", "1234");
        launch();
        host.tap("Start transaction");
        amount("1500");
        tap("Savings");
        pin("1111");
        assertTrue(host.texts().toString(), host.waitForText("Incorrect PIN. Do you want to try again?"));
        tap("Yes");
        pin("1234");
        assertTrue(host.texts().toString(), host.waitForText("Transaction approved"));
        // One transaction only: the wrong PIN was retried on the card and never reached the
        // server.
        assertEquals(1, PaymentServer.get().transactions().size());
        assertEquals("APPROVED", PaymentServer.get().transactions().get(0).get("status"));
        assertEquals("1234", reader.getEnteredPin());
    }

    @Test
    public void cancelOnTheCardScreenAndOnThePinScreen() {
        // The cardholder takes a minute to present the card: time enough to cancel on the card screen.
        System.setProperty("reader.card.presentMillis", "60000");
        launch();
        host.tap("Start transaction");
        amount("1500");
        assertTrue(host.texts().toString(), host.waitForText("Insert or swipe the card"));
        tap("Cancel");
        assertTrue(host.texts().toString(), host.waitForText("Start transaction"));
        // The transaction is aborted on the reader and never reaches the server.
        assertTrue(reader.getCommandCodes().lastIndexOf(0x11) > reader.getCommandCodes().lastIndexOf(0x10));
        assertTrue(PaymentServer.get().transactions().isEmpty());

        // Cancelled on the PIN keypad, and confirmed: the reader takes its time to abort, the popup closes first.
        System.clearProperty("reader.card.presentMillis");
        tap("Start transaction");
        amount("1500");
        tap("Savings");
        // Key 10 is not one of the digit tags 1 to 9, the 0 tag 11 or the submit tag 12 used by
        // pin(); here it cancels, and Yes confirms the cancel.
        host.touchKey(10);
        tap("Yes");
        assertTrue(host.texts().toString(), host.waitForText("Start transaction"));
        assertTrue(reader.getCommandCodes().lastIndexOf(0x11) > reader.getCommandCodes().lastIndexOf(0x10));
        assertTrue(PaymentServer.get().transactions().isEmpty());
    }

    private void supervisorPin(String pin) {
        // Runs twice because the PIN is asked for and then asked again to confirm it; each round
        // waits and settles before typing.
        for (int i = 0; i < 2; i++) {
            assertTrue(host.waitForText("Please enter supervisor PIN"));
            host.settle();
            host.type(pin);
            host.tap("Continue");
        }
    }

    /** Waits for a text, lets its screen settle (buttons get their listeners a moment after they show), then taps it. */
    private void tap(String text) {
        assertTrue(text + " not in " + host.texts(), host.waitForText(text));
        host.settle();
        host.tap(text);
    }

    /** Taps the amount's digits on the amount keypad, then Enter. */
    private void amount(String cents) {
        // The amount keypad is taken as ready once its "Correction" key shows.
        assertTrue(host.texts().toString(), host.waitForText("Correction"));
        // Each character is touched by its label, so the string is the amount in cents.
        for (char c : cents.toCharArray()) host.touch(String.valueOf(c));
        host.tap("Enter");
    }

    /** Enters a PIN on the card PIN keypad, then Submit; the reader stand-in's keypad is not scrambled (position = tag - 1). */
    private void pin(String digits) {
        // A digit maps to the key tag of the same number and '0' maps to tag 11; tag 12 submits.
        // For example, "1204" touches 1, 2, 11, 4 and then 12.
        for (char c : digits.toCharArray()) host.touchKey(c == '0' ? 11 : c - '0');
        host.touchKey(12);
    }


}
