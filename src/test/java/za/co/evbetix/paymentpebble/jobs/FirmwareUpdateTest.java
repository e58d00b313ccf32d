package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/** Firmware update offered by the server, from a reader already linked on the server. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private AppHost host;
    private UsbCardReader reader;

    @Before
    public void setUp() throws Exception {
        System.setProperty("server.firmware", "3.3.0");
        System.setProperty("reader.firmware.updated", "3.3.0");
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().register("PBL0000000001");
        reader = UsbCardReader.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
        System.clearProperty("server.firmware");
        System.clearProperty("reader.firmware.updated");
        System.clearProperty("reader.supervisor");
    }

    @Test
    public void offeredUpdateIsWrittenToTheReader() {
        host = AppHost.launch(null, true);
        assertTrue(host.waitForText("USB"));
        host.tap("USB");
        assertTrue(host.texts().toString(), host.waitFor(() -> host.texts().toString().contains("New card reader firmware (3.3.0)")));
        host.tap("Yes");
        // The blocks go to the reader, the reader restarts (the API waits 20 s), then the done popup shows.
        assertTrue(host.texts().toString(), host.waitFor(() -> host.find("The firmware update is complete.") != null, 60000));
        assertEquals(4, reader.getFirmwareBlocks());
        assertEquals("3.3.0", reader.getFirmwareVersion());
    }

    @Test
    public void olderSupervisorAsksForARebootThenReconnects() {
        System.clearProperty("server.firmware");
        System.setProperty("reader.supervisor", "3.1.0");
        host = AppHost.launch(null, true);
        assertTrue(host.waitForText("USB"));
        long t0 = System.currentTimeMillis(), u0 = android.os.SystemClock.uptimeMillis();
        host.tap("USB");
        System.out.println("TIME real " + (System.currentTimeMillis() - t0) + " looper " + (android.os.SystemClock.uptimeMillis() - u0) + " " + host.texts());
        assertTrue(host.texts().toString(), host.waitForText("Card reader restarting"));
        assertTrue(host.texts().toString(), host.texts().toString().contains("seconds remaining."));
        assertNull(host.find("OK"));
        // The countdown runs on the main looper's clock: let its 90 s pass, then OK reconnects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        System.clearProperty("reader.supervisor");
        host.tap("OK");
        assertTrue(host.texts().toString(), host.waitForText("Start transaction"));
    }
}
