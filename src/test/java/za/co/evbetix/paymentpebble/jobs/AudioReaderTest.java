package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.reader.AudioCardReader;
import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class AudioReaderTest {

    private AppHost host;
    private AudioCardReader reader;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().registerReader("PBL0000000001", "Sam", "4321");
        reader = AudioCardReader.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
    }

    @Test
    public void sale() {
        stubs.reader.UsbCardReader usb = stubs.reader.UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        host.waitForText("Audio (Current)");
        host.tap("Audio (Current)");
        host.waitForText("Retail");
        show();
        host.tap("Retail");
        show();
        host.tap("Start transaction");
        show();
        host.type("10000");
        show();
        for (int i = 0; i < 10; i++) {
            host.run(2000);
            show();
        }
        System.out.println("USB " + usb.getCommandCodes());
    }

    private void show() {
        System.out.println("SCREEN " + host.texts() + " " + reader.commands().getCommandCodes());
    }

    public void connectReachesReady() {
        long t = System.currentTimeMillis();
        host = AppHost.launch(null, true);
        for (int i = 0; i < 12; i++) {
            System.out.println("SCREEN " + (System.currentTimeMillis() - t) + " " + host.texts() + " " + reader.commands().getCommandCodes());
            host.run(2500);
        }
    }
}
