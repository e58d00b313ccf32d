/*
 * Stand-in for the USB card reader (a TCR2 Pebble), not the real device and not its firmware. It
 * sits where the hardware sits: behind Android's USB API as Robolectric serves it. install() adds
 * a USB device to ShadowUsbManager with permission granted, and ReaderConnectionShadow hands the
 * bulk transfers of every UsbDeviceConnection to this class, so the app's own driver, COBS
 * framing, packets, CRC and TCR2 commands all run. It has its own plain framing code on purpose.
 *
 * What it answers: link ACKs, wake-up, abort, supervisor status, device and firmware info, device
 * parameters, transactions with their prompts (present card, PAN digits, account type, PIN on the
 * scrambled keypad, approved / declined / error), the server data round trips in the plain
 * key=value blob format agreed with the payment server stand-in (see serverData and processServerData), card
 * query and the firmware update commands. Anything else gets INVALID_COMMAND.
 *
 * Settings (system properties, read when used):
 *   reader.card.pan          card presented (default 4000001234567899)
 *   reader.card.presentMillis  how long after the "Present card" prompt the cardholder presents the card, in ms
 *                            (default 0: at the host's next poll)
 *   reader.keypad            digit shown at each of the 12 keypad positions, row by row, '-' for
 *                            none (default "123456789-0-", i.e. not scrambled)
 *   reader.flow              prompts after StartTransaction, from card, pan, account, pin, confirm (total); card
 *                            must not be last (default "card,account,pin")
 *   reader.firmware          firmware version (default 3.2.1)
 *   reader.firmware.updated  version reported after a firmware update (default: unchanged)
 *   reader.supervisor        supervisor version (default: the firmware version)
 *   reader.firmware.blockMillis  time each firmware block takes to write, in ms (default 0)
 *   reader.abortMillis       time an Abort takes to stop a running transaction before it answers, in ms (default 1000;
 *                            an Abort with no transaction running answers at once)
 *   reader.serial            13-character serial number (default PBL0000000001)
 *   reader.firmware.required at install: Abort answers FIRMWARE_UPDATE_REQUIRED (default false)
 *   reader.bootloader        at install: the reader sits in its bootloader without a valid firmware, so it needs
 *                            an update (default false)
 *   reader.config.pending    at install: Abort asks for a configuration round trip until the server has sent one (default true: a new reader)
 *   reader.card.pin          the card's own PIN, checked offline on submit: a wrong one answers PIN_RETRY, the third
 *                            PIN_ENTRY_VELOCITY_LIMIT and the transaction ends declined (default none: the server checks it)
 */
