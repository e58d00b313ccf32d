/*
 * Drives a firmware upgrade of the connected Pebble. process() gets the image from the
 * FirmwareListener and rejects it unless the bytes after the header split into whole blocks. It
 * then probes the device with a firmware-update-done command to choose one of three paths: finish
 * an update that already happened, send blocks to a device sitting in its bootloader, or abort any
 * transaction, start the update and then send blocks. installFirmware streams the image block by
 * block with CRC retries, then probes again. firmwareUpdateDone aborts, refreshes the stored
 * device details and may raise a reboot alert. The fields set at the start of process() are shared
 * by every private step, and beforeSending adjusts every command this process sends.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.PebbleModel;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.FirmwareListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.error.PebbleNotConnectedException;
import com.lormevo.pebble.api.controller.BooleanController;
import com.lormevo.pebble.api.controller.ByteArrayController;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.controller.DefaultBooleanController;
import com.lormevo.pebble.api.controller.DefaultByteArrayController;
import com.lormevo.pebble.api.storage.ValueStore;
import com.lormevo.pebble.api.util.TimeUtil;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.command.CommandStatus;
import com.lormevo.pebble.commands.AbortTransactionCommand;
import com.lormevo.pebble.commands.FirmwareUpdateDoneCommand;
import com.lormevo.pebble.commands.GetDeviceInfoCommand;
import com.lormevo.pebble.commands.ProcessFirmwareBlockCommand;
import com.lormevo.pebble.commands.SetDeviceParametersCommand;
import com.lormevo.pebble.commands.StartFirmwareUpdateCommand;
import com.lormevo.pebble.commands.SupervisorGetStatusCommand;
import com.lormevo.pebble.tcr2.api.Firmware;
import com.lormevo.pebble.util.VersionUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Process which runs firmware upgrade.
 *
 */
public class FirmwareUpdateProcess extends AbortProcess {
    /**
     * Thirty seconds in milliseconds. Applied while extendedResponseTime is set, against the 6000
     * ms used otherwise.
     */
    private static final long EXTENDED_RESPONSE_TIME = 30 * 1000;
    
    private final FirmwareListener firmwareListener;

    private byte[] firmwareData;

    /**
     * Set in process() before any step runs. Later steps use it for header and block sizes and for
     * version-specific branches.
     */
    private TcrVersion tcrVersion;
    
    /**
     * Firmware version before the update. It gates the audio restart prompt, the bootloader
     * connect sequence and the reboot check in firmwareUpdateDone.
     */
    private String currentVersion;
    
    /**
     * Turned on after the audio power-cycle wait. Turned off by beforeSending once a
     * SetDeviceParametersCommand goes out.
     */
    private boolean extendedResponseTime = false;
    
    /**
     * Resolved from the "comms.prefix" configuration property in process(). Null until then.
     */
    private PebbleComms.Type commsType;
    
    private final CommandFactory commandFactory;

    /**
     * Returned by getFirmwareUpdateState. process() switches on it to pick the entry point.
     */
    enum FirmwareUpdateState {
        /**
         * We are not in the bootloader, we still have an old version
         * of the firmware
         */
        NOT_READY,
        
        /**
         * We are in the bootloader, we still have an old version
         * of the firmware
         */
        IN_BOOTLOADER,
        
        /**
         * We are not in the bootloader but we have an updated version
         * of the firmware
         */
        UPDATE_DONE
    }
    
    public FirmwareUpdateProcess(StateManager stateManager, PebbleComms pebbleComms, 
            FirmwareListener firmwareListener, CommandProcessor commandProcessor) {
        super("FirmwareUpdateProcess", stateManager, pebbleComms, commandProcessor);
        this.firmwareListener = firmwareListener;
        // Taken once from the processor and used to build every command in this process.
        this.commandFactory = commandProcessor.getCommandFactory();
    }
    
