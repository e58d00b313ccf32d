package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.host.AppHost;
import stubs.reader.AudioCardReader;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;
import za.co.evbetix.paymentpebble.base.AppData;

/**
 * U2 and U5 with the reader on the headset jack: the audio comms, its scanner and codec run against
 * the audio reader stand-in behind Robolectric's AudioTrack and AudioRecord. The reader is plugged
 * in once the app runs: Robolectric hands a sticky broadcast to registerReceiver at once (Android
 * posts it), which would connect twice.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioReaderTest {

    private AppHost host;
    private AudioCardReader reader;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        // A reader already linked to the merchant
        PaymentServer.get().registerReader("PBL0000000001", "Sam", "4321");
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
    }

    @Test
    public void audioReaderConnectsToReady() {
        // Audio is the default reader type; no USB reader
        host = AppHost.launch(null, true);
        assertTrue(host.texts().toString(), host.waitForText("Connect your Payment Pebble and tap Start."));
        plugInAndWaitForReady();
        assertTrue(host.texts().contains("Stand-in Store"));
        assertEquals(TcrVersion.V2, AppData.getInstance().tcrVersion);
        // Device info, then the configuration round trip through the server
        assertTrue(reader.commands().getCommandCodes().toString(), reader.commands().getCommandCodes().containsAll(java.util.Arrays.asList(0x00, 0x08, 0x09)));
        assertTrue(reader.commands().getLastServerReply().contains("result=ok"));
    }

    @Test
    public void cardSaleOverAudio() {
        // With a USB reader present too, the user picks the connection mode
        UsbCardReader usb = UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        tap("Audio (Current)");
        plugInAndWaitForReady();
        tap("Retail");
        tap("Start transaction");
        assertTrue(host.texts().toString(), host.waitForText("Correction"));
        for (String key : new String[] {"1", "5", "0", "0"}) host.touch(key);
        host.tap("Enter");
        tap("Savings");
        pin("1234");
        assertTrue(host.texts().toString(), host.waitForText("Transaction approved"));
        assertTrue(host.texts().contains("R15.00"));
        Map<String, Object> sale = PaymentServer.get().transactions().get(0);
        assertEquals(1500L, sale.get("amount"));
        assertEquals("APPROVED", sale.get("status"));
        assertEquals("1234", reader.commands().getEnteredPin());
        assertTrue(usb.getCommandCodes().toString(), usb.getCommandCodes().isEmpty());
    }

    private void plugInAndWaitForReady() {
        reader = AudioCardReader.install(RuntimeEnvironment.getApplication());
        assertTrue(host.waitFor(() -> AppData.getInstance().api != null && AppData.getInstance().api.getCurrentStatus() == Status.READY));
        assertTrue(host.texts().toString(), host.waitForText("Retail"));
    }

    /** Waits for a text, lets its screen settle (buttons get their listeners a moment after they show), then taps it. */
    private void tap(String text) {
        assertTrue(text + " not in " + host.texts(), host.waitForText(text));
        host.settle();
        host.tap(text);
    }

    /** Enters a PIN on the card PIN keypad, then Submit; the reader's keypad is not scrambled (position = tag - 1). */
    private void pin(String digits) {
        for (char c : digits.toCharArray()) host.touchKey(c == '0' ? 11 : c - '0');
        host.touchKey(12);
    }

}
