/*
 * Finds an audio setup that can exchange commands with the Pebble: an input source, one encoder, a
 * list of decoders and a TCR version. scan sends wakeups, then probes with get-device-info
 * commands, and collects any answering pairs into possibleSettings. It then tests stored or
 * collected settings and, failing those, tries every source, version and rate. Each test sends one
 * command per encoder through audioWriter, reads frames back through audioReader and keeps only
 * the encoders and decoders that produced a matching reply. A passing test stores its result in
 * the valid* fields that the getters read. Every step checks the shared cancelled flag, and
 * lastWakeUp records the time of the last send so that wakeups are not repeated within 30 seconds.
 */
package com.lormevo.pebble.audiox.scanner;

import android.media.MediaRecorder;

import com.google.common.io.BaseEncoding;
import com.lormevo.pebble.AudioRate;
import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.comms.PebbleCommandListener;
import com.lormevo.pebble.api.controller.DeviceIssue;
import com.lormevo.pebble.api.controller.DeviceIssueType;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.thread.DefaultExecutorService;
import com.lormevo.pebble.api.util.TimeUtil;
import com.lormevo.pebble.audio.util.AudioType;
import com.lormevo.pebble.audiox.android.AndroidAudioReader;
import com.lormevo.pebble.audiox.android.AndroidAudioWriter;
import com.lormevo.pebble.audiox.codec.AudioDecoder;
import com.lormevo.pebble.audiox.codec.AudioDecoderFrame;
import com.lormevo.pebble.audiox.codec.AudioEncoder;
import com.lormevo.pebble.audiox.codec.AudioEncoderDecoderPair;
import com.lormevo.pebble.audiox.settings.AudioSettings;
import com.lormevo.pebble.audiox.settings.DecoderSettings;
import com.lormevo.pebble.audiox.settings.EncoderSettings;
import com.lormevo.pebble.command.BaseCommand;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.util.CrcUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main scanner. The scanner sends out wakeup and get info commands to establish a valid
 * audio setting that can successfully talk to the Pebble. This helps obtain a valid working volume for the
 * variety of devices out there. It also tries to identify the correct TCR version/comms protocol that the
 * Pebble supports.
 */
public class AudioScannerX {
    private final static Logger log = LogFactory.getLogger(AudioScannerX.class);
    /**
     * Input source used by sendStartup, and recorded in every setting that sendStartup collects.
     */
    private final static int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_RECOGNITION;
    /**
     * Selectors for testCommand, whose switch maps each code to a CommandFactory method and throws
     * IllegalArgumentException for any other value.
     */
    private final static int commandGetDeviceInfo = 0;
    private final static int commandSetDeviceParameters = 1;

    private static final int commandAbortTransaction = 2;
    private static final int commandGetServerData = 3;

    /**
     * Milliseconds that each get-device-info probe in sendStartup listens for replies.
     */
    private static final long WAKEUP_WAIT_TIME = 1500;

    /**
     * Set by cancel, possibly from another thread, and checked before almost every step, so work
     * stops at the next check with CancellationException. It is never reset, so after cancel the
     * getters throw as well.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Candidate settings with duplicates removed by equals. They come from the constructor, are
     * widened by updateSettings and appended to by sendStartup, and the count chooses which branch
     * scan takes.
     */
    private final List<AudioSettings> possibleSettings = new ArrayList<AudioSettings>();

    private final NotificationListener notificationListener;
    private final PebbleCommandListener commandListener;
    private final AndroidAudioWriter audioWriter;
    private final AndroidAudioReader audioReader;
    private final DefaultExecutorService executorService;
    private final AudioType audioType;
    /**
     * True only when exactly one distinct setting was given and it is marked do-not-change. In
     * that case scan pins its TCR version, skips updateSettings, and sendStartup adds nothing.
     */
    private final boolean useGivenSetting;

    /**
     * Set only by the constructor that creates its own writer and reader; scan then starts them
     * and shuts them down itself, while injected ones are left running.
     */
    private boolean internalAudio = false;
    /**
     * Milliseconds timestamp of the last send of any command. sendWakeup skips while it is under
     * 30 s old, and scan writes 0 before each fresh attempt to force a new wakeup.
     */
    private long lastWakeUp = 0;
    /**
     * The valid* fields stay unset until a test passes, so getters return 0 or null before a
     * successful scan.
     */
    private int validAudioSource;
    private List<AudioDecoder> validDecoders;
    private AudioEncoder validEncoder;
    private TcrVersion validTcrVersion;
    /**
     * Stays TOP unless the listener is a StateManager; it is sent in every set-device-parameters
     * test command.
     */
    private DisplayOrientation orientation = DisplayOrientation.TOP;
    /**
     * Read once from configuration with default 0 and applied to every command that testCommand
     * builds.
     */
    private final int minimumCommandPayloadLength;
    /**
     * Pause in milliseconds after each sent command, default 25, with a separate configuration key
     * on Blade devices.
     */
    private final long sleepBetweenCommands;

