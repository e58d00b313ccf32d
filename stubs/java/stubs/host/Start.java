/*
 * Starts the program as a user would, on Robolectric (the host here): the payment server stand-in on
 * this machine, the USB reader stand-in plugged in, then WorkflowActivity. Run through Maven (see the
 * README): -Dsteps="tap:Start;type:1000;touch:5;key:1;back;wait:2000" does what a user does next, one
 * step after another (field: focus the n-th field from 0; touch: keys that answer touches, such as the amount keypad; key: the blank card PIN
 * keys by position), and -Dbundle="launchType=SALE;transactionAmount=1000" launches it for a result as another app would.
 * -Dreader=audio plugs in the audio reader stand-in instead, once the app runs. Each screen's texts are printed
 * and a PNG of it is written under target/screens/. Once the activity has finished, and at the end of the run,
 * it is paused, stopped and destroyed as Android would.
 */
package stubs.host;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.reader.AudioCardReader;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private AppHost host;

    @Test
    public void start() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port", 8480));
        boolean audio = "audio".equals(System.getProperty("reader"));
        try {
            if (!audio) UsbCardReader.install(RuntimeEnvironment.getApplication());
            String launch = System.getProperty("bundle", "");
            Bundle bundle = null;
            if (!launch.isEmpty()) {
                bundle = new Bundle();
                for (String pair : launch.split(";")) {
                    String[] kv = pair.split("=", 2);
                    bundle.putString(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            host = AppHost.launch(bundle, true);
            host.waitFor(() -> host.activity.isFinishing() || host.texts().size() > 1);
            if (audio) {
                // Plugged in once the app runs, as the audio tests do (Robolectric hands a sticky broadcast over at once).
                AudioCardReader.install(RuntimeEnvironment.getApplication());
                host.waitFor(() -> !host.texts().contains("Connect your Payment Pebble and tap Start.") && !host.texts().contains("Please wait…"));
            }
            host.settle();
            show(host, 0, "start");
            String steps = System.getProperty("steps", "");
            int n = 0;
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                if (host.activity.isFinishing()) break;
                String[] kv = step.split(":", 2);
                switch (kv[0]) {
                    case "tap": host.tap(kv[1]); break;
                    case "type": host.type(kv[1]); break;
                    case "field": host.focusField(Integer.parseInt(kv[1])); break;
                    case "touch": host.touch(kv[1]); break;
                    case "key": host.touchKey(Integer.parseInt(kv[1])); break;
                    case "back": host.back(); break;
                    case "wait": host.run(Long.parseLong(kv[1])); host.settle(); break;
                    default: throw new IllegalArgumentException("Unknown step " + step);
                }
                show(host, ++n, step);
            }
            if (bundle != null) {
                System.out.println("RESULT " + host.resultBundle());
            }
        } finally {
            if (host != null) host.close();
            PaymentServer.stop();
        }
    }

    private static void show(AppHost host, int n, String step) throws Exception {
        System.out.println("SCREEN " + n + " after " + step + ": " + host.texts());
        if (!host.activity.isFinishing()) {
            host.snapshot(new File("target/screens/screen-" + n + ".png"));
        }
    }
}