package stubs.reader;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public class UsbCardReader {

    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0xA1FD;

    // Status flags
    private static final int INITIALIZATION = 0x01, CONFIGURATION = 0x02, TRANSACTION_ACTIVE = 0x04,
            PENDING_DATA = 0x10, PENDING_PROMPT = 0x20;
    // Results
    private static final int SUCCESS = 0, INVALID_COMMAND = 3, FIRMWARE_UPDATE_REQUIRED = 19,
            INVALID_PROMPT = 64, INVALID_ANSWER = 66, PIN_RETRY = 96, PIN_ENTRY_VELOCITY_LIMIT = 97;
    // Prompt types
    private static final int TEXT = 1, LIST = 2, CURRENCY = 3, BINARY = 4;
    private static final int FIRMWARE_INVALID = 18;
    private static final int APPROVED = 0x10, DECLINED = 0x11, ERROR = 0x12;

    private static volatile UsbCardReader current;

    /** Chunks waiting for the host's bulk IN reads. */
    private final LinkedBlockingDeque<byte[]> toHost = new LinkedBlockingDeque<byte[]>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int packetId;
    private byte[] lastRequest;
    private byte[] lastReply;

    private final List<Integer> commands = new ArrayList<Integer>();
    private int duplicates;
    private int damagedReplies;
    private boolean damageNextCrc;

    private boolean firmwareUpdateRequired = Boolean.getBoolean("reader.firmware.required");
    private boolean configPending = Boolean.parseBoolean(System.getProperty("reader.config.pending", "true"));
    private boolean bootloader = Boolean.getBoolean("reader.bootloader");
    private int firmwareBlocks;
    private String firmwareVersion;

    // Transaction and card query state
    private boolean txActive;
    private boolean awaitingServer;
    private boolean cardQuery;
    private final List<String> steps = new ArrayList<String>();
    private boolean cardShown;
    private long cardShownAt;
    private int txType;
    private long amount;
    private String pan;
    private String keypad;
    private final StringBuilder pin = new StringBuilder();
    private int wrongPins;
    private String account;
    private int endPrompt;
    private String endText = "";
    private boolean endShown;
    private String serverOp;
    private String lastServerRequest;
    private String lastServerReply;

    /**
     * Plugs a new reader in: the device is added to Robolectric's UsbManager with permission
     * granted, and UsbDeviceConnection bulk transfers go to it. The test must run with
     * ReaderConnectionShadow among its shadows.
     */
    public static UsbCardReader install(Context context) {
        UsbCardReader reader = new UsbCardReader();
        current = reader;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Shadows.shadowOf(manager).addOrUpdateUsbDevice(createDevice(), true);
        return reader;
    }

    static UsbCardReader current() {
        return current;
    }

    /** CDC style: interface 0 with an interrupt endpoint, interface 1 with bulk OUT and bulk IN. */
    private static UsbDevice createDevice() {
        UsbInterface control = new UsbInterface(0, 0, "control", 2, 2, 1);
        control.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x83, 3, 16, 16)});
        UsbInterface data = new UsbInterface(1, 0, "data", 10, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, 2, 64, 0), new UsbEndpoint(0x82, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {control, data});
        final String serial = serial();
        return new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 2, 0, 0, "Acme", "tCR2",
                "1.00", new UsbConfiguration[] {configuration}, serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
    }

    // ---- What tests use ----

    /** The next DATA reply leaves with a wrong CRC; the host drops it and sends the command again. */
    public synchronized void damageNextReplyCrc() {
        damageNextCrc = true;
    }

    /** While set, Abort answers FIRMWARE_UPDATE_REQUIRED; a completed firmware update clears it. */
    public synchronized void setFirmwareUpdateRequired(boolean required) {
        firmwareUpdateRequired = required;
    }

    /** Codes of the TCR2 commands executed, in order (a repeated command is not executed again). */
    public synchronized List<Integer> getCommandCodes() {
        return new ArrayList<Integer>(commands);
    }

    /** Commands that arrived again with the same id and bytes and got the earlier reply. */
    public synchronized int getDuplicateCommands() {
        return duplicates;
    }

    public synchronized int getDamagedReplies() {
        return damagedReplies;
    }

    /** The last blob given to the host with GetServerData, as text. */
    public synchronized String getLastServerRequest() {
        return lastServerRequest;
    }

    /** The last blob received with ProcessServerData, as text. */
    public synchronized String getLastServerReply() {
        return lastServerReply;
    }

    /** The PIN digits of the current or last transaction, as decoded from the keypad positions. */
    public synchronized String getEnteredPin() {
        return pin.toString();
    }

    public synchronized int getFirmwareBlocks() {
        return firmwareBlocks;
    }

    public synchronized String getFirmwareVersion() {
        return firmware();
    }

    // ---- Link layer: COBS frames of payload | from | to | id | flags | CRC32 LE ----

    /** Bytes the host writes to the bulk OUT endpoint. */
    int fromHost(byte[] buffer, int offset, int length) {
        synchronized (this) {
            for (int i = offset; i < offset + length; i++) {
                if (buffer[i] != 0) {
                    frame.write(buffer[i]);
                    continue;
                }
                byte[] raw = cobsDecode(frame.toByteArray());
                frame.reset();
                onPacket(raw);
            }
        }
        return length;
    }

    /** A bulk IN read of the host: -1 when nothing comes within the time-out. */
    int toHost(byte[] buffer, int offset, int length, int timeout) {
        byte[] chunk;
        try {
            chunk = toHost.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return -1;
        }
        if (chunk == null) {
            return -1;
        }
        int n = Math.min(length, chunk.length);
        System.arraycopy(chunk, 0, buffer, offset, n);
        if (n < chunk.length) {
            toHost.offerFirst(Arrays.copyOfRange(chunk, n, chunk.length));
        }
        return n;
    }

    private void onPacket(byte[] raw) {
        int h = raw.length - 8;
        if (h < 0 || crc(raw, h + 4) != (le(raw, h + 4, 4) & 0xFFFFFFFFL)) {
            return;
        }
        int from = raw[h] & 0xFF, to = raw[h + 1] & 0xFF, id = raw[h + 2] & 0xFF;
        if ((raw[h + 3] & 1) == 0) {
            // An ACK of one of our replies
            return;
        }
        send(to, from, id, 0, new byte[0]);
        byte[] request = Arrays.copyOf(raw, h);
        byte[] reply;
        if (Arrays.equals(request, lastRequest)) {
            duplicates++;
            reply = lastReply;
        } else {
            reply = answer(request);
        }
        lastRequest = request;
        lastReply = reply;
        packetId = packetId % 127 + 1;
        send(to, from, packetId, 1, reply);
    }

    private void send(int from, int to, int id, int flags, byte[] payload) {
        int h = payload.length;
        byte[] raw = Arrays.copyOf(payload, h + 8);
        raw[h] = (byte) from;
        raw[h + 1] = (byte) to;
        raw[h + 2] = (byte) id;
        raw[h + 3] = (byte) flags;
        long crc = crc(raw, h + 4);
        if (flags == 1 && damageNextCrc) {
            damageNextCrc = false;
            damagedReplies++;
            crc ^= 0xFF;
        }
        for (int i = 0; i < 4; i++) {
            raw[h + 4 + i] = (byte) (crc >> (8 * i));
        }
        toHost.add(cobsEncode(raw));
    }

    private static long crc(byte[] bytes, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, length);
        return crc.getValue();
    }

    static byte[] cobsEncode(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        for (byte b : in) {
            if (b == 0) {
                out.write(block.size() + 1);
                out.write(block.toByteArray(), 0, block.size());
                block.reset();
            } else {
                block.write(b);
                if (block.size() == 254) {
                    out.write(255);
                    out.write(block.toByteArray(), 0, 254);
                    block.reset();
                }
            }
        }
        out.write(block.size() + 1);
        out.write(block.toByteArray(), 0, block.size());
        out.write(0);
        return out.toByteArray();
    }

    static byte[] cobsDecode(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int code = in[i++] & 0xFF;
            for (int j = 1; j < code && i < in.length; j++) {
                out.write(in[i++]);
            }
            if (code < 0xFF && i < in.length) {
                out.write(0);
            }
        }
        return out.toByteArray();
    }

    // ---- TCR2 commands: [id][code]([len LE16][payload]) -> [id][status][result]([len LE16][payload]) ----

    /** A TCR2 command that came over another link (the audio jack, AudioCardReader). */
    synchronized byte[] answerFrame(byte[] request) {
        return answer(request);
    }

    private byte[] answer(byte[] request) {
        int id = request[0];
        int code = request.length > 1 ? request[1] & 0xFF : -1;
        byte[] data = request.length > 4 ? Arrays.copyOfRange(request, 4, 4 + (int) le(request, 2, 2)) : new byte[0];
        commands.add(code);
        if (id == 0) {
            // Wake-up
            return reply(0, SUCCESS, null);
        }
        switch (code) {
            case 0x00:
                return reply(id, SUCCESS, deviceInfo());
            case 0x01:
                return reply(id, SUCCESS, firmwareInfo());
            case 0x02:
            case 0xC8:
            case 0xC9:
                return reply(id, SUCCESS, null);
            case 0x03:
                return reply(id, SUCCESS, new byte[57]);
            case 0x04:
                return reply(id, SUCCESS, new byte[] {(byte) (bootloader ? 4 : txActive ? 6 : cardQuery ? 7 : configPending ? 3 : 5)});
            case 0x08:
                return reply(id, SUCCESS, serverData());
            case 0x09:
                processServerData(text(data));
                return reply(id, SUCCESS, null);
            case 0x10:
                startTransaction(data);
                return reply(id, SUCCESS, null);
            case 0x11:
                if (txActive) {
                    // A device takes a while to stop a transaction that it is running.
                    pause(Long.getLong("reader.abortMillis", 1000));
                }
                txActive = false;
                cardQuery = false;
                if (firmwareUpdateRequired || bootloader) {
                    return new byte[] {(byte) id, (byte) (bootloader ? INITIALIZATION : 0), FIRMWARE_UPDATE_REQUIRED};
                }
                return reply(id, SUCCESS, null);
            case 0x12:
                return reply(id, SUCCESS, prompt());
            case 0x13:
                return reply(id, processAnswer(data), null);
            case 0x14:
                cardQuery = true;
                pan = setting("reader.card.pan", "4000001234567899");
                return reply(id, SUCCESS, null);
            case 0x40:
                // Answered before the switch, so the host sees no INITIALIZATION status yet
                byte[] started = reply(id, SUCCESS, null);
                bootloader = true;
                firmwareBlocks = 0;
                return started;
            case 0x41:
                if (!bootloader) {
                    break;
                }
                firmwareBlocks++;
                pause(Long.getLong("reader.firmware.blockMillis", 0));
                return reply(id, SUCCESS, null);
            case 0x42:
                if (!bootloader) {
                    break;
                }
                if (firmwareBlocks == 0) {
                    return new byte[] {(byte) id, INITIALIZATION, FIRMWARE_INVALID};
                }
                bootloader = false;
                firmwareUpdateRequired = false;
                firmwareVersion = System.getProperty("reader.firmware.updated", firmwareVersion);
                return new byte[] {(byte) id, INITIALIZATION, SUCCESS};
            case 0xC0:
                // state, battery 4200 mV, charging, USB, 25 degrees, 80 %
                return reply(id, SUCCESS, new byte[] {1, 0x68, 0x10, 0, 0, 1, 1, 25, 0, 80, 0});
            default:
                break;
        }
        return reply(id, INVALID_COMMAND, null);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private byte[] reply(int id, int result, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id);
        out.write(status());
        out.write(result);
        if (payload != null && payload.length > 0) {
            out.write(payload.length);
            out.write(payload.length >> 8);
            out.write(payload, 0, payload.length);
        }
        return out.toByteArray();
    }

    private int status() {
        if (bootloader) {
            return INITIALIZATION;
        }
        if (txActive) {
            return TRANSACTION_ACTIVE | (awaitingServer ? PENDING_DATA : PENDING_PROMPT);
        }
        if (cardQuery) {
            return PENDING_DATA;
        }
        return configPending ? CONFIGURATION | PENDING_DATA : 0;
    }

    private byte[] deviceInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(5);
        out.write(new byte[3], 0, 3);
        byte[] serial = Arrays.copyOf(serial().getBytes(StandardCharsets.US_ASCII), 13);
        out.write(serial, 0, 13);
        byte[] names = "Acme\0tCR2\0".getBytes(StandardCharsets.US_ASCII);
        out.write(names, 0, names.length);
        // Security status 1: ok
        out.write(1);
        out.write(new byte[3], 0, 3);
        return out.toByteArray();
    }

    private byte[] firmwareInfo() {
        byte[] info = new byte[496];
        byte[] version = firmware().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(version, 0, info, 0, version.length);
        byte[] supervisor = setting("reader.supervisor", firmware()).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(supervisor, 0, info, 100, supervisor.length);
        return info;
    }

    private void startTransaction(byte[] data) {
        txActive = true;
        awaitingServer = false;
        endPrompt = 0;
        cardShown = false;
        pin.setLength(0);
        wrongPins = 0;
        account = "default";
        pan = setting("reader.card.pan", "4000001234567899");
        keypad = setting("reader.keypad", "123456789-0-");
        // BCD date and time, then type code, amount and an optional second amount
        txType = data.length > 6 ? data[6] & 0xFF : -1;
        amount = data.length >= 13 ? bcd(data, 7) : -1;
        steps.clear();
        if (txType < 0) {
            steps.add("type");
        }
        if (amount < 0 && txType != 0x30) {
            steps.add("amount");
        }
        steps.addAll(Arrays.asList(setting("reader.flow", "card,account,pin").split(",")));
    }

    /** GetPrompt: always a valid [code][type], also when nothing is pending. */
    private byte[] prompt() {
        if (txActive && endPrompt != 0) {
            if (endShown) {
                // The transaction clears once its end state was shown
                txActive = false;
            }
            endShown = true;
        }
        if (!txActive || endPrompt != 0 || awaitingServer) {
            return promptBytes(endPrompt != 0 ? endPrompt : ERROR, TEXT, endText);
        }
        if ("card".equals(steps.get(0))) {
            if (!cardShown) {
                cardShown = true;
                cardShownAt = System.currentTimeMillis();
                return promptBytes(0x05, TEXT, "Present card");
            }
            if (System.currentTimeMillis() - cardShownAt < Long.getLong("reader.card.presentMillis", 0)) {
                return promptBytes(0x05, TEXT, "Present card");
            }
            advance();
            if (awaitingServer) {
                return promptBytes(ERROR, TEXT, "");
            }
        }
        String step = steps.get(0);
        if ("type".equals(step)) {
            return list(0x02, new int[] {0x00, 0x01, 0x09, 0x20, 0x30}, "Goods or Services", "Cash", "Cashback", "Refund", "Inquiry");
        } else if ("amount".equals(step)) {
            return new byte[] {0x03, CURRENCY};
        } else if ("pan".equals(step)) {
            return new byte[] {0x0A, BINARY, (byte) pan.length(), (byte) (pan.length() - 3),
                    (byte) (pan.length() - 2), (byte) (pan.length() - 1), (byte) pan.length()};
        } else if ("confirm".equals(step)) {
            return new byte[] {0x0B, CURRENCY};
        } else if ("account".equals(step)) {
            return list(0x08, new int[] {0x00, 0x10, 0x20, 0x30}, "Default", "Savings", "Cheque", "Credit");
        }
        return new byte[] {0x0C, BINARY, (byte) pin.length()};
    }

    private static byte[] promptBytes(int code, int type, String text) {
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.ISO_8859_1);
        byte[] prompt = new byte[bytes.length + 2];
        prompt[0] = (byte) code;
        prompt[1] = (byte) type;
        System.arraycopy(bytes, 0, prompt, 2, bytes.length);
        return prompt;
    }

    /** A LIST prompt: [key][text][00] per entry. */
    private static byte[] list(int code, int[] keys, String... texts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code);
        out.write(LIST);
        for (int i = 0; i < keys.length; i++) {
            byte[] text = texts[i].getBytes(StandardCharsets.ISO_8859_1);
            out.write(keys[i]);
            out.write(text, 0, text.length);
            out.write(0);
        }
        return out.toByteArray();
    }

    /** ProcessAnswer: [prompt code][prompt type][answer]. */
    private int processAnswer(byte[] data) {
        if (!txActive || awaitingServer || endPrompt != 0 || data.length < 3) {
            return INVALID_PROMPT;
        }
        String step = steps.get(0);
        int expected = "type".equals(step) ? 0x02 : "amount".equals(step) ? 0x03 : "pan".equals(step) ? 0x0A
                : "account".equals(step) ? 0x08 : "pin".equals(step) ? 0x0C : "confirm".equals(step) ? 0x0B : -1;
        if (data[0] != expected) {
            return INVALID_PROMPT;
        }
        if ("type".equals(step)) {
            txType = data[2] & 0xFF;
        } else if ("amount".equals(step)) {
            if (data.length < 8) {
                return INVALID_ANSWER;
            }
            amount = bcd(data, 2);
        } else if ("confirm".equals(step)) {
            if (data.length < 8 || bcd(data, 2) != amount) {
                return INVALID_ANSWER;
            }
        } else if ("pan".equals(step)) {
            for (int i = 0; i < 4; i++) {
                if (data.length < 6 || data[2 + i] != pan.charAt(pan.length() - 4 + i) - '0') {
                    return INVALID_ANSWER;
                }
            }
        } else if ("account".equals(step)) {
            int key = data[2];
            account = key == 0 ? "default" : key == 0x10 ? "savings" : key == 0x20 ? "cheque" : key == 0x30 ? "credit" : null;
            if (account == null) {
                return INVALID_ANSWER;
            }
        } else {
            return pinAction(data);
        }
        advance();
        return SUCCESS;
    }

    /** PIN entry: [action 1 digit / 2 submit / 3 clear / 4 randomize][digit index][position]. */
    private int pinAction(byte[] data) {
        int action = data[2];
        if (action == 1) {
            int position = data.length > 4 ? data[4] : -1;
            char digit = position >= 0 && position < keypad.length() ? keypad.charAt(position) : '-';
            if (digit < '0' || digit > '9' || pin.length() >= 12) {
                return INVALID_ANSWER;
            }
            pin.append(digit);
        } else if (action == 2) {
            if (pin.length() < 4) {
                return INVALID_ANSWER;
            }
            String cardPin = setting("reader.card.pin", null);
            if (cardPin != null && !cardPin.contentEquals(pin)) {
                pin.setLength(0);
                if (++wrongPins < 3) {
                    return PIN_RETRY;
                }
                endPrompt = DECLINED;
                endText = "PIN tries exceeded";
                endShown = false;
                return PIN_ENTRY_VELOCITY_LIMIT;
            }
            advance();
        } else if (action == 3) {
            pin.setLength(Math.max(0, pin.length() - 1));
        }
        return SUCCESS;
    }

    private void advance() {
        steps.remove(0);
        awaitingServer = steps.isEmpty();
    }

    /** GetServerData: the reader's blob for the server. */
    private byte[] serverData() {
        Map<String, String> blob = new LinkedHashMap<String, String>();
        serverOp = txActive && awaitingServer ? "tx" : cardQuery ? "cardquery" : configPending ? "config" : "auth";
        blob.put("op", serverOp);
        blob.put("serial", serial());
        if ("tx".equals(serverOp)) {
            blob.put("txType", txType == 0x01 ? "cash" : txType == 0x09 ? "cashback" : txType == 0x20 ? "refund"
                    : txType == 0x30 ? "inquiry" : "sale");
            blob.put("amount", String.valueOf(Math.max(amount, 0)));
            blob.put("pan", pan);
            blob.put("pin", pin.toString());
            blob.put("account", account);
        } else if ("cardquery".equals(serverOp)) {
            blob.put("pan", pan);
        }
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : blob.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        lastServerRequest = text.toString();
        return lastServerRequest.getBytes(StandardCharsets.UTF_8);
    }

    /** ProcessServerData: result = approved | declined | pin_invalid | ok, text = end state text. */
    private void processServerData(String text) {
        lastServerReply = text;
        Map<String, String> reply = new LinkedHashMap<String, String>();
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    reply.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String result = reply.get("result");
        if (txActive && awaitingServer) {
            awaitingServer = false;
            endPrompt = "approved".equals(result) ? APPROVED
                    : "declined".equals(result) || "pin_invalid".equals(result) ? DECLINED : ERROR;
            endText = reply.containsKey("text") ? reply.get("text")
                    : endPrompt == APPROVED ? "Approved" : endPrompt == DECLINED ? "Declined" : "Error";
            endShown = false;
        } else if (cardQuery) {
            cardQuery = false;
        } else if ("config".equals(serverOp)) {
            configPending = false;
        }
    }

    // ---- Helpers ----

    private String firmware() {
        if (firmwareVersion == null) {
            firmwareVersion = setting("reader.firmware", "3.2.1");
        }
        return firmwareVersion;
    }

    private static String serial() {
        return setting("reader.serial", "PBL0000000001");
    }

    private static String setting(String key, String def) {
        String value = System.getProperty(key);
        return value == null || value.isEmpty() ? def : value;
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    private static long le(byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    /** 6 bytes of BCD, 12 digits of cents. */
    private static long bcd(byte[] bytes, int offset) {
        long value = 0;
        for (int i = offset; i < offset + 6; i++) {
            value = value * 100 + ((bytes[i] >> 4) & 0x0F) * 10 + (bytes[i] & 0x0F);
        }
        return value;
    }
}