    @Override
    public void process() throws PebbleApiException {
        log.log("Starting Firmware update.");
        
        PebbleDetails pebbleDetails = stateManager.getPebbleDetails();
        
        log.log("Before Update: {}",
                pebbleDetails);
        
        // The details are dereferenced here, outside the try below, so process() needs them
        // present. A null value ends process() with an exception instead of a failure notification
        // and status change.
        currentVersion = pebbleDetails.getFirmwareVersion();
        
        tcrVersion = stateManager.getTcrVersion();
        
        // Ask the merchant software to provide the firmware data.
        ByteArrayController controller = 
                new DefaultByteArrayController(stateManager);
        firmwareListener.actionFirmwareData(
                controller);
        // Read immediately after the listener returns. Null stops the process before any command
        // is sent.
        firmwareData = controller.getBytes();
        if (firmwareData == null) {
            throw new PebbleApiException("No firmware data provided");
        }
        
        int fwHeaderSize = tcrVersion.getFirmwareHeaderSize();
        int fwBlockSize = tcrVersion.getFirmwareBlockSize();
        
        // AIR models override the sizes given by the TcrVersion. installFirmware repeats the same
        // override, so both places must stay in step.
        if(stateManager.getPebbleDetails().getPebbleModel() == PebbleModel.AIR) {

        	fwBlockSize = Firmware.FIRMWARE_ENCRYPTED_BLOCK_LEN;
        	fwHeaderSize = 332;
        }
        
        log.debug("firmwareData.length: {}", firmwareData.length);
        log.debug("firmwareHeaderSize: {}", fwHeaderSize);
        log.debug("firmwareData.length - firmwareHeaderSize: {}", firmwareData.length - fwHeaderSize);
        log.debug("firmwareBlockSize: {}", fwBlockSize);
        log.debug("(firmwareData.length - firmwareHeaderSize) % firmwareBlockSize: {}", (firmwareData.length - fwHeaderSize)
        		% fwBlockSize);

        // For a header of 332 bytes and block size B, an image of 332 + 3B bytes has remainder 0
        // and gives 3 blocks. One extra byte leaves remainder 1 and is rejected.
        if ((firmwareData.length - fwHeaderSize) 
        		% fwBlockSize > 0) {
            throw new PebbleApiException("Firmware data is corrupt");
        }
        
        commsType = PebbleComms.Type.find(stateManager.getConfiguration().getProperty("comms.prefix"));

        try {
            log.debug("Firmware update");
            
            // false lets the audio power-cycle prompt run on this first probe.
            FirmwareUpdateState state = getFirmwareUpdateState(false);
            switch (state) {
                case UPDATE_DONE:
                    // Firmware is already complete, just take one final action
                    log.debug("Firmware update - Update Done");
                    firmwareUpdateDone();
                    break;
                case IN_BOOTLOADER:
                    // Firmware can be installed
                    log.debug("Firmware update - In Bootloader");
                    installFirmware();
                    break;
                case NOT_READY:
                    // Procedure to receive the firmware needs to be started
                    log.debug("Firmware update - Not Ready");
                    startFirmwareUpdate();
                    break;
            }
        } catch (RuntimeException e) {
            log.error("Could not update firmware.", e);
            // The listener hears about the failure only while the API is still running and the
            // process was not cancelled. The end status is set to NOT_READY in every case.
            if (!stateManager.isPebbleApiShuttingdown() && 
                    !stateManager.isPebbleApiDestroyed() && 
                    !isCancelled()) {
                firmwareListener.notifyFirmwareUpdateFailed();
            }
            setEndStatus(Status.NOT_READY);
        }
    }
    
