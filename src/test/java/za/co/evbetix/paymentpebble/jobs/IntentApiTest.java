package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/** Intent API jobs I1-I7: another app starts WorkflowActivity for a result with a "lormevoBundle". */
@RunWith(RobolectricTestRunner.class)
public class IntentApiTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().registerReader("PBL0000000001", "Sup", "1234");
        UsbCardReader.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
    }

    /** The calling app's bundle: launch type, merchant and the SSO keys ApiUserInfoIntent answers from. */
    private static Bundle request(String launchType) {
        Bundle b = new Bundle();
        b.putString("launchType", launchType);
        b.putString("merchantID", "1234567");
        b.putString("applicationKey", "app-key");
        b.putString("thirdPartyUsername", "clerk");
        return b;
    }

    /** Launches for a result and taps USB in the Connection Mode dialog. */
    private Bundle launch(Bundle request) {
        host = AppHost.launch(request, true);
        if (host.find("USB") != null) host.tap("USB");
        return host.resultBundle();
    }

    private static String dump(Bundle b) {
        if (b == null) return "null";
        StringBuilder s = new StringBuilder("{");
        for (String k : b.keySet()) {
            Object v = b.get(k);
            s.append(k).append('=').append(v instanceof Bundle ? dump((Bundle) v) : v).append(", ");
        }
        return s.append('}').toString();
    }

    @Test
    public void sale() {
        Bundle req = request("SALE");
        req.putString("transactionAmount", "1500");
        req.putString("transactionReferenceNo", "INV1");
        launch(req);
        host.waitForText("Savings");
        host.tap("Savings");
        for (int i = 0; i < 10; i++) {
            System.out.println("SCREEN " + host.texts() + " finishing=" + host.activity.isFinishing());
            host.run(1000);
        }
        System.out.println("RESULT " + dump(host.resultBundle()));
    }
}
