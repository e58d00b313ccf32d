/*
 * Brings up a Pebble connection and decides the API's end status. process checks for cancellation
 * before and after the link step. It records the connect time, logs idle time against the last
 * disconnect, and can try a quick start that reuses the device's existing merchant setup. It then
 * publishes Pebble and supervisor details, may raise a firmware reboot alert and sets the display
 * orientation. Finally it either leaves the end status alone or sets it to waiting-for-firmware or
 * NOT_READY, and processException and finish turn that status into disconnect, paired, and active
 * or inactive notifications.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.DisplayOrientation;
import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.SupervisorDetails;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.PebbleApi;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.controller.DefaultStringController;
import com.lormevo.pebble.api.controller.StringController;
import com.lormevo.pebble.api.storage.ValueStore;
import com.lormevo.pebble.api.util.TimeUtil;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.commands.GetDeviceStatusCommand;
import com.lormevo.pebble.commands.GetMerchantInfoCommand;
import com.lormevo.pebble.commands.SetDeviceParametersCommand;
import com.lormevo.pebble.util.VersionUtil;

public class PebbleConnectedProcess extends AbortProcess {

    private final ServerComms serverComms;
    private final PebbleApi pebbleApi;
    private final UserInformation userInformation;

    public PebbleConnectedProcess(final StateManager stateManager,
            final UserInformation userInformation,
            final PebbleComms pebbleComms,
            final CommandProcessor commandProcessor,
            final ServerComms serverComms,
            final PebbleApi pebbleApi,
            final DisplayOrientation orientation) {
        super("PebbleConnectedProcess", stateManager, pebbleComms, commandProcessor);

        this.serverComms = serverComms;
        this.pebbleApi = pebbleApi;
        this.userInformation = userInformation;

        // Connecting and the requested orientation are announced at construction; setOrientation
        // later reads the orientation back from the state manager.
        stateManager.notifyPebbleApiConnecting();
        stateManager.notifyDisplayOrientation(orientation);
    }

    @Override public void process() throws PebbleApiException {
        log.log("Start connect process");

        if (isCancelled()) {
            log.log("Connecting cancelled (before Pebble connect)");
            return;
        }

        if (!pebbleComms.isConnected()) {
            log.log("Connecting Pebble");
            pebbleComms.notifyPebbleConnected();

            ValueStore vs = stateManager.getValueStore();
            // The connect time is stored and then read back, so lastConnected is the value just
            // written. Idle time is that value minus the last disconnect time, which
            // PebbleDisconnectedProcess records. For example, a disconnect stored at 1,000,000 ms
            // and a connect at 1,060,000 ms give 60,000 ms to format. If either load returns -1,
            // the idle time is logged as unknown.
            vs.storeLong(ValueStore.Key.LAST_CONNECT_TIME.name(), System.currentTimeMillis());

            long lastConnected = vs.loadLong(ValueStore.Key.LAST_CONNECT_TIME.name());
            long lastDisconnected = vs.loadLong(ValueStore.Key.LAST_DISCONNECT_TIME.name());
            if (lastConnected != -1 && lastDisconnected != -1) {
                log.log("Pebble idle time: {}",
                        TimeUtil.getTime(lastConnected - lastDisconnected));
            } else {
                log.log("Pebble idle time: Unknown");
            }

        }

        if (isCancelled()) {
            log.log("Connecting cancelled (after Pebble connect)");
            return;
        }

        boolean quickStart = false;

        boolean tcrV2 = TcrVersion.V2.equals(stateManager.getTcrVersion());

        // A quick start is tried only for TCR V2 devices with PebbleConnect.quick.start set to
        // true; otherwise the full Pebble details are read.
        if (tcrV2
                && stateManager.getConfiguration()
                        .getBooleanProperty("PebbleConnect.quick.start", false)) {
            log.log("Checking whether the pebble is set for the merchant");

            GetDeviceStatusCommand statusCommand =
                    commandProcessor.getCommandFactory().createGetDeviceStatusCommand();
            boolean statusRetrievalResult = commandProcessor.execute(statusCommand, true);

            // A quick start needs three things in turn: the status command succeeds, the device
            // reports READY, and the merchant number it holds equals the one the user supplies
            // through the controller.
            if (statusRetrievalResult && statusCommand
                    .isDeviceStatus(GetDeviceStatusCommand.State.READY)) {

                // Now we need to get the information on the merchant & check it matches the current merchant
                GetMerchantInfoCommand merchantInfoCommand =
                        commandProcessor.getCommandFactory().createGetMerchantInfoCommand();
                if (commandProcessor.execute(merchantInfoCommand, true)) {

                    StringController merchantController = new DefaultStringController(stateManager);
                    userInformation.actionMerchantNumber(merchantController);

                    quickStart = merchantInfoCommand.getMerchantNumber()
                            .equals(merchantController.getString());

                    if (quickStart) {
                        log.log("Pebble configured for merchant {}",
                                merchantInfoCommand.getMerchantName());
                    }
                }

            } else if (CommandResult.NO_RESPONSE == statusCommand.getResult()
                    && !commandProcessor.isConnected()) {
                // When the status command got no response and the command processor has lost its
                // link, the process sets NOT_READY and reports the disconnect. It still carries on
                // to the details step below.
                log.log("Pebble connection failed (A)");
                setEndStatus(Status.NOT_READY);
                pebbleApi.notifyPebbleDisconnected();
            }
        }

        PebbleDetails details;

        log.log("Set Pebble details");
        // A quick start reads details with getOldSchoolPebbleDetails(false) instead of
        // getPebbleDetails. A null result from either path leads to the bootloader or failure
        // branch at the end.
        if (quickStart) {
            details = getOldSchoolPebbleDetails(false);

        } else {
            details = getPebbleDetails();
        }

        stateManager.notifyPebbleDetails(details);

        SupervisorDetails supervisorDetails = getSupervisorDetails();
        if (supervisorDetails != null) {
            log.log("Got the supervisor details = " + supervisorDetails.toString());
        }

        stateManager.notifySupervisorDetails(supervisorDetails);

        // Setting Testing.Ignore.Versions to true skips the firmware reboot alert. The alert also
        // needs details with a supervisor version, which VersionUtil compares with the firmware
        // version.
        boolean suppressAlerts = stateManager.getConfiguration()
                .getBooleanProperty("Testing.Ignore.Versions", false);

        if (!suppressAlerts
                && details != null && details.getSupervisorVersion() != null
                && VersionUtil
                .isLess(details.getSupervisorVersion(), details.getFirmwareVersion(), 2)) {
            stateManager.alertFirmwareRequireReboot();
        }

        // Only a quick start logs in to the server here, and it does so with
        // EncryptedPebbleData.NULL.
        if (quickStart) {
            serverComms.login(EncryptedPebbleData.NULL);
        }

        // The success flag from setOrientation is not used, and orientation is attempted whatever
        // the details outcome.
        setOrientation();

        if (details != null) {
            log.log("Pebble connection done");

        } else if (isPebbleInBootloader()) {
            log.log("Pebble in bootloader");
            setEndStatus(Status.WAITING_FOR_FIRMWARE_UPDATE);

        } else {
            log.log("Pebble connection failed (B)");
            setEndStatus(Status.NOT_READY);
            pebbleApi.notifyPebbleDisconnected();
        }

    }

    /**
     * Sends a parameters command that combines the requested orientation with the link's audio
     * rate, but only when the Pebble is connected and the orientation is not TOP. It returns false
     * when nothing was sent, and otherwise whether the command succeeded.
     */
    private boolean setOrientation() {
        log.log("Display orientation must be {}", stateManager.getDisplayOrientation());

        if (pebbleComms.isConnected() && !DisplayOrientation.TOP
                .equals(stateManager.getDisplayOrientation())) {

            SetDeviceParametersCommand setParametersCommand =
                    commandProcessor.getCommandFactory()
                            .createSetDeviceParametersCommand(
                                    stateManager.getDisplayOrientation().getOrientation(),
                                    pebbleComms.getAudioRate().getRate()
                            );

            return pebbleComms.sendCommand(setParametersCommand).isSuccessful();

        }

        return false;
    }

    @Override protected void processCancelled() {
        setEndStatus(Status.NOT_READY);
    }

    /**
     * A READY end status is first lowered to NOT_READY. A failure that reaches here therefore
     * leaves any other status, such as waiting-for-firmware, unchanged, or ends at NOT_READY with
     * the Pebble reported disconnected.
     */
    @Override protected void processException(final Throwable t) {
        super.processException(t);

        if (getEndStatus() == Status.READY) {
            setEndStatus(Status.NOT_READY);
        }

        if (getEndStatus() == Status.NOT_READY) {
            pebbleComms.notifyPebbleDisconnected();
        }
    }

    /**
     * Paired state is published on every finish; then READY means active and every other end
     * status means inactive.
     */
    @Override protected void finish() throws PebbleApiException {
        super.finish();

        stateManager.notifyDevicePaired(isPaired());

        if (Status.READY == getEndStatus()) {
            stateManager.notifyPebbleApiActive();
        } else {
            stateManager.notifyPebbleApiInactive();
        }
    }
}