    /**
     * Discover the firmware update state.
     * 
     * @return The state of the update
     */
    private FirmwareUpdateState getFirmwareUpdateState(boolean overrideIgnoreFwUpdating) {
        logIdleTime();

        // Applies only to audio comms on V2 with firmware below 3.1.5, and only when not
        // overridden. installFirmware passes true so that the post-upload probe skips it.
        if (!overrideIgnoreFwUpdating && PebbleComms.Type.AUDIO == commsType &&
                tcrVersion == TcrVersion.V2 && VersionUtil.isLess(currentVersion, 3, 1, 5)) {
            log.log("Audio comms, alert user to remove power and let pebble restart.");
            BooleanController response;
            // Prompts again each time the controller answers false. For example, two refusals and
            // then an acceptance give three prompts.
            do {
                log.log("Asking to remove power.");
                response = new DefaultBooleanController(stateManager);
                firmwareListener.alertRemovePower(
                        response);
            } while (response.isFalse());
            firmwareListener.alertFirmwareUpdateRestart();
            log.log("Sleep 120s"); 
            // Two-minute pause. An interrupt ends it early without notice.
            sleep(120000);
            // From here on, commands get the 30-second response time until a
            // SetDeviceParametersCommand is sent.
            extendedResponseTime = true;
        }

        FirmwareUpdateDoneCommand updateDoneCommand = 
                commandFactory.createFirmwareUpdateDoneCommand();
        // A failed command whose result is INVALID_COMMAND means the device is not in the
        // bootloader. Any other failure falls through to the status check below.
        if (!execute(updateDoneCommand)) {
            if (CommandResult.INVALID_COMMAND.equals(
                    updateDoneCommand.getResult())) {
                // Not understanding the command is good, we are not
                // in the bootloader
                log.log("Not in the bootloader, so not ready");
                return FirmwareUpdateState.NOT_READY;
            }
        }
        // An INITIALIZATION status means the bootloader answered. Every result except SUCCESS only
        // logs its reason and then yields IN_BOOTLOADER.
        if (CommandStatus.INITIALIZATION.is(
                updateDoneCommand.getStatus())) {
            // Running the command is good, we are in the bootloader
            switch (updateDoneCommand.getResult()) {
                case KEYS_INVALID:
                case HARDWARE_INVALID:
                case SERVER_DEVICE_DISABLED:
                    log.log("In the bootloader due to a security event: {}",
                            updateDoneCommand.getResult());
                    break;

                case HARDWARE_ERROR:
                    log.log("In the bootloader due to an internal hardware failure: {}",
                            updateDoneCommand.getResult());
                    break;

                case FIRMWARE_INVALID:
                    log.log("In the bootloader due to an interrupted firmware update: {}",
                            updateDoneCommand.getResult());
                    break;

                case SUCCESS:
                    log.log("This or the previously interrupted firmware update was " +
                            "successfully validated and the Pebble will " +
                            "reboot and be ready for use. (A)");

                    // Blocks until the device has had time to reboot, before reporting the update
                    // as done.
                    waitForRestart();

                    return FirmwareUpdateState.UPDATE_DONE;
                default:
                    log.log("In the bootloader but don't know why: {}",
                            updateDoneCommand.getResult());
                    break;
            }
            return FirmwareUpdateState.IN_BOOTLOADER;
        } else {
            // Outside the bootloader, a successful command means the new firmware accepted it.
            if (updateDoneCommand.isSuccessful()) {
                // We are not in the bootloader, we appear to have a firmware
                log.log("This or the previously interrupted firmware update was " +
                        "successfully validated and the Pebble will " +
                        "reboot and be ready for use. (B)");

                waitForRestart();

                return FirmwareUpdateState.UPDATE_DONE;
            }
        }
        log.log("Not in the bootloader, thus not ready");
        // Reached when the command failed with some result other than INVALID_COMMAND and the
        // status was not INITIALIZATION.
        return FirmwareUpdateState.NOT_READY;
    }
    
    private boolean execute(Command command) {
        return commandProcessor.execute(command);
    }
    
    /**
     * Configures every command run in this process before it is sent.
     */
    @Override
    public void beforeSending(Command command) {
        // Runs for every command this process sends, so the response time and firmware-update flag
        // cover all of them.
        super.beforeSending(command);
        if (this.extendedResponseTime) {
            command.setExtendedResponseTime(
                    EXTENDED_RESPONSE_TIME);
            
            // The SetDeviceParametersCommand itself still gets 30 seconds. Commands after it fall
            // back to 6000 ms.
            if (SetDeviceParametersCommand.class.isInstance(command)) {
                // Turn off extended response time
                this.extendedResponseTime = false;
            }
        } else {
            command.setExtendedResponseTime(6000);
        }
        
        // We can be a little sneaky here and catch all commands
        // that will be run in this process.
        command.setFirmwareUpdate();
    }
    