    public AudioScannerX(ApplicationInformation applicationInformation, Configuration configuration, NotificationListener listener, PebbleCommandListener commandL, DefaultExecutorService executorService, AudioType audioType,
                         AudioSettings... possibleSettings) {
        this(applicationInformation, configuration, listener, commandL, new AndroidAudioWriter(), new AndroidAudioReader(), executorService, audioType, possibleSettings);
        // Must follow the delegating call, because the other constructor sets this flag to false.
        this.internalAudio = true;
    }

    public AudioScannerX(ApplicationInformation applicationInformation, Configuration configuration, NotificationListener listener, PebbleCommandListener commandL, AndroidAudioWriter audioWriter, AndroidAudioReader audioReader, DefaultExecutorService executorService, AudioType audioType,
                         AudioSettings... possibleSettings) {
        this.notificationListener = listener;
        this.commandListener = commandL;
        this.internalAudio = false;
        this.audioWriter = audioWriter;
        this.audioReader = audioReader;
        this.executorService = executorService;
        this.audioType = audioType;

        // Duplicates collapse here, so passing the same do-not-change setting twice still leaves
        // one entry and makes useGivenSetting true.
        if (possibleSettings != null && possibleSettings.length > 0) {
            for (AudioSettings s : possibleSettings) {
                addAudioSettingIfNotAlreadyThere(s);
            }

            // For example, two distinct settings give false even if both are marked do-not-change.
            useGivenSetting = (this.possibleSettings.size() == 1 && this.possibleSettings.get(0).isDoNotChange());
        } else {
            useGivenSetting = false;
        }

        // Called on the class rather than on this instance, before any encoder is obtained during
        // scanning.
        Encoders.setLowGain(audioType.preferLowVolume());

        log.log("AudioType: {} >> {}", audioType, Arrays.toString(Encoders.GAIN_VALUES));
        log.log("PossibleSettings: {}", Arrays.toString(possibleSettings));
        log.log("useGivenSetting: {}", useGivenSetting);

        // Only a StateManager listener supplies an orientation; any other listener keeps TOP.
        if (StateManager.class.isInstance(listener)) {
            this.orientation = StateManager.class.cast(listener).getDisplayOrientation();
        }

        this.minimumCommandPayloadLength = configuration.getIntProperty("Scanner.MinimumPayloadLength", 0);
        log.log("minimumCommandPayloadLength: {}", this.minimumCommandPayloadLength);

        // Blade devices read a separate key, but both keys default to 25 ms.
        if (applicationInformation.isBlade()) {
            this.sleepBetweenCommands = configuration.getLongProperty("Scanner.Blade.SleepBetweenCommands", 25);
        } else {
            this.sleepBetweenCommands = configuration.getLongProperty("Scanner.SleepBetweenCommands", 25);
        }

        log.log("sleepBetweenCommands: {}", this.sleepBetweenCommands);
    }

    /**
     * Only raises the flag; a running scan stops at its next check, and the instance cannot be
     * reused afterwards.
     */
    public void cancel() {
        cancelled.set(true);
    }

    private void checkCancelled() throws CancellationException {
        if (cancelled.get()) {
            throw new CancellationException("Scanning cancelled.");
        }
    }

