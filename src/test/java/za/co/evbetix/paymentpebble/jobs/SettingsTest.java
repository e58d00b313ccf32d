package za.co.evbetix.paymentpebble.jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppHost host;
    private UsbCardReader reader;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().register("PBL0000000001");
        PaymentServer.get().addInformationMessage("Hello", "Message text");
        reader = UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        host.waitForText("USB");
        host.tap("USB");
        System.out.println("WAIT " + host.waitForText("Retail"));
        System.out.println("SCREEN " + host.texts());
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
    }

    @Test
    public void explore() {
        for (String s : System.getProperty("steps", "").split(";")) {
            if (s.isEmpty()) continue;
            if (s.equals("back")) host.back(); else host.tap(s);
            System.out.println("SCREEN after " + s + ": " + host.texts());
        }
    }
}
