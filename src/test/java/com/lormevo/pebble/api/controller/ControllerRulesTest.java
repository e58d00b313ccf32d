/*
 * Tests drive the PIN keypad and list controllers against two dynamic-proxy fakes. The
 * StateManager fake records each notified status and holds the current controller. The
 * CommandProcessor fake records each sent command and gives it a reply built from the queued
 * result codes. Each test builds a controller from a GetPrompt reply made by prompt(), then
 * submits, cancels and processes it. It checks the ProcessAnswer payload through answer(), the
 * number of commands sent, and the exceptions raised by a second submit or a use after cancel. All
 * state is in instance fields, and JUnit makes a new instance for each test, so the tests do not
 * share state.
 */
package com.lormevo.pebble.api.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.commands.GetPromptCommand;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * What the controllers send to the reader for a submitted answer (hosts.md 3.6: ProcessAnswer
 * payload [code][type][answer]), and what a second submit or a cancel does.
 */
public class ControllerRulesTest {

    /**
     * Shared by both proxies and by prompt(), so the controllers and the test build their commands
     * from the same V2 factory.
     */
    private static final CommandFactory FACTORY = CommandFactory.getCommandFactory(TcrVersion.V2);
    /**
     * Prompt codes and prompt types written into the faked GetPrompt replies; they come back as
     * the first two bytes of every answer payload.
     */
    private static final byte PIN_ENTRY = 0x0C, ACCOUNT_TYPE = 0x08, BINARY = 4, LIST = 2;
    /**
     * Result codes placed in the third reply byte; SUCCESS is used whenever the replies queue is
     * empty.
     */
    private static final byte SUCCESS = 0, INVALID_ANSWER = 66, PIN_RETRY = 96;

    /** Commands the controllers sent, and the reader's result for each, in order. */
    private final List<Command> sent = new ArrayList<Command>();
    /**
     * Polled once per executeAndProcess call, so a queued code answers only the next command sent.
     */
    private final Deque<Byte> replies = new ArrayDeque<Byte>();
    private final List<Status> statuses = new ArrayList<Status>();
    /**
     * Written by notifyCurrentController and read back by getCurrentController, so a controller
     * can register itself and see that it was registered.
     */
    private Object currentController;

