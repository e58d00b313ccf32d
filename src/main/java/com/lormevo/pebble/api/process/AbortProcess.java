/*
 * Runs an abort on the connected device and the configuration exchange that follows, as a
 * BaseProcess that also listens to command outcomes. processInit registers the listener and reads
 * whether pin pairing is needed. The listener callbacks keep the latest abort or command 9, and
 * the server-comms hooks send the certificate and store remote pin data for the
 * pebble.configuration service. executeAbort runs the abort, processConfig hands the kept command
 * to the command processor and clears both, and finish removes the listener. Subclasses call
 * executeAbort, getPebbleDetails or getEncryptedPebbleData, and processDestroy then runs
 * processConfig.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.PebbleModel;
import com.lormevo.pebble.SecurityMode;
import com.lormevo.pebble.SupervisorDetails;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.ConfigServiceResponseData;
import com.lormevo.pebble.api.comms.DefaultEncryptedPebbleData;
import com.lormevo.pebble.api.comms.PebbleCommandListener;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.comms.error.PebbleNotConnectedException;
import com.lormevo.pebble.api.pog.PinOnGlass;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.command.CommandStatus;
import com.lormevo.pebble.commands.AbortTransactionCommand;
import com.lormevo.pebble.commands.GetDeviceInfoCommand;
import com.lormevo.pebble.commands.GetFirmwareInfoCommand;
import com.lormevo.pebble.commands.ProcessServerDataCommand;
import com.lormevo.pebble.commands.SupervisorGetStatusCommand;

/**
 * The process used for abort.
 */
public abstract class AbortProcess extends BaseProcess implements PebbleCommandListener {

	/**
	 * Kept abort command: null until executeAbort creates one or a command 17 succeeds, and nulled
	 * again by processConfig, a successful command 9 or any successful code other than 0, 1, 2 and
	 * 8.
	 */
	private AbortTransactionCommand abortTransactionCommand;
	/**
	 * Kept on any command 9 outcome, success or failure, so processConfig processes it instead of
	 * the abort command.
	 */
	private ProcessServerDataCommand processServerDataCommand;
	
	/**
	 * Cached device details; once set, getPebbleDetails returns them without sending any command.
	 */
	private PebbleDetails pebbleDetails;

	/**
	 * True while pairing is still needed: read from mustPair at init and after a clear, and set
	 * false once setRemotePinData accepts the server's data.
	 */
	private boolean pair;

	private final PinOnGlass pinOnGlass;

	protected final PebbleComms pebbleComms;

	protected final CommandProcessor commandProcessor;

	/**
	 * The shorter constructors default the listener to null and the end status to READY.
	 */
	public AbortProcess(String prefix, StateManager stateManager, PebbleComms pebbleComms, CommandProcessor commandProcessor) {
		this(prefix, stateManager, pebbleComms, null, commandProcessor, Status.READY);
	}
	
	public AbortProcess(String prefix, StateManager stateManager, PebbleComms pebbleComms, ProcessListener processListener, CommandProcessor commandProcessor) {
		this(prefix, stateManager, pebbleComms, processListener, commandProcessor, Status.READY);
	}

	public AbortProcess(String prefix, StateManager stateManager, PebbleComms pebbleComms, CommandProcessor commandProcessor, Status endStatus) {
		this(prefix, stateManager, pebbleComms, null, commandProcessor, endStatus);
	}

	public AbortProcess(String prefix, StateManager stateManager, PebbleComms pebbleComms, ProcessListener processListener, CommandProcessor commandProcessor, Status endStatus) {
		super(prefix, stateManager, processListener, endStatus);
		this.pebbleComms = pebbleComms;
		this.commandProcessor = commandProcessor;
		// Read once here into a final field, so this process keeps the same PinOnGlass for its
		// whole run.
		this.pinOnGlass = stateManager.getPinOnGlass();
	}

	@Override
	public void processInit() throws PebbleApiException {
		// finish removes this listener again, even when super.finish throws.
		pebbleComms.setCommandListener(this);
		pair = pinOnGlass.mustPair();
	}
	
	/**
	 * Keeps the abort or process server data command whose server data is
	 * processed later in {@link #processConfig()}; commands 0, 1, 2 and 8
	 * leave the kept commands unchanged.
	 */
	@Override
	public void successfulCommand(Command command) {
		log.log("successfulCommand {}", command);
		switch (command.getCommand()) {
			case 0:
			case 1:
			case 2:
			case 8:
				break;
			// A successful abort drops any kept command 9, so processConfig goes back to
			// processing the abort.
			case 17:
				abortTransactionCommand = (AbortTransactionCommand)command;
				processServerDataCommand = null;
				break;
			case 9:
				processServerDataCommand = (ProcessServerDataCommand)command;
				abortTransactionCommand = null;
				break;
			// Any other successful command drops both, which makes processConfig do nothing.
			default:
				abortTransactionCommand = null;
				processServerDataCommand = null;
				break;
		}
	}