    private void startFirmwareUpdate() {
        logIdleTime();

        log.log("Firmware update prep");
        // The bootloader connect, disconnect and status sequence runs only for V2 over non-audio
        // comms below 3.1.5. Its failures are only logged and never stop the update.
        if (TcrVersion.V2 == tcrVersion && PebbleComms.Type.AUDIO != commsType &&
                VersionUtil.isLess(currentVersion, 3, 1, 5)) {
            log.log("connect to bootloader");
            if (execute(commandFactory.createSupervisorConnectToBootloaderCommand())) {
                log.log("success");
            } else {
                log.log("fail");
            }
            sleep(100);
            log.log("disconnect from bootloader");
            if (execute(commandFactory.createSupervisorDisconnectFromBootloaderCommand())) {
                log.log("success");
            } else {
                log.log("fail");
            }
    
            // Five-second pause before asking the supervisor for its status.
            sleep(5000);
            log.log("get status");
            SupervisorGetStatusCommand sgsCommand = 
                    commandFactory.createSupervisorGetStatusCommand();
            if (execute(sgsCommand)) {
                log.log("success");
                log.log("State={}", sgsCommand.getCurrentState());
                log.log("Battery Voltage={}", sgsCommand.getBatteryVoltage());
                // A value of -1 is logged as N/A rather than as a number.
                log.log("Charge Status={}", sgsCommand.getChargeStatus() == -1 ? "N/A" : sgsCommand.getChargeStatus());
                log.log("Temperature={}", sgsCommand.getTemperature() == -1 ? "N/A" : sgsCommand.getTemperature());
                log.log("Usb Status={}", sgsCommand.getUsbStatus() == -1 ? "N/A" : sgsCommand.getUsbStatus());
            } else {
                log.log("fail");
            }
        }
        // Abort in case the Pebble is in some weird transaction status
        AbortTransactionCommand abortCommand = 
                commandFactory.createAbortTransactionCommand();
        // A failed abort throws, so the update never starts without this step succeeding.
        if (execute(abortCommand)) {
            // We were able to contact the Pebble and it was in the right state,
            // now we can notify the DeviceInformation
            if (stateManager.getPebbleDetails() == null) {
                stateManager.notifyPebbleDetails(
                        abortCommand.getPebbleDetails());
            }
        } else {
            throw new PebbleApiException("Could not run Abort");
        }

        log.log("Firmware update start");
        // Start firmware update
        StartFirmwareUpdateCommand startFirmwareUpdateCommand = 
                commandFactory.createStartFirmwareUpdateCommand();
        if (commandProcessor.executeAndProcess(startFirmwareUpdateCommand)) {
            // Only V1 waits for the bootloader. Other versions go straight to sending blocks.
            if (startFirmwareUpdateCommand.isTcrVersion(TcrVersion.V1)) {
                waitForBootloader();
            }

            log.log("Pebble is ready for firmware data");
            installFirmware();
        } else {
            throw new PebbleApiException("Failed to configure pebble for firmware update");
        }
    }
    
    private void logIdleTime() {
        ValueStore valueStore = stateManager.getValueStore();
        long lastConnect = valueStore.loadLong(ValueStore.Key.LAST_CONNECT_TIME.name());
        long lastDisconnect = valueStore.loadLong(ValueStore.Key.LAST_DISCONNECT_TIME.name());
        // -1 from the store is treated as "not recorded". For example, a connect at 10000 and a
        // disconnect at 4000 log 6000 ms, formatted by TimeUtil.
        if (lastConnect != -1L && lastDisconnect != -1L) {
            log.warn("Pebble idle time: {}",
                    TimeUtil.getTime(lastConnect - lastDisconnect));
        } else {
            log.warn("Pebble idle time: Unknown");
        }
    }
    
