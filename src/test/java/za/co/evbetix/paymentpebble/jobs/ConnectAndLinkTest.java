package za.co.evbetix.paymentpebble.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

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

/** First start, reader connection over USB, linking the reader to the merchant and the business menu. */
@RunWith(RobolectricTestRunner.class)
public class ConnectAndLinkTest {

    private static final String SERIAL = "PBL0000000001";
    private static final String START_TEXT = "Connect your Payment Pebble and tap Start.";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // No reader is registered here; tests that skip linking register one themselves.
        PaymentServer.start(Integer.getInteger("server.port"));
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        PaymentServer.stop();
        System.clearProperty("server.merchant.flags");
    }

    @Test
    public void withoutAudioPermissionTheAppEndsWithItsMessage() {
        // Launched without permissions: the app shows its message and finishes once Ok is tapped.
        host = AppHost.launch(null, false);
        await("The app cannot work without permission to record audio.");
        host.tap("Ok");
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void usbReaderConnectsToTheMenuAndUnpluggedReturnsToStart() {
        // A reader the server already knows goes straight to the menu, without the linking
        // screens.
        PaymentServer.get().register(SERIAL);
        connectUsb();
        assertTrue(host.waitForText("Retail"));
        assertTrue(host.texts().contains("DebiCheck"));

        // Android removes the device and broadcasts the detach with it.
        Context app = RuntimeEnvironment.getApplication();
        UsbManager manager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = manager.getDeviceList().values().iterator().next();
        // Removes the device from the manager before broadcasting the detach, as Android does, so
        // the device list no longer has it when the broadcast arrives.
        shadowOf(manager).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        assertTrue(host.waitForText(START_TEXT));
        host.settle();
        assertFalse(host.texts().contains("Retail"));
        // After the detach, the app drops its reader api as well as the menu.
        assertNull(AppData.getInstance().api);
    }

    @Test
    public void linkRefusesAWrongOtpThenCreatesTheSupervisor() {
        connectUsb();
        // The wrong OTP is reported only after the supervisor form is sent, and no reader is
        // linked.
        enterMerchantAndOtp("0000");
        createSupervisor("Sam", "1111", "1111");
        await("Wrong registration PIN");
        assertTrue(PaymentServer.get().readers().isEmpty());
        host.tap("Ok");

        enterMerchantAndOtp(null);
        createSupervisor("Sam", "1111", "2222");
        await("The PINs do not match. Please enter the same PIN twice.");
        host.tap("Ok");
        // The PIN typed last still enables the button.
        await("Create supervisor");
        // The confirmation field is filled before the PIN field, so the button's state is checked
        // after a change to the PIN field.
        fill(0, "Sam");
        fill(2, "1111");
        fill(1, "1111");
        assertTrue(host.find("Create supervisor").isEnabled());
        host.tap("Create supervisor");
        assertTrue(host.waitForText("Retail"));
        // The reader is now linked to merchant number 1234567, which enterMerchantAndOtp typed.
        assertEquals("1234567", PaymentServer.get().readers().get(SERIAL));
    }

    @Test
    public void linkWithAnExistingSupervisor() {
        // The merchant has a supervisor from a reader linked before.
        PaymentServer.get().registerReader("PBL0000000002", "Ann", "1234");
        connectUsb();
        enterMerchantAndOtp(null);
        host.tap("Select existing supervisor");
        await("Ann");
        host.tap("Ann");
        assertTrue(host.waitForText("Retail"));
        assertEquals("1234567", PaymentServer.get().readers().get(SERIAL));
    }

    @Test
    public void businessMenuFollowsTheMerchantFlags() throws Exception {
        // Each case pairs a merchant flags value with a text that only the resulting menu is
        // expected to show.
        String[][] cases = {{"tcr", "Start transaction"}, {"ac", "Create DebiCheck Key"}, {"tcr,ac", "Retail"}};
        for (String[] c : cases) {
            // Set before the server restarts, so that the new server reports these flags.
            System.setProperty("server.merchant.flags", c[0]);
            PaymentServer.start(Integer.getInteger("server.port"));
            PaymentServer.get().register(SERIAL);
            UsbCardReader.install(RuntimeEnvironment.getApplication());
            host = AppHost.launch(null, true);
            // Once USB was chosen the app remembers it and asks no more.
            if (host.waitFor(() -> host.find("USB") != null || host.find(c[1]) != null) && host.find("USB") != null) {
                host.tap("USB");
            }
            assertTrue(c[0], host.waitForText(c[1]));
            // Closed and set to null here, so that tearDown does not close the same host again.
            host.close();
            host = null;
        }
    }

    /** Plugs the reader in, launches with all permissions and picks USB in the "Connection Mode" choice. */
    private void connectUsb() {
        UsbCardReader.install(RuntimeEnvironment.getApplication());
        host = AppHost.launch(null, true);
        await("Connection Mode");
        // The choice lists both modes, with audio marked as the current one.
        assertTrue(host.texts().contains("Audio (Current)"));
        host.tap("USB");
    }

    /** From the EULA to the OTP; a null OTP is the one the server stand-in sent. */
    private void enterMerchantAndOtp(String otp) {
        await("I accept the terms of use");
        host.tap("I accept the terms of use");
        host.tap("Continue");
        host.tap("Link now");
        host.type("1234567");
        host.tap("Get OTP");
        await("Next");
        fill(0, otp != null ? otp : PaymentServer.get().lastPin());
        host.tap("Next");
    }

    private void createSupervisor(String name, String pin, String confirmPin) {
        await("Create supervisor");
        fill(0, name);
        fill(1, pin);
        fill(2, confirmPin);
        host.tap("Create supervisor");
    }

    /** Waits for the text, then until the screen is still, so that its buttons listen. */
    private void await(String text) {
        assertTrue(text, host.waitForText(text));
        host.settle();
    }

    /** Types into the n-th enabled field of the screen. */
    private void fill(int n, String text) {
        // Counts only enabled fields, so the indexes move when a field is disabled.
        host.focusField(n);
        host.type(text);
    }
}