    /**
     * Tries strategies in order and returns true at the first one that stores a valid setup. The
     * final fallback tests all TCR versions no matter what was requested, and false means every
     * attempt failed.
     */
    public boolean scan(TcrVersion... requestedVersions) throws CancellationException {
        checkCancelled();

        // A do-not-change setting overrides the caller's versions with its own single version.
        if (useGivenSetting) {
            requestedVersions = new TcrVersion[]{possibleSettings.get(0).getTcrVersion()};
        }

        log.log("Scan for tcr versions {}", Arrays.toString(requestedVersions));

        final long start = System.currentTimeMillis();

        notificationListener.notifyStatus(Status.INITIALISING);

        // Reader and writer it created itself get up to 5 s each to become ready before any
        // command is sent.
        if (internalAudio) {
            audioWriter.executeAndWaitForReady(executorService, 5, TimeUnit.SECONDS);
            audioReader.executeAndWaitForReady(executorService, 5, TimeUnit.SECONDS);
        }

        // Passing null makes sendStartup probe every TCR version; a pinned setting probes only its
        // own version. Startup may add answering settings, which changes the count switched on
        // below.
        try {
            // Here we send a wake up if we don't have setting wake up the Pebble so we can find the correct TCR version.
            // If we have a single setting then we send a wake up to try that setting.
            sendStartup(useGivenSetting ? requestedVersions : null);

            if (!useGivenSetting) { // if we have settings then we already know what TCR version(s) to use
                updateSettings(requestedVersions); // add settings for all requested versions so all getting tested for
            }

            // With no settings only full scans remain. With one, it is tested as given, then under
            // the other version, then by a full scan. With several, each is tried before a full
            // scan.
            switch (possibleSettings.size()) {
                case 0:
                    log.log("no settings, do full scan");
                    if (scanFull(requestedVersions)) {
                        log.log("scanFull successful");
                        return true;
                    } else {
                        log.log("scanFull failed");
                    }
                    break;
                case 1:
                    log.log("Got a setting, test");
                    AudioSettings possSetting = possibleSettings.get(0);
                    if (scanSettings(possSetting)) {
                        log.log("scanSettings successful");
                        return true;
                    } else {
                        log.log("scanSettings failed, try specific settings for other tcr version");
                    }
                    // The previous test just sent commands, which updated lastWakeUp, so without
                    // this reset the next test would skip its wakeup.
                    lastWakeUp = 0; // make sure that we can send a wake up
                    if (scanSettingsForOtherTcrVersions(possSetting)) {
                        log.log("scanSettingsForOtherTcrVersions successful");
                        return true;
                    } else {
                        log.log("scanSettingsForOtherTcrVersions failed, try full scan");
                    }
                    lastWakeUp = 0;
                    if (scanFull(requestedVersions)) {
                        log.log("scanFull successful");
                        return true;
                    } else {
                        log.log("scanFull failed");
                    }
                    break;
                default:
                    log.log("Have multiple settings. test all");
                    for (AudioSettings sets : possibleSettings) {
                        lastWakeUp = 0;
                        if (scanSettings(sets)) {
                            log.log("scanSettings successful");
                            return true;
                        }
                    }
                    log.log("All the settings failed, do full scan");
                    lastWakeUp = 0; // make sure that we can send a wake up
                    if (scanFull(requestedVersions)) {
                        log.log("scanFull successful");
                        return true;
                    } else {
                        log.log("scanFull failed");
                    }
            }

            // Reached only when every branch above failed; this pass widens the search to all TCR
            // versions.
            log.log("Try full scan for all tcr versions");
            lastWakeUp = 0;
            if (scanFull(TcrVersion.values())) {
                log.log("scanFull for all tcr versions successful");
                return true;
            } else {
                log.log("scanFull for all tcr versions failed");
            }

            return false;
        } finally {
            // Runs on success, failure and cancellation alike, so owned audio threads always stop
            // and the status always moves to PROCESSING.
            if (internalAudio) {
                audioWriter.shutdown();
                audioReader.shutdown();
            }
            notificationListener.notifyStatus(Status.PROCESSING);
            log.log("Scanner time: {}", TimeUtil.getTime(System.currentTimeMillis() - start));
        }
    }

    /**
     * Rewrites possibleSettings so each stored setting is tested under every requested version.
     * For example, a V1 setting with requested {V1, V2} becomes itself plus a V2 copy, while with
     * {V2} only the V2 copy remains.
     */
    private void updateSettings(TcrVersion... requestedVersions) throws CancellationException {
        checkCancelled();

        if (possibleSettings.isEmpty()) {
            log.log("No settings, nothing to convert");
            return; // no settings, nothing to convert
        }

        if (requestedVersions == null || requestedVersions.length == 0) {
            log.log("No tcr versions, nothing to convert");
            return; // no tcr versions, nothing to convert
        }

        log.log("Possible settings before update: {}", possibleSettings);

        // The copy is iterated while the live list is cleared and rebuilt.
        List<AudioSettings> settingsCopy = new ArrayList<AudioSettings>(possibleSettings);
        possibleSettings.clear();

        for (AudioSettings s : settingsCopy) {
            // The original is kept only if its own version was requested; otherwise only converted
            // copies survive.
            if (Arrays.asList(requestedVersions).contains(s.getTcrVersion())) { // add the unconverted setting if the version is being tested for
                addAudioSettingIfNotAlreadyThere(s);
            }
            for (TcrVersion v : requestedVersions) {
                if (!v.equals(s.getTcrVersion())) { // we have requested to use this version for scanning and it isn't the one on the settings
                    addAudioSettingIfNotAlreadyThere(convert(s, v)); // add a converted setting
                }
            }
        }

        log.log("Possible settings after update: {}", possibleSettings);
    }