	@Override
	public void unsuccessfulCommand(Command command) {
		log.log("unsuccessfulCommand {}", command);
		switch (command.getCommand()) {
			case 0:
			case 1:
			case 2:
			case 8:
				break;
			// A failed command 9 is kept and the abort command is left alone, so processConfig
			// still processes it and its FIRMWARE_UPDATE_REQUIRED result can pick
			// WAITING_FOR_FIRMWARE_UPDATE.
			case 9:
				processServerDataCommand = (ProcessServerDataCommand)command;
				break;
			default:
				break;
		}
	}

	protected boolean isPaired() {
		return pinOnGlass.isPaired();
	}
	
	@Override
	public boolean beforeServerComms(String serviceId, ServiceRequestData requestData) {
		if ("pebble.configuration".equals(serviceId)) {
			// Only when neither the process server data command nor the abort transaction command is waiting on
			// anything but server data, process any remote pin details.
			if (processServerDataCommand != null && !CommandStatus.PENDING_DATA.is(processServerDataCommand.getStatus())) {
				// In these cases the method returns false and super is not called; other service
				// ids go straight to super.
				return false;
			}
			if (abortTransactionCommand != null && !CommandStatus.PENDING_DATA.is(abortTransactionCommand.getStatus())) {
				return false;
			}
			stateManager.notifyStatus(Status.CONFIGURATION);
			if (pair) {
				// Asked for only while pair is true, so an implementation whose mustPair is false
				// never has to supply a certificate.
				requestData.setBase64RemotePinCertificate(pinOnGlass.getBase64RemotePinCertificate());
			}
		}

		return super.beforeServerComms(serviceId, requestData);
	}

	@Override
	public void afterServerComms(String serviceId, ServiceResponseData serviceResponseData) {
		super.afterServerComms(serviceId, serviceResponseData);
		if ("pebble.configuration".equals(serviceId)) {
			ConfigServiceResponseData responseData = (ConfigServiceResponseData) serviceResponseData;
			// A clear request wins over pairing: pin data is wiped and pair is read again, because
			// after clearing the implementation decides anew whether pairing is needed.
			if (responseData.isClearPinData()) {
				pinOnGlass.clearPinData();
				pair = pinOnGlass.mustPair();
			} else if (pair) {
				// If the data is rejected, pair stays true, so the next configuration call sends
				// the certificate again.
				if (pinOnGlass.setRemotePinData(responseData.getRemotePinData())) {
					pair = false;
				}
			}
		}
	}

	/**
	 * Connected to the Pebble and issue a abort command.
	 * 
	 * @return true if the abort was successful or the battery is critical.
	 * @throws PebbleApiException
	 */
	protected final boolean executeAbort() throws PebbleApiException {
		checkCompleted();
		// These states return false without changing the end status.
		if (stateManager.isPebbleApiDisconnecting() || stateManager.isPebbleApiShuttingdown() || stateManager.isPebbleApiDestroyed()) {
			log.log("Pebble Api Dead or Dieing, cannot do anything, leave!");
			return false;
		}
		// NOT_READY is set before throwing so BaseProcess.finish reports it.
		if (!commandProcessor.isConnected()) {
			setEndStatus(Status.NOT_READY);
			throw new PebbleNotConnectedException();
		}
		// A command kept from an earlier call or from the listener is reused and executed only if
		// it has not run yet.
		if (abortTransactionCommand == null) {
			abortTransactionCommand = commandProcessor.getCommandFactory().createAbortTransactionCommand();
		}
		if (!abortTransactionCommand.isExecuted()) {
			commandProcessor.execute(abortTransactionCommand);
		}
		// Success reports supervisor details, even null ones, and returns true.
		// FIRMWARE_UPDATE_REQUIRED sets WAITING_FOR_FIRMWARE_UPDATE and returns false.
		// BATTERY_CRITICAL sets NOT_READY but returns true. Any other result sets NOT_READY and
		// throws.
		if (abortTransactionCommand.isSuccessful()) {
			// Fetch device status
			SupervisorDetails supervisorDetails = getSupervisorDetails();
			if (supervisorDetails != null) {
				log.log("Got the supervisor details after abort = " + supervisorDetails.toString());
			}
			stateManager.notifySupervisorDetails(supervisorDetails);
			return true;
		} else if (CommandResult.FIRMWARE_UPDATE_REQUIRED.equals(abortResult())) {
			setEndStatus(Status.WAITING_FOR_FIRMWARE_UPDATE);
		} else if (CommandResult.BATTERY_CRITICAL.equals(abortResult())) {
			setEndStatus(Status.NOT_READY);
			return true;
		} else if (abortTransactionCommand.getTcrVersion() == TcrVersion.V1 && CommandResult.INVALID_COMMAND.equals(abortResult()) && CommandStatus.INITIALIZATION.is(abortTransactionCommand.getStatus())) {
			setEndStatus(Status.WAITING_FOR_FIRMWARE_UPDATE);
		} else {
			setEndStatus(Status.NOT_READY);
			throw new PebbleApiException("Unable to execute abort.");
		}

		return false;
	}