    /**
     * Methods are matched by name only, so overloads share a case. Any other method returns false
     * if it is declared boolean and null otherwise; a method returning another primitive type
     * would make the proxy throw when it unboxes that null.
     */
    private final StateManager stateManager = (StateManager) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {StateManager.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getCommandFactory": return FACTORY;
                    // Always PROCESSING, so every controller sees a transaction in progress.
                    case "getStatus": return Status.PROCESSING;
                    case "notifyStatus": statuses.add((Status) args[0]); return null;
                    case "getCurrentController": return currentController;
                    case "notifyCurrentController": currentController = args[0]; return null;
                    default: return method.getReturnType() == boolean.class ? false : null;
                }
            });

    /**
     * Stands in for the reader: each command goes through executeAndProcess, which records it and
     * answers it at once.
     */
    private final CommandProcessor processor = (CommandProcessor) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {CommandProcessor.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getCommandFactory": return FACTORY;
                    case "executeAndProcess":
                        Command cmd = (Command) args[0];
                        sent.add(cmd);
                        // The reply is [id][0][result], and the return value is the command's own
                        // verdict on that reply. For example, with INVALID_ANSWER queued, the
                        // first command gets [id, 0, 66] and each later one gets [id, 0, 0].
                        cmd.setResponseBytes(new byte[] {(byte) cmd.getId(), 0, replies.isEmpty() ? SUCCESS : replies.poll()});
                        return cmd.isSuccessful();
                    default: return method.getReturnType() == boolean.class ? false : null;
                }
            });

    /** A GetPrompt reply as the reader sends it: [code][type][data]. */
    private static GetPromptCommand prompt(byte code, byte type, byte... data) {
        GetPromptCommand cmd = FACTORY.createGetPromptCommand();
        // Five leading bytes stay zero, then code, type and data; for example, one data byte gives
        // an 8-byte reply with the data at index 7.
        byte[] reply = new byte[5 + 2 + data.length];
        reply[5] = code;
        reply[6] = type;
        System.arraycopy(data, 0, reply, 7, data.length);
        cmd.setResponseBytes(reply);
        return cmd;
    }

    /** The ProcessAnswer payload [code][type][answer...] of a sent command (after id, command and length). */
    private static byte[] answer(Command cmd, int answerLength) {
        // Copies the range [4, 6 + answerLength): code, type and answerLength answer bytes. For
        // example, answerLength 3 copies indexes 4 to 8, which is five bytes.
        return Arrays.copyOfRange(cmd.getBytes(), 4, 6 + answerLength);
    }

    @Test
    public void keypadSendsActionDigitIndexAndPositionAndTakesPinRetry() {
        DefaultScrambledKeypadPinEntryController digit = new DefaultScrambledKeypadPinEntryController(stateManager,
                processor, prompt(PIN_ENTRY, BINARY, (byte) 2));
        digit.submitPinPosition(ScrambledKeypadPinEntryController.Position.ROW_4_COLUMN_2);
        // Submitting a position raises the index from the prompt's 2 to 3 before anything is sent.
        assertEquals(3, digit.getDigitIndex());
        digit.process();
        // enter digit (1), the index before it was raised, the key position
        assertArrayEquals(new byte[] {PIN_ENTRY, BINARY, 1, 2, 10}, answer(sent.get(0), 3));
        // The controller has already taken its answer, so even a different kind of answer is
        // refused, with a message saying so.
        try {
            digit.submitPinCompleted();
            fail("a controller takes one answer only");
        } catch (PebbleApiException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("already been submitted"));
        }

        // A wrong PIN: the reader answers PIN_RETRY, which the keypad takes as a valid result.
        replies.add(PIN_RETRY);
        DefaultScrambledKeypadPinEntryController done = new DefaultScrambledKeypadPinEntryController(stateManager,
                processor, prompt(PIN_ENTRY, BINARY, (byte) 4));
        done.submitPinCompleted();
        done.process();
        // Action 2 marks completion; the index 4 is echoed from the prompt unchanged, and no
        // position is sent.
        assertArrayEquals(new byte[] {PIN_ENTRY, BINARY, 2, 4, 0}, answer(sent.get(1), 3));
        // Only the ProcessAnswer was added: PIN_RETRY brings no new GetPrompt, unlike
        // INVALID_ANSWER in the list test.
        assertEquals(2, sent.size());
    }

    @Test
    public void cancelledKeypadSendsNothingAndReportsAborting() {
        DefaultScrambledKeypadPinEntryController controller = new DefaultScrambledKeypadPinEntryController(stateManager,
                processor, prompt(PIN_ENTRY, BINARY, (byte) 0));
        // Cancelling before process() means process() must end the run instead of answering the
        // reader.
        controller.cancel();
        try {
            controller.process();
            fail("a cancelled controller must not answer the reader");
        } catch (CancellationException expected) {
            // the process ends here
        }
        assertTrue(sent.isEmpty());
        // ABORTING is reported exactly once, and no other status is reported.
        assertEquals(Arrays.asList(Status.ABORTING), statuses);
        try {
            controller.submitPinPosition(1);
            fail("a cancelled controller takes no answer");
        } catch (PebbleApiException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("already been cancelled"));
        }
    }

    @Test
    public void listSendsTheKeyOfTheChosenOptionAndAsksAgainAfterAnInvalidAnswer() {
        // Each option is a key byte, a label and a NUL terminator, so this data gives two options
        // with keys 1 and 2.
        DefaultListController accounts = new DefaultListController(stateManager, processor, prompt(ACCOUNT_TYPE, LIST,
                "\1Cheque\0\2Savings\0".getBytes(java.nio.charset.StandardCharsets.US_ASCII)));
        assertEquals(2, accounts.size());
        try {
            // The pair has the same key and label as a listed option, but it is built by the test;
            // it is refused and leaves the controller unsubmitted.
            accounts.submit(new KeyValuePair(2, "Savings"));
            fail("only an option of the list may be submitted");
        } catch (PebbleApiException expected) {
            assertTrue(accounts.getResponseList().size() == 2 && !accounts.isSubmitted());
        }
        KeyValuePair savings = accounts.getResponseList().get(1);
        assertEquals("Savings", savings.getValue());
        // The ProcessAnswer gets result 66; the GetPrompt that follows finds the queue empty and
        // gets SUCCESS.
        replies.add(INVALID_ANSWER);
        accounts.submit(savings);
        accounts.process();
        // The payload carries the option's key 2, not its label.
        assertArrayEquals(new byte[] {ACCOUNT_TYPE, LIST, 2}, answer(sent.get(0), 1));
        // After INVALID_ANSWER the controller asks the reader for its prompt again.
        assertEquals(2, sent.size());
        assertTrue(sent.get(1) instanceof GetPromptCommand);
    }
}