    /**
     * Relies on AudioSettings.equals, and keeps insertion order so earlier settings are tried
     * first.
     */
    private void addAudioSettingIfNotAlreadyThere(AudioSettings setting) throws CancellationException {
        checkCancelled();

        if (!possibleSettings.contains(setting)) {
            possibleSettings.add(setting);
        }
    }

    /**
     * Keeps source, both invert flags, gain and rate, and replaces only the TCR version.
     */
    private AudioSettings convert(AudioSettings s, TcrVersion vers) throws CancellationException {
        checkCancelled();

        return new AudioSettings(s.getAudioSource(), s.isInvertAudioIn(), s.isInvertAudioOut(), s.getGain(), s.getAudioRate(), vers);
    }

    /**
     * Walks source, then version, then rate, running one test per combination and returning true
     * at the first pass.
     */
    private boolean scanFull(TcrVersion... requestedVersions) throws CancellationException {
        checkCancelled();

        log.log("scanFull for tcr version {}", Arrays.toString(requestedVersions));

        notificationListener.notifyStartCommsTestingWithPebble();
        notificationListener.notifyStatus(Status.TESTING_AUDIO);

        notificationListener.notifyCommsTestProgress(0);

        try {
            int numberOfTests = 0;

            TcrVersion[] versions = requestedVersions;

            // A null or empty array, or one whose first entry is null, means all versions.
            if (versions == null || versions.length == 0 || versions[0] == null) {
                versions = TcrVersion.values();
            }

            for (TcrVersion v : versions) {
                // Total of source × rate combinations across versions; for example, 2 sources with
                // versions of 3 and 2 rates gives 2·3 + 2·2 = 10 tests.
                numberOfTests += AudioSources.getAudioSources().size() * Decoders.getAudioRates(v).length;
            }

            int testsDone = 0;

            // Encoders depend only on the version and decoders on both version and rate, so each
            // is fetched in the loop that fixes its inputs.
            for (int source : AudioSources.getAudioSources()) {
                for (TcrVersion version : versions) {
                    List<AudioEncoder> encoders = Encoders.getEncoders(version);
                    for (AudioRate rate : Decoders.getAudioRates(version)) {
                        List<AudioDecoder> decoders = Decoders.getDecodersWithFilters(rate, version);

                        checkCancelled();

                        if (test(version, rate, source, encoders, decoders)) {
                            return true;
                        }

                        testsDone++;

                        // The multiplication happens before the division. With 18 tests the first
                        // step reports 100 / 18 = 5.
                        notificationListener.notifyCommsTestProgress(100 * testsDone / numberOfTests);
                    }
                }
            }

            return false;
        } finally {
            // Reports 100 and ends the testing phase whether the scan passed, failed or was
            // cancelled.
            notificationListener.notifyCommsTestProgress(100);
            notificationListener.notifyEndCommsTestingWithPebble();
        }
    }

    /**
     * Tests exactly one encoder, built from the setting, together with the decoders the setting
     * selects.
     */
    private boolean scanSettings(AudioSettings setting) throws CancellationException {
        checkCancelled();

        log.log("scanSettings: {}", setting);

        AudioEncoder encoder = Encoders.getEncoder(setting.getEncoderSettings());
        List<AudioEncoder> encoders = Collections.singletonList(encoder);
        List<AudioDecoder> decoders = Decoders.getDecoderWithFilters(setting.getDecoderSettings());
        return test(setting.getTcrVersion(), setting.getAudioRate(), setting.getAudioSource(), encoders, decoders);
    }

    private boolean scanSettingsForOtherTcrVersions(AudioSettings setting) throws CancellationException {
        checkCancelled();

        // V1 becomes V2, and any other version becomes V1.
        setting = convert(setting, setting.getTcrVersion() == TcrVersion.V1 ? TcrVersion.V2 : TcrVersion.V1);

        log.log("scanSettingsForOtherTcrVersions: {}", setting);

        return scanSettings(setting);
    }

    private boolean scanForOtherTcrVersions(AudioSettings settings) throws CancellationException {
        checkCancelled();

        log.log("scanForOtherTcrVersions: {}", settings);

        TcrVersion version = TcrVersion.V1 == settings.getTcrVersion() ? TcrVersion.V2 : TcrVersion.V1;
        List<AudioEncoder> encoders = Encoders.getEncodersNot(settings.getTcrVersion());
        List<AudioDecoder> decoders = Decoders.getDecodersWithFiltersNot(settings.getTcrVersion());
        return test(version, settings.getAudioRate(), settings.getAudioSource(), encoders, decoders);
    }

