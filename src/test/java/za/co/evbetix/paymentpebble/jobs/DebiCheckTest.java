package za.co.evbetix.paymentpebble.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class DebiCheckTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        System.setProperty("server.merchant.flags", "ac");
        PaymentServer.start(Integer.getInteger("server.port"));
        PaymentServer.get().register("PBL0000000001");
        UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        host.waitForText("USB");
        host.tap("USB");
        host.waitForText("Create DebiCheck Key");
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
        System.clearProperty("server.merchant.flags");
    }

    private List<EditText> fields() {
        List<EditText> out = new ArrayList<>();
        collect(host.activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps a button once its screen has attached the listeners (they come after a short delay). */
    private void press(String text) {
        host.waitFor(() -> host.find(text) != null && host.find(text).hasOnClickListeners());
        host.tap(text);
    }

    private void fill(int field, String text) {
        EditText e = fields().get(field);
        e.requestFocus();
        for (char c : text.toCharArray()) e.append(String.valueOf(c));
    }

    @Test
    public void explore() {
        press("Create DebiCheck Key");
        press("Process mandate");
        System.out.println("S1 " + host.texts());
        press("OK");
        fill(0, "C123");
        fill(1, "8001015009087");
        fill(2, "62000000001");
        fill(3, "5000");
        fill(4, "10000");
        System.out.println("S2 " + host.texts());
        press("Process mandate");
        System.out.println("S3 " + host.texts());
        press("Continue");
        System.out.println("S4 " + host.texts());
        press("Cheque");
        System.out.println("S5 " + host.texts());
        host.run(3000);
        System.out.println("S6 " + host.texts());
    }
}
