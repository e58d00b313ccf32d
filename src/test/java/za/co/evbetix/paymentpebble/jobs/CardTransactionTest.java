package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertTrue;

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
public class CardTransactionTest {

    private AppHost host;
    private UsbCardReader reader;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().registerReader("PBL0000000001", "Sam", "4321");
        reader = UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        host.waitForText("USB");
        host.tap("USB");
        System.out.println("SCREEN " + host.texts());
        host.settle();
        System.out.println("SCREEN " + host.texts());
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
    }

    @Test
    public void sale() {
        host.tap("Retail");
        host.tap("Start transaction");
        System.out.println("SCREEN " + host.texts());
        for (String k : new String[] {"1", "5", "00", "Enter"}) { if (k.equals("Enter")) host.tap(k); else host.touch(k); System.out.println("SCREEN " + host.texts()); }
        host.waitForText("Savings");
        System.out.println("SCREEN " + host.texts());
        host.tap("Savings");
        System.out.println("SCREEN " + host.texts());
    }
}