    /**
     * Execute the getDeviceInfo command until the status is 
     * Initialization and result is Success, or up to 10 times.  If this
     * does not work, we jump into installFirmware() regardless.
     */
    private void waitForBootloader() {
        sleep(1000);
        int loop = 0;
        GetDeviceInfoCommand info;
        // Worst case is one initial second plus ten tries one second apart, about 11 seconds. The
        // command's outcome is not returned.
        do {
            log.log("In waiting for boot loader loop {}", loop);
            loop++;
            sleep(1000);
            
            info = commandFactory.createGetDeviceInfoCommand();
            execute(info);
        } while (loop < 10 && (!info.isSuccessful() || !CommandStatus.INITIALIZATION.is(info.getStatus())));
    }
    
    /**
     * Execute the getDeviceInfo command until the result is Success.
     * If this does not work, give up.
     */
    private void waitForRestart() {
    	log.debug("waitForRestart called");
    	
        firmwareListener.alertFirmwareUpdateRestart();
        
        // The model is checked before comparing, and the details themselves must be present. AIR
        // waits 20 + 60 + 15 = 95 seconds, while other or unknown models wait 20 seconds.
        if(stateManager.getPebbleDetails().getPebbleModel() != null) { 
	        if(stateManager.getPebbleDetails().getPebbleModel() == PebbleModel.AIR) {
	        	log.debug("Waiting for gatt to catch up");
	        	sleep(20000);
	        	log.debug("Waiting Restart");
	            sleep(60000);
	        	log.debug("Waiting Boot up");
	            sleep(15000);
	        } else {
	            sleep(20000);
	        }
        } else {
            sleep(20000);
        }
        
        int loop = 0;
        
        int connectionLoop = 0;
        
        
        // Attempting to reconnect if we are not connected after the firmware update
        while(!commandProcessor.isConnected() && !(connectionLoop > 2)) {
	        log.debug("Pebble is not connected, attempting reconnect");
        	connectionLoop++;
        	
        	try {
        		commandProcessor.reconnectComms();
        	} catch (PebbleApiException e) {
        		
        		log.debug("");
        		
        		if(connectionLoop == 3 ) {
        			throw new PebbleNotConnectedException();
        		}
        	}
        	
        }
        
        GetDeviceInfoCommand info;
        // Up to five device-info polls 1.5 seconds apart, stopping early on success or
        // cancellation. The outcome is not checked, so callers report the update as done either
        // way.
        do {
            log.log("In waiting for restart loop {}", loop);
            loop++;
            sleep(1500);
            
            info = commandFactory.createGetDeviceInfoCommand();
            info.setSuppressNoResponseAlert();
            execute(info);
            
            
        } while (!isCancelled() && loop < 5 && !info.isSuccessful());
    }
    