	/**
	 * If the processServerDataCommand is not null, then process that,
	 * otherwise process the successful abortTransactionCommand.
	 * 
	 * @throws PebbleApiException
	 */
	protected final void processConfig() throws PebbleApiException {
		// Nothing happens unless comms are connected and the kept abort succeeded; a kept command
		// 9 takes priority over the abort.
		if (pebbleComms.isConnected() && abortTransactionCommand != null && abortTransactionCommand.isSuccessful()) {

			// Details are cached before the finally block nulls the abort command, so
			// getPebbleDetails can still return them afterwards.
			if (pebbleDetails == null) {
				pebbleDetails = abortTransactionCommand.getPebbleDetails();
			}

			try {
				if (processServerDataCommand != null) {
					commandProcessor.process(processServerDataCommand);
				} else {
					commandProcessor.process(abortTransactionCommand);
				}
			} catch (PebbleApiException pae) {
				// A command 9 that failed with FIRMWARE_UPDATE_REQUIRED ends in
				// WAITING_FOR_FIRMWARE_UPDATE; every other failure, including one from the abort
				// command, ends NOT_READY; the exception is rethrown either way.
				if (processServerDataCommand != null && processServerDataCommand.getResult() == CommandResult.FIRMWARE_UPDATE_REQUIRED) {
					setEndStatus(Status.WAITING_FOR_FIRMWARE_UPDATE);
				} else {
					setEndStatus(Status.NOT_READY);
				}
				throw pae;
			} finally {
				// null the process server data command so that if the abort
				// needs to be executed again, it'll start from the abort trans.
				abortTransactionCommand = null;
				processServerDataCommand = null;
			}
		}
	}

	/**
	 * Null when no abort is kept; callers write CONSTANT.equals(abortResult()), so null simply
	 * counts as no match.
	 */
	protected final CommandResult abortResult() {
		return abortTransactionCommand == null ? null : abortTransactionCommand.getResult();
	}

	protected final boolean isPebbleInBootloader() {
		if (abortTransactionCommand == null) {
			return false;
		}
		return CommandStatus.INITIALIZATION.is(abortTransactionCommand.getStatus());
	}
	
	protected final boolean isAbortSuccessful() {
		return CommandResult.SUCCESS.equals(abortResult());
	}

	/**
	 * True only while an abort is kept; processConfig and the listener can null it, so this can
	 * turn false again.
	 */
	protected final boolean hasExecutedAbort() {
		return abortTransactionCommand != null;
	}

	protected final SupervisorDetails getSupervisorDetails() {
        log.log("get status");
        // Supervisor status is queried only for TcrVersion V2 over a comms type, taken from the
        // comms.prefix property, other than AUDIO; otherwise the result is null.
        PebbleComms.Type commsType = PebbleComms.Type.find(stateManager.getConfiguration().getProperty("comms.prefix"));
        SupervisorGetStatusCommand supervisorGetStatusCommand = null;
        if (stateManager.getTcrVersion() ==TcrVersion.V2 && PebbleComms.Type.AUDIO != commsType) {
            supervisorGetStatusCommand = commandProcessor.getCommandFactory().createSupervisorGetStatusCommand();
            if (commandProcessor.execute(supervisorGetStatusCommand)) {
                log.log("success");
                log.log("State={}", supervisorGetStatusCommand.getCurrentState());
                log.log("Battery Voltage={}", supervisorGetStatusCommand.getBatteryVoltage());
                // A value of -1 for charge, temperature or USB status is logged as N/A.
                log.log("Charge Status={}", supervisorGetStatusCommand.getChargeStatus() == -1 ? "N/A" : supervisorGetStatusCommand.getChargeStatus());
                log.log("Temperature={}", supervisorGetStatusCommand.getTemperature() == -1 ? "N/A" : supervisorGetStatusCommand.getTemperature());
                log.log("Usb Status={}", supervisorGetStatusCommand.getUsbStatus() == -1 ? "N/A" : supervisorGetStatusCommand.getUsbStatus());
            } else {
                log.log("fail");
            }
        }
        // Details are built even when the status command failed, from whatever that command holds;
        // null means the command was never created.
        return supervisorGetStatusCommand == null ? null : new SupervisorDetails(supervisorGetStatusCommand.getCurrentState(),
				supervisorGetStatusCommand.getBatteryVoltage(), supervisorGetStatusCommand.getChargeStatus(), supervisorGetStatusCommand.getUsbStatus(),
                supervisorGetStatusCommand.getTemperature(), supervisorGetStatusCommand.getBatteryLevel());
    }

