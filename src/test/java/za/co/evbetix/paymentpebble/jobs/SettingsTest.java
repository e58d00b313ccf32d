package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppHost;
import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/** Settings rows, server messages, the user guide and exit, from a reader already linked on the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String SERIAL = "PBL0000000001";

    private AppHost host;
    private UsbCardReader reader;

    @Before
    public void setUp() throws Exception {
        // The reader is not registered here; cardMenu registers it, and userGuideOpensInTheBrowser
        // runs without it.
        PaymentServer.start(Integer.getInteger("server.port"));
        reader = UsbCardReader.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
    }

    /** Launches with the reader linked and opens the card menu. */
    private void cardMenu() {
        PaymentServer.get().register(SERIAL);
        host = AppHost.launch(null, true);
        assertTrue(host.waitForText("USB"));
        host.tap("USB");
        assertTrue(host.texts().toString(), host.waitForText("Retail"));
        tapWhenReady("Retail");
        assertTrue(host.texts().toString(), host.waitForText("Start transaction"));
    }

    /** Screens attach their listeners a moment after they appear: waits for them, then taps. */
    private void tapWhenReady(String text) {
        assertTrue("No listener for " + text + ": " + host.texts(), host.waitFor(() -> clickable(host.find(text)) != null));
        host.tap(text);
    }

    private static View clickable(View v) {
        // Walks from the view up through its parents. A view whose parent is an AdapterView counts
        // as a row that takes taps through its list. A null view, or reaching the top of the tree,
        // gives null.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.getParent() instanceof android.widget.AdapterView) return v;
        }
        return null;
    }

    @Test
    public void messageIsReadAndDeletedOnTheServer() {
        PaymentServer.get().addInformationMessage("Maintenance tonight", "The service is down from 22:00.");
        cardMenu();
        // One message was added, so the count shows 1.
        TextView count = host.find("1");
        assertNotNull("message count: " + host.texts(), count);
        // The envelope under the count opens the list.
        host.tap("1");
        assertTrue(host.texts().toString(), host.waitForText("Maintenance tonight"));
        tapWhenReady("Maintenance tonight");
        // The page replaces the wait display once it has loaded.
        assertTrue(host.texts().toString(), host.waitForText("The service is down from 22:00."));
        assertFalse(host.texts().toString(), host.texts().contains("Please wait"));

        tapWhenReady("Do not show again");
        // Do not show again deletes the message on the server; the wait ends once the server holds
        // none.
        assertTrue(host.waitFor(() -> PaymentServer.get().messages().isEmpty()));
        // Lets the list redraw before the check that the title is gone.
        host.settle();
        assertFalse(host.texts().toString(), host.texts().contains("Maintenance tonight"));
    }

    @Test
    public void settingsRowsChangeTheApp() {
        cardMenu();
        tapWhenReady("Settings");
        assertTrue(host.waitForText("Transaction reference"));
        // The location and reference toggles each show their new state.
        tapWhenReady("Disabled");
        // Each toggle starts Disabled; the first tap leaves one Enabled and one still Disabled.
        assertTrue(host.texts().toString(), host.texts().contains("Enabled") && host.texts().contains("Disabled"));
        tapWhenReady("Disabled");
        // The second tap enables the other toggle, leaving no Disabled label.
        assertFalse(host.texts().contains("Disabled"));
        // Rotate turns the reader's display through the reader: a Set Device Parameters command.
        int before = reader.getCommandCodes().size();
        tapWhenReady("Rotate");
        // Only commands sent after the tap are searched, so earlier commands do not count.
        assertTrue(host.waitFor(() -> reader.getCommandCodes().subList(before, reader.getCommandCodes().size()).contains(2)));
        // A new screen orientation restarts the app in a second.
        tapWhenReady("Portrait");
        host.tap("Reverse portrait");
        assertTrue(host.waitForText("The orientation has changed. The app will now restart."));
        tapWhenReady("Ok");
        assertTrue(host.activity.isFinishing());
        // The restart is an alarm set through AlarmManager while the activity finishes; the test
        // checks that one is scheduled.
        assertNotNull(shadowOf((android.app.AlarmManager) host.activity.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void referenceSettingAsksForAReference() {
        cardMenu();
        tapWhenReady("Settings");
        assertTrue(host.waitForText("Transaction reference"));
        tapWhenReady("Disabled");
        // Returns to the card menu with the reference setting now on.
        tapWhenReady("Back");
        assertTrue(host.waitForText("Start transaction"));
        tapWhenReady("Start transaction");
        assertTrue(host.texts().toString(), host.waitForText("Please enter transaction reference"));
    }

    @Test
    public void userGuideOpensInTheBrowser() {
        host = AppHost.launch(null, true);
        assertTrue(host.waitForText("USB"));
        host.tap("USB");
        assertTrue(host.texts().toString(), host.waitForText("User guide"));
        tapWhenReady("User guide");
        // The guide opens as an ACTION_VIEW intent, seen through Robolectric's record of started
        // activities.
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.merchant-bank.example/user-guide/", opened.getDataString());
    }

    @Test
    public void backAsksThenExits() {
        cardMenu();
        host.back();
        assertTrue(host.waitForText("Are you sure you want to exit the application?"));
        tapWhenReady("No");
        // No closes the question and the activity keeps running.
        assertFalse(host.activity.isFinishing());
        host.back();
        tapWhenReady("Yes");

        assertTrue(host.activity.isFinishing());
    }
}
