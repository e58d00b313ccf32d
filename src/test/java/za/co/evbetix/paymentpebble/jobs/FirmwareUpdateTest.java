package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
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

    /** Starts the server and the reader with the settings the test made, then the app on the USB reader. */
    private void connect() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().register("PBL0000000001");
        reader = UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        assertTrue(host.waitForText("USB"));
        host.tap("USB");
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
        System.clearProperty("server.firmware");
        System.clearProperty("reader.firmware.blockMillis");
        System.clearProperty("reader.firmware.updated");
        System.clearProperty("reader.supervisor");
        System.clearProperty("reader.bootloader");
    }

    @Test
    public void offeredUpdateIsWrittenToTheReader() throws Exception {
        System.setProperty("server.firmware", "3.3.0");
        System.setProperty("reader.firmware.updated", "3.3.0");
        // Each block takes a while to write, as on a real reader: the update outlasts the popup's closing animation.
        System.setProperty("reader.firmware.blockMillis", "250");
        connect();
        assertTrue(host.texts().toString(), host.waitFor(() -> host.texts().toString().contains("New card reader firmware (3.3.0)")));
        host.tap("Yes");
        // The blocks go to the reader, the reader restarts (the API waits 20 s), then the done popup shows.
        // Once the confirmation has closed, the next block brings the progress screen, which then tells of the restart.
        assertTrue(host.texts().toString(), host.waitForText("Restarting Pebble...Please Wait"));
        assertTrue(host.texts().toString(), host.waitFor(() -> host.find("The firmware update is complete.") != null, 60000));
        assertEquals(4, reader.getFirmwareBlocks());
        assertEquals("3.3.0", reader.getFirmwareVersion());
    }

    @Test
    public void olderSupervisorAsksForARebootThenReconnects() throws Exception {
        System.setProperty("reader.supervisor", "3.1.0");
        connect();
        assertTrue(host.texts().toString(), host.waitForText("Card reader restarting"));
        assertTrue(host.texts().toString(), host.texts().toString().contains("seconds remaining."));
        assertNull(host.find("OK"));
        // The countdown runs on the main looper's clock: let its 90 s pass, then OK reconnects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        int connects = Collections.frequency(reader.getCommandCodes(), 0x01);
        host.tap("OK");
        // The API connects the reader again (firmware info asked anew).
        assertTrue(host.waitFor(() -> Collections.frequency(reader.getCommandCodes(), 0x01) > connects));
    }

    @Test
    public void readerInItsBootloaderForcesTheUpdate() throws Exception {
        System.setProperty("server.firmware", "3.3.0");
        System.setProperty("reader.firmware.updated", "3.3.0");
        System.setProperty("reader.bootloader", "true");
        connect();
        // The reader answers from its bootloader: the app allows nothing but the update.
        assertTrue(host.texts().toString(), host.waitForText("The card reader firmware must be updated before you can continue."));
        host.tap("Ok");
        // From the bootloader the new firmware needs a restart: its countdown follows the completion message.
        assertTrue(host.texts().toString(), host.waitFor(() -> host.find("Card reader restarting") != null, 60000));
        assertEquals(4, reader.getFirmwareBlocks());
        assertEquals("3.3.0", reader.getFirmwareVersion());
    }
}