    /**
     * Runs two command rounds, set-device-parameters and then abort-transaction. Each round
     * narrows the lists to the encoders and decoders that answered, so a survivor must answer in
     * both rounds.
     */
    private boolean test(TcrVersion version, AudioRate rate, int source, List<AudioEncoder> encoders, List<AudioDecoder> decoders) throws CancellationException {
        checkCancelled();

        log.log("Testing with Tcr version {}, audio rate {} and source {}", version, rate, source);

        // The reader's input source is switched before the wakeup, so replies to it are heard on
        // the source under test.
        audioReader.setAudioSource(source);
        // The wakeup may be skipped if something was sent in the last 30 s.
        this.sendWakeup();

        // testCommand clears and refills these lists in place. Copying protects the caller's
        // lists, including the immutable singletonList from scanSettings.
        encoders = new ArrayList<AudioEncoder>(encoders);
        decoders = new ArrayList<AudioDecoder>(decoders);

        log.log("Test 1 Encoders ({}): {}", encoders.size(), encoders);
        log.log("Test 1 Decoders ({}): {}", decoders.size(), decoders);

        testCommand(rate, rate.waitTime(), decoders, encoders, commandSetDeviceParameters);

        log.log("Test 2 Encoders ({}): {}", encoders.size(), encoders);
        log.log("Test 2 Decoders ({}): {}", decoders.size(), decoders);

        // If the first round left a list empty, testCommand returns at once and the lists stay
        // empty.
        testCommand(rate, rate.waitTime(), decoders, encoders, commandAbortTransaction);

        if (decoders.isEmpty() || encoders.isEmpty()) {
            log.log("Testing failed for Tcr version {}, audio rate {} and source {}", version, rate, source);
            return false;
        }

        log.log("Working encoders ({}): {}", encoders.size(), encoders);
        log.log("Working decoders ({}): {}", decoders.size(), decoders);

        // The majority filters below choose one encoder and a uniform decoder list from the
        // survivors.
        validAudioSource = source;
        validEncoder = filterEncoders(encoders);
        validDecoders = filterDecoders(decoders);
        // The version comes from the chosen encoder, not from the version argument.
        validTcrVersion = validEncoder.getTcrVersion();

        log.log("Valid audio source: {}", validAudioSource);
        log.log("Valid Tcr version: {}", validTcrVersion);
        log.log("Valid encoder: {}", validEncoder);
        log.log("Valid decoders: {}", validDecoders);

        return true;
    }