	/**
	 * Cached details return at once. Otherwise an abort is run if none is kept, and details come
	 * from a successful abort. Failing that, they come from the device-info commands, reading
	 * device info only when the abort result is FIRMWARE_UPDATE_REQUIRED.
	 */
	protected final PebbleDetails getPebbleDetails() throws PebbleApiException {
		if (pebbleDetails != null) {
			log.log("{}", pebbleDetails);
			return pebbleDetails;
		}
		if (abortTransactionCommand == null) {
			executeAbort();
		}
		if (abortTransactionCommand != null && abortTransactionCommand.isSuccessful()) {
			pebbleDetails = abortTransactionCommand.getPebbleDetails();
		}
		log.log("getPebbleDetails - From Abort {}", pebbleDetails);
		boolean executeAbort = false;
		// Details without a model are thrown away and rebuilt from device info, after which the
		// abort runs again if none is kept.
		if (pebbleDetails != null && pebbleDetails.getPebbleModel() == null) {
			executeAbort = true;
			pebbleDetails = null;
		}
		if (pebbleDetails == null) {
			pebbleDetails = getOldSchoolPebbleDetails(CommandResult.FIRMWARE_UPDATE_REQUIRED == abortResult());
		}
		log.log("{}", pebbleDetails);
		if (executeAbort && abortTransactionCommand == null) {
			executeAbort();
		}
		return pebbleDetails;
	}

	/**
	 * Both branches also store the result in the pebbleDetails cache; a failed device or firmware
	 * info command throws PebbleApiException.
	 */
	protected final PebbleDetails getOldSchoolPebbleDetails(boolean justDeviceInfo) throws PebbleApiException {
		log.log("getOldSchoolPebbleDetails justDeviceInfo = {}", justDeviceInfo);
		GetDeviceInfoCommand getDeviceInfoCommand = commandProcessor.getCommandFactory().createGetDeviceInfoCommand();
		commandProcessor.execute(getDeviceInfoCommand);
		if (!getDeviceInfoCommand.isSuccessful()) {
			throw new PebbleApiException("Could not get device info.");
		}
		PebbleModel model = PebbleModel.tCR2;
		SecurityMode securityMode = SecurityMode.PED;
		// The model is derived from the device info model name.
		model = getDeviceInfoCommand.getModel().contains("tCR2.1") ? PebbleModel.AIR : PebbleModel.tCR2;
		// With justDeviceInfo set, no firmware command is sent and the shorter PebbleDetails
		// constructor is used.
		if (justDeviceInfo) {
			pebbleDetails = new PebbleDetails(getDeviceInfoCommand.getSerialNumber(), getDeviceInfoCommand.getManufacturer(), model, securityMode, true);
		} else {
			GetFirmwareInfoCommand firmwareInfoCommand = commandProcessor.getCommandFactory().createGetFirmwareInfoCommand();
			commandProcessor.execute(firmwareInfoCommand);
			if (!firmwareInfoCommand.isSuccessful()) {
				throw new PebbleApiException("Could not get firmware info.");
			}
			pebbleDetails = new PebbleDetails(getDeviceInfoCommand.getSerialNumber(), firmwareInfoCommand.getVersion(), null, firmwareInfoCommand.getSupervisorVersion(), getDeviceInfoCommand.getManufacturer(), model, securityMode, true);
		}

		log.log("{}", pebbleDetails);
		return pebbleDetails;
	}

	/**
	 * @return The Raw encrypted Pebble data.
	 * @throws PebbleApiException
	 */
	public final EncryptedPebbleData getEncryptedPebbleData() throws PebbleApiException {
		checkCompleted();
		// An abort runs only when none is kept; a false return, such as when the API is shutting
		// down or firmware needs updating, throws with the abort result in the message.
		if (abortTransactionCommand == null) {
			if (!executeAbort()) {
				throw new PebbleApiException("The Encrypted data is unavailable! Command Result: " + abortResult());
			}
		}
		return new DefaultEncryptedPebbleData(commandProcessor);
	}

	/**
	 * @return the commandProcessor
	 */
	protected final CommandProcessor getCommandProcessor() {
		return commandProcessor;
	}
	
    @Override
    protected void processDestroy() {
        // Runs at every finish, after normal end, exception or cancel, so a kept successful abort
        // or command 9 is still processed; anything it throws is caught and recorded by
        // BaseProcess.finish.
        processConfig();
    }
	    
    @Override
    protected void finish() throws PebbleApiException {
        try {
            super.finish();
        } finally {
            pebbleComms.removeCommandListener();
        }
    }

}