    private void installFirmware() {
        try {
            long startTime = System.currentTimeMillis();
            
            log.debug("Firmware update (Install).");
            // Send blocks until they have all been sent
            // Send each block and skip over the header
            ByteArrayInputStream is = new ByteArrayInputStream(firmwareData);
            
            // Recomputed with the same AIR override as in process(), so the header skip and block
            // count match the earlier validation.
            int fwHeaderSize = tcrVersion.getFirmwareHeaderSize();
            int fwBlockSize = tcrVersion.getFirmwareBlockSize();
            
            if (stateManager.getPebbleDetails().getPebbleModel() == PebbleModel.AIR) {
                fwBlockSize = Firmware.FIRMWARE_ENCRYPTED_BLOCK_LEN;
                fwHeaderSize = 332;
            }

            // Discards the header bytes so that the stream starts at the first block.
            is.read(new byte[fwHeaderSize]);
            // For example, an image of 332 + 3B bytes with block size B gives 3 total blocks.
            int totalBlocks = (firmwareData.length - fwHeaderSize) / fwBlockSize;
            log.debug("Total Firmware blocks: {}", totalBlocks);
            int sentBlocks = 0;
            // The earlier remainder check means each read fills a whole block, so the loop sends
            // exactly totalBlocks blocks.
            while (is.available() > 0) {
                byte[] block = new byte[fwBlockSize];
                is.read(block);
                    
                // Send, with some retry during which we check for cancellation
                sentBlocks ++;
                boolean retry = false;
                do {
                    // Checked before every attempt, including retries. Cancellation or a lost
                    // connection aborts mid-image with CancellationException.
                    if (isCancelled() || !commandProcessor.isConnected()) {
                        // The process has been cancelled, stop here
                        throw new CancellationException(
                                "Process is cancelled while doing firmware update.");
                    }
                    ProcessFirmwareBlockCommand processFirmwareBlockCommand = 
                            commandFactory.createProcessFirmwareBlockCommand(block);

                    log.debug("Executing Process Firmware Block Command {}/{}", sentBlocks, totalBlocks);
                    
                    if (!execute(processFirmwareBlockCommand)) {
                        // CRC_ERROR resends the same block with no limit on retries.
                        // FIRMWARE_INVALID raises a comms alert and stops. Any other result stops
                        // with the block index in the message.
                        switch (processFirmwareBlockCommand.getResult()) {
                            case CRC_ERROR:
                                // We can retry
                                retry = true;
                                break;
                            case FIRMWARE_INVALID:
                                stateManager.alertCommsError(CommsError.PEBBLE_FIRMWARE_INVALID);
                                throw new PebbleApiException("The firmware is invalid.");
                            default:
                                throw new PebbleApiException("Failed to load block : " + 
                                        sentBlocks + " of" + totalBlocks + " with Result " + processFirmwareBlockCommand.getResult());
                        }
                    } else {
                        retry = false;
                    }
                } while (retry);
                // Reported after each block is accepted, for example (1, 3), (2, 3), (3, 3).
                firmwareListener.notifyFirmwareBlocks(
                        sentBlocks,
                        totalBlocks);
                // We can send updates to the UI
                long endTime = System.currentTimeMillis();
                log.debug("Firmware data blocks sent in {}",
                        TimeUtil.getTime(endTime - startTime));
            }
            // Check the state of the bootloader.  It should say
            // Update Done
            if (FirmwareUpdateState.UPDATE_DONE.equals(getFirmwareUpdateState(true))) {
                firmwareUpdateDone();
            } else {
                throw new PebbleApiException("Failed to do firmware update, please try again");
            }
        } catch (IOException e) {
            throw new PebbleApiException("Could not update firmware. " + e.getMessage(), e);
        }
    }
    
    private void firmwareUpdateDone() {
        // Cancellation is only logged, and the completion steps still run.
        if (isCancelled()) {
            log.debug("Process cancelled.");
        }
        
        firmwareListener.alertFirmwareUpdateComplete();
        
        executeAbort();

        PebbleDetails pebbleDetails = getPebbleDetails();

        // Stores the details returned by the inherited getPebbleDetails, which are also used for
        // the reboot check below.
        stateManager.notifyPebbleDetails(pebbleDetails);

        // The reboot alert fires only when the old version is at or below the reboot version and
        // the new one is at or above it. For example, moving from below that version to exactly it
        // triggers the alert.
        if(VersionUtil.isLessOrEqual(currentVersion, VersionUtil.firmwareRebootVersion[0], VersionUtil.firmwareRebootVersion[1], VersionUtil.firmwareRebootVersion[2])) {
            if(VersionUtil.isGreaterOrEqual(pebbleDetails.getFirmwareVersion(), VersionUtil.firmwareRebootVersion[0], VersionUtil.firmwareRebootVersion[1], VersionUtil.firmwareRebootVersion[2])) {
                // The update crossed the reboot version, alert that a reboot is required
                stateManager.alertFirmwareRequireReboot(); 	
            }

        }
        log.debug("Firmware update done.");
    }
    
    /**
     * Swallowing InterruptedException means the pause can end early, and the thread's interrupt
     * status is left cleared.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Ignore
        }
    }
}