    /**
     * Sends the chosen command once with every encoder, then listens until the deadline for valid
     * replies. It returns the matched pairs and rewrites both lists in place to the distinct
     * encoders and decoders that matched; the returned null means the lists were empty on entry.
     */
    private List<AudioEncoderDecoderPair> testCommand(AudioRate rate, long waitTime, List<AudioDecoder> decoders, List<AudioEncoder> encoders, int command) throws CancellationException {
        checkCancelled();

        if (decoders.isEmpty() || encoders.isEmpty()) {
            return null;
        }

        //--------------
        // set decoders
        //--------------
        audioReader.setDecoders(decoders);

        //-------------------
        // start send frames
        //-------------------
        Command wucmd = null;

        Map<Command, AudioEncoder> successCommands = new HashMap<Command, AudioEncoder>();

        // Polls every 50 ms with no time limit; the loop ends only when the reader is ready or
        // when sleep throws CancellationException.
        if (!audioReader.isReady()) {
            log.log("Reader is NOT ready ");
            for (; ; ) {
                if (audioReader.isReady()) {
                    break;
                }
                log.log("waiting for ready...");
                sleep(50);
            }
        } else {
            log.log("Reader is ready");
        }

        // Drops frames queued before these commands, so they cannot be matched as replies.
        audioReader.clearFrameQueue();

        // The audio bytes of each sent command; a captured frame that equals one of them is
        // skipped rather than treated as a reply.
        List<byte[]> sent = new ArrayList<byte[]>();

        for (AudioEncoder encoder : encoders) {
            log.log("-----> {}", encoder);

            checkCancelled();

            switch (command) {
                case commandGetDeviceInfo:
                    wucmd = CommandFactory.getCommandFactory(encoder.getTcrVersion()).createGetDeviceInfoCommand();
                    break;
                case commandSetDeviceParameters:
                    wucmd = CommandFactory.getCommandFactory(encoder.getTcrVersion())
                            .createSetDeviceParametersCommand(orientation.getOrientation(), rate.getRate());
                    break;
                case commandAbortTransaction:
                    wucmd = CommandFactory.getCommandFactory(encoder.getTcrVersion()).createAbortTransactionCommand();
                    break;
                case commandGetServerData:
                    wucmd = CommandFactory.getCommandFactory(encoder.getTcrVersion()).createGetServerDataCommand();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown command type to test: " + command);
            }

            ((BaseCommand) wucmd).setMinimumPayloadLength(this.minimumCommandPayloadLength);

            this.send(wucmd, encoder);
            sent.add(wucmd.getAudioBytes());
            // Lets testFrame map a reply back to the encoder whose command it answers.
            successCommands.put(wucmd, encoder);

            this.sleep(sleepBetweenCommands); // sleep between commands to give Pebble time to process
        }

        //------------------
        // start get frames
        //------------------
        List<AudioEncoderDecoderPair> successPairs = new ArrayList<AudioEncoderDecoderPair>();

        Set<AudioDecoder> svSuccessDecoders = new HashSet<AudioDecoder>();
        Set<AudioEncoder> svSuccessEncoders = new HashSet<AudioEncoder>();
        // The last command built decides; a slow command adds the rate's extra time to the wait,
        // for example 1500 ms plus that extra.
        if (!wucmd.fastResponseTime()) { // only add extra time if we don't have a fast response time
            waitTime += rate.extraTime();
        }
        // An absolute deadline, so time spent handling frames counts against the wait.
        long tmedTime = System.currentTimeMillis() + waitTime;
        while (System.currentTimeMillis() < tmedTime) {
            checkCancelled();
            //-----------------------------------
            // if we have more than 1 success, done
            //-----------------------------------
            if (successPairs.size() > 1) {
                // Listening ends early once at least two pairs have matched, even before the
                // deadline.
                break;
            }
            // Checked again only after the whole batch has been handled, so one batch can add
            // several pairs past two.
            Iterable<AudioDecoderFrame> availableFrames = audioReader.getAudioDecoderFrames();
            for (AudioDecoderFrame frame : availableFrames) {
                checkCancelled();
                byte[] frb = frame.getFrame();
                boolean sentF = false;
                for (byte[] sf : sent) {
                    if (Arrays.equals(sf, frb)) {
                        sentF = true;
                        break;
                    }
                }
                if (sentF) {
                    continue;
                }

                // Frames of 4 bytes or fewer are dropped before the CRC check.
                if (frb.length <= 4) {
                    log.warn("Incoming frame length <= 4");
                    continue;
                }

                // The CRC is checked with the version of the decoder that produced the frame.
                if (!CrcUtil.hasValidCRC(frb, frame.getAudioDecoder().getTcrVersion())) {
                    log.warn("Incoming frame has invalid CRC");
                    continue;
                }

                // Null means no sent command accepted the frame; one frame yields at most one
                // pair.
                AudioEncoder testResult = testFrame(frame, successCommands);
                if (testResult != null) {
                    successPairs.add(new AudioEncoderDecoderPair(testResult, frame.getAudioDecoder()));
                    svSuccessDecoders.add(frame.getAudioDecoder());
                    svSuccessEncoders.add(testResult);
                }
            }
        }

        // Results go back through the caller's lists. They are filled from HashSets, so which
        // element ends up first is not defined.
        decoders.clear();
        decoders.addAll(svSuccessDecoders);
        encoders.clear();
        encoders.addAll(svSuccessEncoders);

        return successPairs;
    }

    /**
     * Returns the encoder whose command accepts the frame as its response, or null. Commands are
     * tried in HashMap key order, and the first match wins.
     */
    private AudioEncoder testFrame(AudioDecoderFrame frame, Map<Command, AudioEncoder> successCommands) throws CancellationException {
        for (Command c : successCommands.keySet()) {
            checkCancelled();

            // A command can only accept a frame decoded under its own TCR version.
            if (!c.isTcrVersion(frame.getAudioDecoder().getTcrVersion())) {
                log.warn("Incoming frame has incorrect tcr version");
                continue;
            }

            // A frame a command cannot parse is skipped for that command, and the others are still
            // tried.
            try {
                c.setAudioResponseBytes(frame.getFrame());
            } catch (Exception e) {
                log.warn("Only a warning: Could not set in command", e);
                continue;
            }

            // Verbose log.
            if (c.getId() == c.getResponseId()) {
                log.log("command response frame({}): {}", frame.getFrame().length, BaseEncoding.base16().encode(frame.getFrame()));
            }

            // A match needs a non-CRC-error result and a response id equal to the command id;
            // error results such as hardware faults still count, since they prove the audio path
            // works.
            if (c.getResult() != CommandResult.CRC_ERROR && c.getId() == c.getResponseId()) {
                if (c.getResult() == CommandResult.BATTERY_CRITICAL || c.getResult() == CommandResult.FIRMWARE_INVALID || c.getResult() == CommandResult.HARDWARE_ERROR
                        || c.getResult() == CommandResult.HARDWARE_INVALID || c.getResult() == CommandResult.KEYS_INVALID || c.getResult() == CommandResult.PEBBLE_UNKNOWN_ERROR) {
                    // Critical results become a DeviceIssue only for a StateManager listener;
                    // otherwise they are just logged. Either way the encoder is returned.
                    if (StateManager.class.isInstance(notificationListener)) {
                        notificationListener.notifyDeviceIssue(new DeviceIssue(DeviceIssueType.CRITICAL, c.getResult().toString()));
                    } else {
                        log.error("Pebble Issue: {}", c.getResult());
                    }

                }

                AudioEncoder encoder = successCommands.get(c);

                log.log("Test {} successful with: \n{}\n{}", c.getClass().getSimpleName(), frame.getAudioDecoder(), encoder);

                // The listener hears only about commands that also report success.
                if (commandListener != null && c.isSuccessful()) {
                    commandListener.successfulCommand(c);
                }

                return encoder;
            }

        }

        return null;
    }

