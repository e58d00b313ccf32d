/*
 * Before each test, PaymentServer starts on the port given by the "server.port" system property
 * and UsbCardReader is installed. The API is then built with the USB communications prefix, and
 * after each test the API is shut down and the server stopped. Every listener the API receives is
 * a dynamic proxy routed to answer(), which records each call as text along with its raw arguments
 * and answers prompts through the controllers it is passed. The tests drive the API and poll the
 * record with waitFor, which idles the main looper between checks so that work posted to the main
 * thread can run.
 */
package com.lormevo.pebble.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.controller.TcrVersionController;
import com.lormevo.pebble.api.controller.UsernameController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.reader.UsbCardReader;
import stubs.server.PaymentServer;

/**
 * The API as PebbleApiFactory builds it (DaggerPebbleApiMaker, the shipped settings and
 * client.properties pointing at the payment server stand-in), with the USB reader stand-in and
 * listeners written here that answer as a user would and record every call.
 */
@RunWith(RobolectricTestRunner.class)
public class PebbleApiRulesTest {

    /** Calls the API made on the listeners: "method arg1 arg2..." (controllers left out). */
    private final List<String> calls = new ArrayList<String>();
    /**
     * The raw arguments of every recorded call, searched afterwards for objects such as Merchant.
     * It is guarded by the lock on calls.
     */
    private final List<Object> received = new ArrayList<Object>();
    private PebbleApi api;

    @Before
    public void setUp() throws Exception {
        PaymentServer.start(Integer.getInteger("server.port"));
        UsbCardReader.install(RuntimeEnvironment.getApplication());
        Configuration configuration = new DefaultConfiguration();
        // The USB prefix makes the API talk to the reader installed just above.
        configuration.setCommsPrefix(PebbleComms.Type.USB.getCommunicationsPrefix());
        api = PebbleApiFactory.create(listener(ApplicationInformation.class), listener(UserInformation.class),
                listener(NotificationListener.class), configuration);
    }

    @After
    public void tearDown() {
        // api stays null if setUp failed before assigning it; the server is stopped either way.
        if (api != null) {
            api.shutdown();
        }
        PaymentServer.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Methods without parameters arrive with null args, which are replaced with an empty array
        // so the loop in answer can run.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answer(method, args == null ? new Object[0] : args));
    }

    /** The user: a new reader is linked to the stand-in's merchant with the PIN it "sent", without a supervisor. */
    private Object answer(Method method, Object[] args) {
        StringBuilder call = new StringBuilder(method.getName());
        // Controllers are left out so each record is stable text; for example notifyStatus(READY)
        // is recorded as "notifyStatus READY", and actionOtp(controller) as just "actionOtp".
        for (Object arg : args) {
            if (!(arg instanceof com.lormevo.pebble.api.controller.Controller)) {
                call.append(' ').append(arg);
            }
        }
        // Recording and reading share this lock, so waitFor and the tests never read the lists
        // while a call is being added.
        synchronized (calls) {
            calls.add(call.toString());
            received.addAll(Arrays.asList(args));
        }
        switch (method.getName()) {
            case "getApplicationContext": return RuntimeEnvironment.getApplication();
            // The merchant number given here is the one the first test expects the server to have
            // linked the reader to.
            case "actionMerchantNumber": ((StringController) args[0]).submit("1234567"); break;
            // The answer is whatever PIN the server last issued, so linking succeeds without a
            // fixed value.
            case "actionOtp": ((StringController) args[0]).submit(PaymentServer.get().lastPin()); break;
            case "actionUsername": ((UsernameController) args[0]).submitUsername(""); break;
            case "actionRetrieveConfiguration": ((StringController) args[1]).submit(null); break;
            case "actionTcrVersion": ((TcrVersionController) args[0]).submitUnknown(); break;
            case "actionIsSingleSignOn": case "actionSendOtpIfRequired": ((BooleanController) args[0]).submitFalse(); break;
            default: break;
        }
        Class<?> type = method.getReturnType();
        // Boolean methods answer false, String methods answer "test" and all others answer null.
        return type == boolean.class ? Boolean.FALSE : type == String.class ? "test" : null;
    }

    private void waitFor(String call) throws InterruptedException {
        // There are at most 300 rounds of 100 ms, about 30 seconds. Matching is by prefix, so
        // "notifyStatus READY" also matches a call that has more arguments after READY.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (calls) {
                for (String c : calls) {
                    if (c.startsWith(call)) {
                        return;
                    }
                }
            }
            Thread.sleep(100);
        }
        synchronized (calls) {
            // The failure message lists every recorded call to show how far the flow got.
            fail("no " + call + " in " + calls);
        }
    }

    /**
     * A new reader: the first connect is refused by the server, links the reader through the
     * user's answers and ends; the next connect configures the linked reader.
     */
    private void connect() throws InterruptedException {
        // The first connect only links the reader and ends the process; the second connect reaches
        // the READY status.
        api.notifyPebbleConnected();
        waitFor("notifyProcessEnded PebbleConnectedProcess");
        api.notifyPebbleConnected();
        waitFor("notifyStatus READY");
    }

    @Test
    public void aNewReaderIsLinkedThroughTheServerAndTheMerchantLookedUp() throws Exception {
        connect();
        // The server's refusal of the unknown reader reached the app, then the link was made.
        synchronized (calls) {
            // Checks that the call recorded just before alertOTPSent is notifyMerchantInformation.
            assertTrue(calls.toString(), calls.get(calls.indexOf("alertOTPSent") - 1).startsWith("notifyMerchantInformation"));
        }
        waitFor("alertServerError " + ErrorType.PEBBLE_NOT_REGISTERED);
        // The server maps the reader's serial to the merchant number given in answer.
        assertEquals("1234567", PaymentServer.get().readers().get("PBL0000000001"));

        synchronized (calls) {
            // Clearing the record makes sure that any Merchant found below comes from
            // lookupMerchant alone.
            calls.clear();
            received.clear();
        }
        api.lookupMerchant();
        waitFor("notifyMerchantInformation");
        Merchant merchant = null;
        synchronized (calls) {
            // If several Merchant objects were received, the last one wins.
            for (Object o : received) {
                if (o instanceof Merchant) {
                    merchant = (Merchant) o;
                }
            }
        }
        assertEquals("Stand-in Store", merchant.getMerchantName());
    }

    @Test
    public void theOrganisationRefusesWhatItDoesNotAllow() throws Exception {
        // Before any connect, lookupMerchant must throw PebbleApiException with the message
        // "PebbleApi not connected!".
        try {
            api.lookupMerchant();
            fail("no action before the reader is connected");
        } catch (PebbleApiException expected) {
            assertEquals("PebbleApi not connected!", expected.getMessage());
        }
        connect();
        // ABSA, the shipped organisation, allows no reversal.
        try {
            // After connecting, a reversal is refused by the organisation's rules rather than for
            // lack of a connection.
            api.reverseTransaction(listener(TransactionListener.class));
            fail("reversal is not allowed");
        } catch (PebbleApiException expected) {
            assertEquals("Organisation cannot perform TRANSACTION_REVERSAL!", expected.getMessage());
        }
    }
}
