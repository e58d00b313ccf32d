package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormevo.pebble.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;
import za.co.evbetix.paymentpebble.base.AppData;

/** The USB reader through the API as the app creates it, with the reader and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UsbReaderTest {

    private AppHost host;
    private UsbCardReader reader;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().register("PBL0000000001");
        reader = UsbCardReader.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
    }

    @Test
    public void readerConnectsAndTheApiIsReady() {
        connect();
        assertTrue(host.waitFor(() -> status() == Status.READY));
        assertTrue(host.waitForText("Retail"));
    }

    @Test
    public void aReplyWithADamagedCrcIsAskedForAgain() {
        reader.damageNextReplyCrc();
        connect();
        assertTrue(host.waitFor(() -> status() == Status.READY));
        // The reader damages one reply, and the app sends that command again once.
        assertEquals(1, reader.getDamagedReplies());
        assertEquals(1, reader.getDuplicateCommands());
    }

    @Test
    public void readerThatNeedsFirmwareLeavesTheApiWaitingForTheUpdate() {
        // Set before connect, so the reader already asks for firmware when the app links to it.
        reader.setFirmwareUpdateRequired(true);
        connect();
        assertTrue(host.waitFor(() -> status() == Status.WAITING_FOR_FIRMWARE_UPDATE));
    }

    private void connect() {
        host = AppHost.launch(null, true);
        assertTrue(host.waitForText("USB"));
        host.settle();
        host.tap("USB");
    }

    private static Status status() {
        AppData appData = AppData.getInstance();
        // Stays null until the app has created its API, so the waits keep polling until then.
        return appData.api == null ? null : appData.api.getCurrentStatus();
    }
}