    /**
     * Every send, not only a wakeup, moves lastWakeUp forward and defers the next wakeup by 30 s.
     */
    private void send(Command command, AudioEncoder encoder) throws CancellationException {
        checkCancelled();
        audioWriter.send(command, encoder);

        this.lastWakeUp = System.currentTimeMillis();
    }

    /**
     * Wakes the Pebble and then probes with get-device-info for every version and every rate in
     * AUDIO_RATE_VALUES, listening 1.5 s per probe. The first answering probe adds its pairs to
     * possibleSettings and ends startup.
     */
    private void sendStartup(TcrVersion... versions) throws CancellationException {
        log.log("----- > startup");
        try {
            // If a wakeup was skipped because of a recent send, no probing happens at all.
            if (!sendWakeup()) {
                return;
            }

            audioReader.setAudioSource(DEFAULT_AUDIO_SOURCE);

            if (!audioReader.isReady()) {
                log.log("Reader is NOT ready ");
                for (; ; ) {
                    if (audioReader.isReady()) {
                        break;
                    }
                    log.log("waiting for ready...");
                    sleep(50);
                }
            } else {
                log.log("Reader is ready");
            }

            // Null or empty means all versions, which is what scan passes when no setting is
            // pinned.
            if (versions == null || versions.length == 0) {
                versions = TcrVersion.values();
            }

            log.log("Startup with TcrVersions {}", Arrays.toString(versions));

            long startTimeOut = 0;

            // The deadline is the longest wakeup time among the probed versions.
            for (TcrVersion v : versions) {
                if (v.getWakeupTime() > startTimeOut) {
                    startTimeOut = v.getWakeupTime();
                }
            }

            long waitTime = WAKEUP_WAIT_TIME;

            long tmedTime = System.currentTimeMillis() + startTimeOut;
            // The deadline is checked only before each full pass, so a pass that starts just
            // before it still runs every probe, and a zero deadline runs none.
            while (System.currentTimeMillis() < tmedTime) {
                log.log("Checking for response!");
                for (TcrVersion v : versions) {
                    log.log("----- > {}", v);
                    List<AudioEncoder> encoders = Encoders.getEncoders(v);
                    for (AudioRate rate : Decoders.AUDIO_RATE_VALUES) {
                        log.log("----- > {}", rate);
                        checkCancelled();
                        // Decoders are fetched per rate, but encoders are reused across the rates
                        // of one version.
                        List<AudioEncoderDecoderPair> successPairs = testCommand(rate, waitTime, Decoders.getDecodersWithFilters(rate, v), encoders, commandGetDeviceInfo);

                        if (successPairs != null && !successPairs.isEmpty()) {
                            // With a pinned setting, a reply only confirms that the Pebble is
                            // awake, and the pinned setting stays the only candidate.
                            if (!useGivenSetting) {
                                for (AudioEncoderDecoderPair pair : successPairs) {
                                    addAudioSettingIfNotAlreadyThere(new AudioSettings(pair.getDecoder().getSettings(), pair.getEncoder().getSettings(), DEFAULT_AUDIO_SOURCE));
                                }
                            }
                            return;
                        }
                    }
                }
            }
        } finally {
            log.log("startup ----->");
        }
    }

    /**
     * Returns true after sending a wakeup with every encoder, or false without sending when the
     * last send was under 30 s ago.
     */
    private boolean sendWakeup() throws CancellationException {
        try {
            log.log("----- > wakeup");
            checkCancelled();
            // For example, with lastWakeUp at 10 000 ms and now at 25 000 ms, 25 000 − 30 000 = −5
            // 000 is less than 10 000, so the wakeup is skipped. A lastWakeUp of 0 lets it
            // through.
            if (System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(30) < lastWakeUp) {
                return false;
            } else {
                log.log("Sending Wakeup!");
                for (AudioEncoder on : Encoders.getEncoders()) {
                    checkCancelled();
                    Command command = CommandFactory.getCommandFactory(on.getTcrVersion()).createWakeupCommand();
                    send(command, on);
                    this.sleep(sleepBetweenCommands); // sleep between commands to give Pebble time to process
                }
                // A final 200 ms pause after the last wakeup, before any command follows.
                sleep(200);
                return true;
            }
        } finally {
            log.log("wakeup ----- >");
        }
    }

