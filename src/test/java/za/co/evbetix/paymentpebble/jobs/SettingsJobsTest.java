package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/** Jobs U15 (daily statement) and U16 (About), from the settings of a linked reader. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and cleared in tearDown, so it does not reach other tests
        // in the JVM.
        System.setProperty("server.merchant.flags", "ac");
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().register("PBL0000000001");
        UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        press("USB");
        press("Settings");
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
        System.clearProperty("server.merchant.flags");
    }

    @Test
    public void dailyStatementIsRequested() {
        press("Generate Daily Statement");
        assertTrue(host.texts().toString(), host.waitForText("Your merchant account interim statement has been sent to your registered email address."));
        List<Map<String, Object>> statements = PaymentServer.get().statements();
        // One tap makes exactly one statement request on the server, for merchant number 1234567.
        assertEquals(1, statements.size());
        assertEquals("1234567", statements.get(0).get("merchantNumber"));
    }

    @Test
    public void aboutShowsReaderAndAppVersions() {
        press("About");
        String about = String.join("|", host.texts());
        // The app shows the serial's bytes in hex: "PBL0000000001" in ASCII.
        assertTrue(about, about.contains("3.2.1\nMSN: 50424C30303030303030303031"));
        // Besides the reader firmware and serial, a second version, 3.0.308, must begin its own
        // line of text.
        assertTrue(about, about.contains("3.0.308\n2020-05-13 "));
    }

    /** Taps a button once its screen has attached the listeners (they come a moment after it shows). */
    private void press(String text) {
        host.waitFor(() -> host.find(text) != null && host.find(text).hasOnClickListeners());
        host.tap(text);
    }
}