    /**
     * Checks cancellation before pausing; an interrupt ends the pause early, and execution
     * continues.
     */
    private void sleep(long time) throws CancellationException {
        checkCancelled();

        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Returns null unless a test has stored an encoder, a version and at least one decoder, and
     * builds the result from the first stored decoder.
     */
    public AudioSettings getAudioSettings() throws CancellationException {
        checkCancelled();

        if (validDecoders == null || validDecoders.isEmpty() || validEncoder == null || validTcrVersion == null) {
            return null;
        }

        AudioDecoder d = validDecoders.get(0);
        return new AudioSettings(d.getSettings(), validEncoder.getSettings(), validAudioSource);
    }

    public int getValidAudioSource() throws CancellationException {
        checkCancelled();

        return validAudioSource;
    }

    public TcrVersion getValidTcrVersion() throws CancellationException {
        checkCancelled();

        return validTcrVersion;
    }

    public AudioDecoder getValidDecoder() throws CancellationException {
        checkCancelled();

        if (this.validDecoders != null && !this.validDecoders.isEmpty()) {
            // A new decoder built from the first stored decoder's settings, not the stored
            // instance itself.
            return new AudioDecoder(validDecoders.get(0).getSettings());
        } else {
            return null;
        }
    }

    /**
     * The stored list itself, or null before a successful test.
     */
    public List<AudioDecoder> getValidDecoders() throws CancellationException {
        checkCancelled();

        return validDecoders;
    }

    public AudioEncoder getValidEncoder() throws CancellationException {
        checkCancelled();

        return this.validEncoder;
    }

    /**
     * Keeps the majority by inverted output and returns the first encoder left. For example, two
     * inverted and one plain encoder returns an inverted one; on a tie nothing is removed. It
     * throws on an empty list, but test only calls it with a non-empty one.
     */
    private AudioEncoder filterEncoders(List<AudioEncoder> encoders) throws CancellationException {
        checkCancelled();

        if (encoders.isEmpty()) {
            throw new IllegalStateException("There is no encoders to filter.");
        } else if (encoders.size() == 1) {
            return encoders.get(0);
        }

        int numInv = 0;
        int numNotInv = 0;

        for (AudioEncoder e : encoders) {
            if (e.getSettings().isInvertAudioOut()) {
                numInv++;
            } else {
                numNotInv++;
            }
        }

        // keep the majority kind (inverted or not inverted)
        Iterator<AudioEncoder> iterator = encoders.iterator();
        // Removes from the list passed in, which in test is the list narrowed by testCommand.
        while (iterator.hasNext()) {
            EncoderSettings es = iterator.next().getSettings();
            if (numNotInv > numInv && es.isInvertAudioOut()) {
                iterator.remove();
            } else if (numInv > numNotInv && !es.isInvertAudioOut()) {
                iterator.remove();
            }
        }

        return encoders.get(0);
    }

    /**
     * Same majority rule as filterEncoders, applied to inverted input. It returns the same list,
     * trimmed in place, and stored as validDecoders.
     */
    private List<AudioDecoder> filterDecoders(List<AudioDecoder> decoders) throws CancellationException {
        checkCancelled();

        if (decoders.isEmpty()) {
            throw new IllegalStateException("There is no decoders to filter.");
        } else if (decoders.size() == 1) {
            // A single decoder needs no vote, and the list is returned unchanged.
            return decoders;
        }

        int numInv = 0;
        int numNotInv = 0;

        for (AudioDecoder e : decoders) {
            if (e.getSettings().isInvertAudioIn()) {
                numInv++;
            } else {
                numNotInv++;
            }
        }

        // keep the majority kind (inverted or not inverted)
        Iterator<AudioDecoder> iterator = decoders.iterator();
        while (iterator.hasNext()) {
            DecoderSettings es = iterator.next().getSettings();
            if (numNotInv > numInv && es.isInvertAudioIn()) {
                iterator.remove();
            } else if (numInv > numNotInv && !es.isInvertAudioIn()) {
                iterator.remove();
            }
        }

        // On a tie, both kinds remain, so validDecoders can mix inverted and plain decoders.
        return decoders;
    }
}
