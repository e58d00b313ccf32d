/*
 * Runs the command exchange with the Pebble device and the server for whichever process the
 * StateManager reports as current. Each command is sent through PebbleComms with a retry budget
 * and an optional wake-up step first. Its result is then mapped to alerts, cancellations or
 * exceptions, and its status bits decide what follows. Pending prompts are looped through
 * controllers and the process listener, and pending data is sent to the server, whose reply goes
 * back to the device as a process-server-data command. Because executeAndProcess, process and the
 * server calls invoke each other, a whole exchange unwinds through nested calls on the calling
 * thread. The injected setters must run before init, which caches timing and retry settings that
 * every send depends on.
 */
package com.lormevo.pebble.api.command;

import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.Organisation;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.Status;
import com.lormevo.pebble.api.bean.TransactionSummary;
import com.lormevo.pebble.api.comms.DefaultEncryptedPebbleData;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.error.PebbleNotConnectedException;
import com.lormevo.pebble.api.controller.CommsError;
import com.lormevo.pebble.api.controller.CreditTypeListController;
import com.lormevo.pebble.api.controller.DefaultAmountController;
import com.lormevo.pebble.api.controller.DefaultInsertCardController;
import com.lormevo.pebble.api.controller.DefaultListController;
import com.lormevo.pebble.api.controller.DefaultPanEntryController;
import com.lormevo.pebble.api.controller.DefaultPinEntrySourceController;
import com.lormevo.pebble.api.controller.DefaultPinOnGlassPinEntryController;
import com.lormevo.pebble.api.controller.DefaultRemoveCardController;
import com.lormevo.pebble.api.controller.DefaultScrambledKeypadPinEntryController;
import com.lormevo.pebble.api.controller.DefaultSignatureController;
import com.lormevo.pebble.api.controller.DefaultTransactionTypeController;
import com.lormevo.pebble.api.controller.InTransactionReceiptController;
import com.lormevo.pebble.api.controller.TransactionType;
import com.lormevo.pebble.api.factory.InitAndDestroy;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.process.CardTransactionProcess;
import com.lormevo.pebble.api.process.ProcessListener;
import com.lormevo.pebble.api.process.TransactionProcess;
import com.lormevo.pebble.api.util.TimeUtil;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.command.CommandStatus;
import com.lormevo.pebble.commands.AbortTransactionCommand;
import com.lormevo.pebble.commands.GetDeviceInfoCommand;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.commands.SetDeviceParametersCommand;
import com.lormevo.pebble.tcr2.api.PinEntrySource;
import com.lormevo.pebble.util.Base16;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/**
 * Core command processor for the Pebble SDK.
 * <p>
 * This command processor is responsible for communications with the Pebble
 * device and the server.
 */
public class DefaultCommandProcessor implements CommandProcessor, InitAndDestroy {

    private static final Logger log = LogFactory.getLogger(DefaultCommandProcessor.class);
    private Configuration configuration;
    private Organisation organisation;
    private ServerComms serverComms;
    private StateManager stateManager;
    private PebbleComms pebbleComms;
    private ServerAuthentication serverAuthentication;
    private ExecutorService executorService;

    /**
     * Copied from the configuration in init and used as the retry budget in send. A non-zero value
     * also serves as the initiated flag, which destroy clears by setting it back to zero.
     */
    private int commandRetryCount;
    /**
     * Idle time since the last send after which the device is treated as possibly asleep, so the
     * next send runs the wake-up sequence first.
     */
    private long pebbleTimeoutMillis;
    /**
     * Idle limit checked after each handled prompt; once it is exceeded, processPrompt returns
     * null and the prompt loop in process stops.
     */
    private long pebbleTransactionTimeoutMillis;
    /**
     * Default pause used by sleep(), both while the device wakes and between polls while a
     * transaction clears.
     */
    private long threadSleepMillis;

    /**
     * Public constructor for the Command Processor
     */
    @Inject
    public DefaultCommandProcessor() {
    }

    /**
     * Dependencies arrive through these injected setters after the no-argument constructor has
     * run. setConfiguration must be called before init, and every collaborator must be set before
     * any execute call.
     */
    @Inject
    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Inject
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Inject
    public void setStateManager(StateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Inject
    public void setOrganisation(Organisation organisation) {
        this.organisation = organisation;
    }

    @Override
    @Inject
    public void setPebbleComms(PebbleComms pebbleComms) {
        this.pebbleComms = pebbleComms;
    }

    @Inject
    public void setServerComms(ServerComms serverComms) {
        this.serverComms = serverComms;
    }

    @Inject
    public void setServerAuthentication(ServerAuthentication serverAuthentication) {
        this.serverAuthentication = serverAuthentication;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() throws PebbleApiException {
        // The values are read once here, so later configuration changes have no effect until init
        // runs again.
        pebbleTimeoutMillis = configuration.getPebbleTimeoutMillis();
        pebbleTransactionTimeoutMillis = configuration.getPebbleTransactionTimeoutMillis();
        threadSleepMillis = configuration.getThreadSleepMillis();
        commandRetryCount = configuration.getCommandRetryCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isInitiated() {
        // Keyed on the retry count alone. If the configuration supplies a count of zero, init
        // leaves this false.
        return commandRetryCount != 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() throws PebbleApiException {
        // Clearing the count makes isInitiated false, and nulling stateManager makes isDestroyed
        // true. Afterwards, methods that use these fields would dereference null; only isConnected
        // checks for that.
        commandRetryCount = 0;
        stateManager = null;
        organisation = null;
        pebbleComms = null;
        serverComms = null;
        configuration = null;
        serverAuthentication = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDestroyed() {
        // Only stateManager is consulted, because destroy always nulls it.
        return null == stateManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getPebbleIdleTime() {
        // Measured from the last send made by PebbleComms. For example, a last send 40,000 ms ago
        // with a 30,000 ms pebbleTimeoutMillis makes the next send go through the wake-up path.
        return System.currentTimeMillis() - pebbleComms.lastSendTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command getLastPebbleCommand() {
        return pebbleComms.lastSendCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConnected() {
        // The field is read once into a local, so the null test and the isConnected call use the
        // same reference even if destroy runs in between.
        PebbleComms comms = pebbleComms;
        return comms == null ? false : comms.isConnected();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CommandFactory getCommandFactory() {
        return stateManager.getCommandFactory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(Command command) throws PebbleApiException, PebbleNotConnectedException {
        // Passing false means an INVALID_COMMAND result raises the usual alerts.
        return execute(command, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(Command command, boolean ignoreInvalidCommand) throws PebbleApiException, PebbleNotConnectedException {
        // The command's own name is used as the label in logs, breadcrumbs and comms
        // notifications.
        return execute(command.getName(), command, ignoreInvalidCommand);
    }

    /**
     * The loop repeats until the command reports itself executed. Each pass is a full retried
     * send. A pass that gets a result has that result mapped in processResult, and a pass that
     * gets none raises a no-response alert unless the command suppresses it. Exceptions thrown by
     * processResult, such as the one for NOT_READY, leave this method. The return value is the
     * command's own success flag, not whether a result arrived.
     */
    private boolean execute(String name, Command command, boolean ignoreInvalidCommand) throws PebbleApiException, PebbleNotConnectedException {
        log.log("Execute {} ({}) {}", name, command.getId(), ignoreInvalidCommand ? "ignoreInvalidCommand" : "");

        try {
            while (!command.isExecuted()) {
                if (send(name, command)) {
                    // Process the result that was received
                    processResult(name, command, ignoreInvalidCommand);
                }
                // No result received
                else if (!command.suppressNoResponseAlert()) {
                    alertCommsError(CommsError.PEBBLE_NO_RESPONSE);
                }
            }
        } catch (PebbleNotConnectedException e) {
            // A definite result is recorded so that callers inspecting the command after a
            // disconnect see NO_RESPONSE rather than a stale or missing value.
            command.setResult(CommandResult.NO_RESPONSE);
            alertCommsError(CommsError.PEBBLE_NOT_CONNECTED);
        }

        return command.isSuccessful();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean executeAndProcess(Command command) throws PebbleApiException, PebbleNotConnectedException {
        return executeAndProcess(command.getName(), command);
    }

    /**
     * Status processing (prompts, server calls, battery and timeout handling) runs only after
     * successful execution. A failed execute is only logged, so the caller must act on the
     * returned false.
     */
    private boolean executeAndProcess(String name, Command command) throws PebbleApiException, PebbleNotConnectedException {
        log.log("Execute & Process {} ({})", name, command.getId());
        if (execute(name, command, false)) {
            process(name, command);
        } else {
            log.log("Command was not successfully executed");
        }

        return command.isSuccessful();
    }

    /**
     * Sometimes Pebble can go to sleep, if asleep the display goes blank (black).
     * Wake up Pebble and send a SetDeviceParameters to set the display
     * orientation again
     *
     * @param command
     */
    private void wakePebbleIfSleepingOld(Command command) {
        // This variant always sends a wake-up command that expects no response, pauses, and then
        // re-sends the display orientation before the abort handling below. Its waits do not
        // depend on how fast the device answered.
        long idleTime = getPebbleIdleTime();
        if (idleTime < pebbleTimeoutMillis) {
            // Optimisation
            return;
        }

        // Time for some wake up call Pebble
        log.log("Pebble could be sleeping....\nPebble sleep in {}\nLast called {} ago", TimeUtil.getTime(pebbleTimeoutMillis), TimeUtil.getTime(idleTime));
        log.log("Sending a wake-up command");

        // Unlike the orientation command, this wake-up goes out without waiting for a reply,
        // because a sleeping device may not answer it.
        pebbleComms.sendCommandNoResponse(getCommandFactory().createWakeupCommand());
        sleep();

        // Set display orientation
        log.log("Set display orientation to {}", stateManager.getDisplayOrientation());
        SetDeviceParametersCommand cmd = getCommandFactory().createSetDeviceParametersCommand(stateManager.getDisplayOrientation().getOrientation(), pebbleComms.getAudioRate().getRate());
        cmd.setExtendedResponseTime(15 * 1000);
        send(cmd.getName(), cmd);
        sleep();

        // The same keep-alive rules as in wakePebbleIfSleeping apply here.
        if (KeepAliveType.GET_SERVER_DATA.equals(command.getKeepAliveType())) {
            // Maybe the next commands are abort and process!
            log.log("Sending a Abort for next command: {}", command);
            AbortTransactionCommand abortCmd = getCommandFactory().createAbortTransactionCommand();
            send(abortCmd.getName(), abortCmd);
        } else if (KeepAliveType.NOT_ALLOWED.equals(command.getKeepAliveType())) {
            // Maybe the next commands are abort and process!
            log.log("Execute and process a Abort for next command: {}", command);
            AbortTransactionCommand abortCmd = getCommandFactory().createAbortTransactionCommand();
            executeAndProcess(abortCmd.getName(), abortCmd);
        }
    }

    /**
     * Called from send when its wakeup flag is true. The sends inside this method pass false, so
     * they do not re-enter this wake-up logic.
     */
    private void wakePebbleIfSleeping(Command command) {
        long idleTime = getPebbleIdleTime();

        // A recent send means the device is known to be awake, so no extra commands are issued.
        if (idleTime < pebbleTimeoutMillis) {
            // Optimisation
            return;
        }

        // Time for some wake up call Pebble
        log.log("Pebble could be sleeping....\nPebble sleep in {}\nLast called {} ago", TimeUtil.getTime(pebbleTimeoutMillis), TimeUtil.getTime(idleTime));

        log.log("Set display orientation to {}", stateManager.getDisplayOrientation());
        // The start time is used below to judge from the reply delay whether the device had been
        // asleep.
        long start = System.currentTimeMillis();

        // During a firmware update, only a bare wake-up command is sent, followed by a fixed
        // 10,000 ms pause. No orientation is set and no abort is sent, so the update sequence is
        // not disturbed.
        if (command.inFirmwareUpdate()) {
            // No display orientation and an extra long wait during a firmware
            // update
            Command wakeUpCmd = getCommandFactory().createWakeupCommand();
            send(wakeUpCmd.getName(), wakeUpCmd, false);
            sleep(10000);
            return;
        }

        // Set display orientation as a wake up call.
        SetDeviceParametersCommand cmd = getCommandFactory().createSetDeviceParametersCommand(stateManager.getDisplayOrientation().getOrientation(), pebbleComms.getAudioRate().getRate());
        send(cmd.getName(), cmd, false);

        // The elapsed time includes any retries inside send. For example, a reply after 400 ms
        // counts as awake and returns at once, while a reply after 3,000 ms counts as a wake from
        // sleep and leads to the pause and abort steps below.
        if (System.currentTimeMillis() - start < 1000) {
            // The Pebble responded in 1 second, it was awake.
            log.log("The Pebble was awake, just continue");
            return;
        }
        log.log("The pebble was sleeping");

        // The Pebble is waking up wait for it
        sleep();

        if (command.inFirmwareUpdate()) {
            return;
        }

        // The pebble is now awake. Set or re-set the parameters
        if (KeepAliveType.GET_SERVER_DATA.equals(command.getKeepAliveType())) {
            // Maybe the next commands are abort and process!
            log.log("Sending a Abort for next command: {}", command);
            // For a GET_SERVER_DATA command, an abort is only sent, and its status is not
            // processed.
            AbortTransactionCommand abortCmd = getCommandFactory().createAbortTransactionCommand();
            send(abortCmd.getName(), abortCmd);
        } else if (KeepAliveType.NOT_ALLOWED.equals(command.getKeepAliveType())) {
            // Maybe the next commands are abort and process!
            log.log("Execute and process a Abort for next command: {}", command);
            // For a NOT_ALLOWED command, the abort is fully processed, so any prompt or server
            // step its status asks for is handled before the original command goes out. Other
            // keep-alive types get no abort at all.
            AbortTransactionCommand abortCmd = getCommandFactory().createAbortTransactionCommand();
            executeAndProcess(abortCmd.getName(), abortCmd);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reconnectComms() {
        // When the link is already up, nothing is re-initialised and no connected notification is
        // repeated.
        if (pebbleComms.isConnected()) {
            // Nothing to do, we are connected already.
            return;
        }

        if (!pebbleComms.isInitiated()) {
            // Ensure Pebble is initiated
            pebbleComms.init();
        }
        // Listeners hear about the connection only after comms have been initialised if needed.
        pebbleComms.notifyPebbleConnected();
    }

    /**
     * Send our command to the Pebble, including Retries
     *
     * @param name
     * @param command
     * @return <code>true</code> if a result was received
     */
    private boolean send(String name, Command command) throws PebbleNotConnectedException, PebbleApiException {
        return send(name, command, true);
    }

    /**
     * The order of steps matters. The current process first sees the command through
     * beforeSending; then come the breadcrumb, a connection check, the optional wake-up, and a
     * second check because waking may itself lose the link. The retry loop runs last. A missing
     * connection is reported by throwing, never by returning false.
     */
    private boolean send(String name, Command command, boolean wakeup) throws PebbleNotConnectedException, PebbleApiException {
        stateManager.getCurrentProcess().beforeSending(command);

        Command cmd = command;
        log.log("Request: {} ({}): {}", name, command.getId(), Base16.encode(command.getBytes()));

        // Time to log a breadcrumb
        stateManager.getMonitorAgent().breadcrumb("Command", "Command", name);

        // The connection is checked before any wake-up traffic, so a disconnected device gets no
        // commands at all.
        if (!pebbleComms.isConnected()) {
            log.log("Pebble not connected");
            throw new PebbleNotConnectedException();
        }

        if (wakeup) {
            // The Pebble may have fallen asleep, wake it up first
            wakePebbleIfSleeping(command);

            // The wake-up sequence sends several commands, so the link is checked again before the
            // real command goes out.
            if (!pebbleComms.isConnected()) {
                log.log("Pebble not connected (b)");
                throw new PebbleNotConnectedException();
            }
        }

        // The budget is copied into a local so that a NOT_READY reply can raise it for this call
        // alone without changing the configured count.
        int retryCount = commandRetryCount;
        int count = 1;
        stateManager.notifyStartCommsWithPebble(command.getCommand(), command.getId(), name);

        // Sending repeats while there is no result or a retryable one (CRC_ERROR, NOT_READY,
        // NO_RESPONSE), attempts remain, and the link is up. For example, with a count of 3 and a
        // CRC error every time, attempts 1 to 3 are made, count reaches 4, and the loop ends with
        // CRC_ERROR as the result.
        while ((cmd.getResult() == null
                || cmd.getResult() == CommandResult.CRC_ERROR
                || cmd.getResult() == CommandResult.NOT_READY
                || cmd.getResult() == CommandResult.NO_RESPONSE)
                && (count <= retryCount)
                && pebbleComms.isConnected()) {

            // Inform user that a retry is occuring
            if (count >= 2) {
                // The first attempt is covered by the start notification, so retry notices begin
                // with the second attempt.
                stateManager.notifyRetryCommsWithPebble(cmd.getCommand(), cmd.getId(), name);
            }

            log.log("Comms Count: {}", count);
            // From here on, the loop tests the command that sendCommand returns.
            cmd = pebbleComms.sendCommand(cmd);
            count++;

            if (cmd.getResult() == CommandResult.NOT_READY) {
                // If the response was not ready we make a few more retries
                retryCount = 10;
            }
        }

        // The end notification is always sent, even when the result is still null after losing the
        // connection or using up the budget.
        stateManager.notifyEndCommsWithPebble(cmd.getCommand(), cmd.getId(), name, cmd.getResult(), cmd.getStatus());

        log.log("Command Result: {} ({}): {}", name, cmd.getId(), cmd.getResult());
        log.log("Command Status: {} ({}): {}", name, cmd.getId(), cmd.getStatus());

        // True only means that some result arrived, which may still be an error code; execute
        // leaves the interpretation to processResult.
        return (null != cmd.getResult());
    }

    /**
     * Process the result received in response to the command that was sent to
     * the Pebble.
     *
     * @param command
     */
    private void processResult(String name, Command command, boolean ignoreInvalidCommand) throws PebbleApiException {

        log.log("Process Result: {} ({})", name, command.getId());
        CommandResult commandResult = command.getResult();

        // This is only reached after send returned true, so the result switched on is never null
        // here.
        switch (commandResult) {
            // CRC_ERROR reaches this point only after send has used up its retries, and at that
            // stage it is left without an alert.
            case SUCCESS:
            case CRC_ERROR:
            case INVALID_ANSWER:
                // No Action
                break;

            case INVALID_PROMPT:
                alertCommsError(CommsError.PEBBLE_INVALID_PROMPT);
                break;
            case INVALID_PROMPT_TYPE:
                alertCommsError(CommsError.PEBBLE_INVALID_PROMPT_TYPE);
                break;
            case NOT_READY:
                // NOT_READY gets here only after send has already allowed up to 10 attempts, so it
                // is treated as fatal and propagates out of execute.
                throw new PebbleApiException("Pebble NOT_READY!");
            case HARDWARE_ERROR:
                alertCommsError(CommsError.PEBBLE_HARDWARE_ERROR);
                break;
            case HARDWARE_INVALID:
                alertCommsError(CommsError.PEBBLE_HARDWARE_INVALID);
                break;
            case FIRMWARE_INVALID:
                // Ignore, when flashing, no user required, user should not
                // interfer
                if (!command.inFirmwareUpdate()) {
                    alertCommsError(CommsError.PEBBLE_FIRMWARE_INVALID);
                }
                break;
            case FIRMWARE_UPDATE_REQUIRED:
                // Ignore, when flashing, no user required, user should not
                // interfere
                if (!command.inFirmwareUpdate()) {
                    stateManager.alertFirmwareUpdateRequired();
                }
                break;
            case CONFIGURATION_INVALID:
                //This is NOT firmware uodate, this is supposed to be anounced to the UI
                alertCommsError(CommsError.PEBBLE_CONFIGURATION_INVALID);
                break;
            case KEYS_INVALID:
                alertCommsError(CommsError.PEBBLE_KEYS_INVALID);
                break;
            case PEBBLE_UNKNOWN_ERROR:
                alertCommsError(CommsError.PEBBLE_UNKNOWN_ERROR);
                break;

            // The listener is told the PIN was wrong, and the 1,500 ms pause lets that message
            // show. The next prompt is then fetched and fully processed recursively from within
            // this result handling.
            case PIN_RETRY:
                stateManager.getCurrentProcess().getProcessListener().alertPinInvalid();
                // Give the user a moment to see the message before the next
                // prompt.
                sleep(1500);
                executeAndProcess(getCommandFactory().createGetPromptCommand());
                break;
            case NO_RESPONSE:
                // A command that suppresses no-response alerts stays silent here as well as in
                // execute.
                if (!command.suppressNoResponseAlert()) {
                    alertCommsError(CommsError.PEBBLE_NO_RESPONSE);
                }
                break;
            case PIN_ENTRY_VELOCITY_LIMIT:
                stateManager.getCurrentProcess().getProcessListener().alertPinEntryLimit();
                break;
            case BATTERY_CRITICAL:
                // The current process is cancelled before the alert, so the alert handler sees it
                // already cancelled.
                stateManager.getCurrentProcess().cancel();
                alertCommsError(CommsError.PEBBLE_BATTERY_CRITICAL);
                break;

            case SERVER_UNKNOWN_ERROR:
                alertCommsError(CommsError.SERVER_UNKNOWN_ERROR);
                break;
            case SERVER_DATA_INVALID:
                alertCommsError(CommsError.SERVER_DATA_INVALID);
                break;
            case SERVER_VERSION_INVALID:
                alertCommsError(CommsError.SERVER_VERSION_INVALID);
                break;
            case SERVER_DEVICE_SUSPENDED:
                // Suspended and disabled results both raise the disabled alert, passing the
                // result's name as the reason.
                stateManager.alertPebbleDisabled(command.getResult().toString());
                break;
            case SERVER_DEVICE_DISABLED:
                stateManager.alertPebbleDisabled(command.getResult().toString());
                break;
            case SERVER_NOT_ALLOWED:
                alertCommsError(CommsError.SERVER_NOT_ALLOWED);
                break;
            case INVALID_COMMAND:

                // With ignoreInvalidCommand set, the status is read but never examined. Otherwise,
                // a TIMEOUT status cancels any current process and raises the timeout alert. The
                // generic invalid-command alert is raised only outside a firmware update and when
                // the status lacks the INITIALIZATION bit.
                short s = command.getStatus();
                if (ignoreInvalidCommand) {
                    // Do nothing, this is done on purpose
                    break;
                }

                if (CommandStatus.TIMEOUT.is(s)) {
                    // Pebble timed out.
                    com.lormevo.pebble.api.process.Process process = stateManager.getCurrentProcess();
                    if (process != null) {
                        process.cancel();
                    }
                    stateManager.alertTimeoutOccurred();
                } // No user for firmware update, user doesn't call this
                else if (!command.inFirmwareUpdate()) {
                    // Inform the user unless the Pebble is in initialization
                    // mode.
                    if (!CommandStatus.INITIALIZATION.is(command.getStatus())) {
                        alertCommsError(CommsError.PEBBLE_INVALID_COMMAND);
                    }
                }
                break;

            default:
                // Every result without its own case, including ones added to CommandResult later,
                // aborts processing with an exception.
                throw new PebbleApiException("Unsupported Pebble Command Result: " + command.getResult());
        }
    }

    private void alertCommsError(CommsError commsError) {
        // All comms errors go through this method to the StateManager, which decides how they are
        // presented.
        stateManager.alertCommsError(commsError);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(Command command) throws PebbleApiException {
        process(command.getName(), command);
    }

    /**
     * Processes the incoming status of the last Command from the Pebble
     *
     * @param name
     * @throws PebbleApiException
     */
    private void process(String name, Command command) throws PebbleApiException {

        // Reacts to the status bits of an executed command. Battery and timeout bits are handled
        // first, then any pending prompts, and then at most one branch of the INITIALIZATION,
        // server-transaction or configuration handling.
        log.log("Process Status: {} ({})", name, command.getId());

        // Status bits are only meaningful after a reply has been received, so an unexecuted
        // command is rejected instead of read.
        if (!command.isExecuted()) {
            throw new PebbleApiException("The command is not executed!");
        }

        // Current state of Pebble
        short status = command.getStatus();

        // The low-battery flag is recomputed on every processed status, so a status without the
        // bit clears an earlier warning.
        if (CommandStatus.BATTERY_LOW.is(status)) {
            stateManager.notifyBatteryLow(true);
            stateManager.alertBatteryLow();
        } else {
            stateManager.notifyBatteryLow(false);
        }

        // A timeout only raises an alert here; processing goes on to the prompt and data checks
        // below.
        if (CommandStatus.TIMEOUT.is(status)) {
            stateManager.alertTimeoutOccurred();
        }

        if (CommandStatus.PENDING_PROMPT.is(status)) {

            // Prompts are handled one after another until processPrompt returns null or the
            // command it returns no longer has PENDING_PROMPT set. Each pass passes the original
            // command's status, so the TRANSACTION_ACTIVE test in processPrompt always uses the
            // first status.
            Command pendingCommand = command;
            do {
                pendingCommand = processPrompt(pendingCommand, status);
            } while (pendingCommand != null && CommandStatus.PENDING_PROMPT.is(pendingCommand.getStatus()));

            if (pendingCommand == null) {
                // We are at the end of a transaction!
                // Return now before we hit server
                return;
            }
        }

        // These branches test the status captured before the prompt loop, not that of the last
        // prompt command. The combined transaction-active and pending-data test must come before
        // the plain pending-data test below, or transaction data would go to the configuration
        // call.
        if (CommandStatus.TRANSACTION_ACTIVE.is(status) && CommandStatus.PENDING_DATA.is(status)) {
            doServerTxCall();
        } else if (CommandStatus.INITIALIZATION.is(status)) {
            // A V1 device in initialisation cannot go on, so only the firmware-required path is
            // taken.
            if (TcrVersion.V1 == stateManager.getTcrVersion()) {
                stateManager.notifyStatus(Status.WAITING_FOR_FIRMWARE_UPDATE);
                stateManager.critialFirmwareRequired();
                return;
            } else {
                reportDeviceInfo();
            }
            // Case for loading configuration (all login completed)
        } else if (CommandStatus.PENDING_DATA.is(status) && CommandStatus.CONFIGURATION.is(status)) {
            doServerConfigCall();
            // At idle, card query may be in place
        } else if (CommandStatus.PENDING_DATA.is(status)) {

            // The choice between card-query and configuration exchange rests on the current
            // process's name string matching exactly.
            if ("CardQueryProcess".equals(stateManager.getCurrentProcessName()) ) {
                doCardQueryCall();
            } else {
                doServerConfigCall();
            }
        }
    }

    /**
     * Reports the device info to the monitor agent, alerts that the Pebble is
     * disabled and cancels the current processing.
     */
    private void reportDeviceInfo() {
        // The device info is read even though the command's success is not checked, so its getters
        // may report empty values. The method always ends by throwing CancellationException, which
        // doServerConfigCall catches and which other callers receive.
        GetDeviceInfoCommand cmd = getCommandFactory().createGetDeviceInfoCommand();
        execute(cmd);

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("Manufacturer", cmd.getManufacturer());
        properties.put("Model", cmd.getModel());
        // The serial number is raw bytes, so it is hex-encoded for the monitoring event.
        properties.put("SerialNumber", Base16.encode(cmd.getSerialNumber()));
        properties.put("SecurityStatus", cmd.getSecurityStatus());
        properties.put("SecurityStatusDescription", cmd.getSecurityStatusDescription());

        stateManager.getMonitorAgent().event("PEBBLE", "TCR2_INITIALIZATION", properties);

        stateManager.alertPebbleDisabled(cmd.getSecurityStatusDescription());

        // Cancel so user can respond to the above alert.
        throw new CancellationException("Pebble in INITIALIZATION");
    }

    /**
     * Handles one pending prompt and returns the command whose status decides whether the prompt
     * loop in process goes on, or null to stop. A GetPromptCommand passed back in is reused;
     * because execute only sends while a command is unexecuted, an already-answered prompt is
     * handled without being fetched again.
     */
    private Command processPrompt(Command commandIn, short status) throws PebbleApiException {

        Command command = commandIn;

        GetPromptCommand getPromptCommand;
        if (command != null && command instanceof GetPromptCommand) {
            getPromptCommand = (GetPromptCommand) command;
        } else {
            getPromptCommand = getCommandFactory().createGetPromptCommand();
        }

        // Invalid-command alerts are suppressed for this execute, because that case is handled in
        // the branch below. A prompt fetched with a TIMEOUT status is not acted on.
        if (execute(getPromptCommand, true) && !CommandStatus.TIMEOUT.is(getPromptCommand.getStatus())) {
            doPrompt(getPromptCommand);

            // If the prompt handling left the device idle longer than the transaction timeout, the
            // loop is ended instead of asking for another prompt.
            if (getPebbleIdleTime() > pebbleTransactionTimeoutMillis) {
                return null;
            } else if (CommandStatus.TRANSACTION_ACTIVE.is(status) && getPromptCommand.getPrompt().isEndState()) {
                // Cater for end state prompts
                return waitForPebbleTxToClear(getPromptCommand);
            } else {
                // The controllers sent further commands during doPrompt, and the last of these now
                // carries the device's current status for the loop test.
                return pebbleComms.lastSendCommand();
            }
        } else if (CommandResult.INVALID_COMMAND.equals(getPromptCommand.getResult())) {
            // message should be alerted via the command result, just return null to end
            // processing.
            process(getPromptCommand);
            return null;
        } else {
            throw new PebbleApiException("Failed to process pebble prompt");
        }
    }

    /**
     * Polls with fresh GetPrompt commands while the status keeps TRANSACTION_ACTIVE. It returns
     * null once the transaction clears or the device answers INVALID_COMMAND. It returns the
     * polled command early when the transaction goes on with pending data or a non-end prompt, so
     * that process can take it up. The current process must be a TransactionProcess, since it is
     * cast without a check.
     */
    private GetPromptCommand waitForPebbleTxToClear(GetPromptCommand command) {
        GetPromptCommand cmd = command;

        try {

            log.warn("X Start");
            TransactionProcess txProcess = (TransactionProcess) stateManager.getCurrentProcess();

            txProcess.notifyEndTransactionStateStart();

            while (CommandStatus.TRANSACTION_ACTIVE.is(cmd.getStatus())) {
                // Each poll waits threadSleepMillis first, which gives the device time to move out
                // of its end state.
                sleep();

                cmd = getCommandFactory().createGetPromptCommand();
                String name = cmd.getName();
                // This goes through the normal send path, including the wake-up check and retries.
                boolean success = send(name, cmd);
                log.log("X prompt {}, status {}", cmd.getPrompt(), cmd.getStatus());

                // A poll without a result only raises an alert; the loop condition then decides on
                // the new command's status whether to poll again.
                if (!success) {
                    log.warn("X !success");
                    if (!cmd.suppressNoResponseAlert()) {
                        alertCommsError(CommsError.PEBBLE_NO_RESPONSE);
                    }
                } else if (CommandResult.INVALID_COMMAND == cmd.getResult()) {
                    log.warn("X INVALID_COMMAND");

                    // Waiting is over
                    break;
                } else if (CommandStatus.TRANSACTION_ACTIVE.is(cmd.getStatus())
                        && (CommandStatus.PENDING_DATA.is(cmd.getStatus())
                        || (CommandStatus.PENDING_PROMPT.is(cmd.getStatus()) && !cmd.getPrompt().isEndState()))) {
                    log.warn("X continue tx");
                    // Must wait
                    return cmd;
                } else {
                    log.warn("X Other");
                    // Any other result is mapped to alerts as usual, and polling goes on while the
                    // transaction stays active.
                    processResult(name, cmd, false);
                }
            }

            log.warn("X Done");
            // A null result tells the prompt loop in process that the transaction has ended.
            cmd = null;
        } finally {
            // Always notify the end of the transaction state, also on exceptions
            log.warn("X Finally");
            // Because this runs in a finally block, every start notification is paired with a done
            // notification, even when sending or result handling throws.
            TransactionProcess txProcess = (TransactionProcess) stateManager.getCurrentProcess();
            txProcess.notifyEndTransactionStateDone();
        }

        return cmd;
    }

    private void sleep() {
        // The wait used between wake-up steps and transaction polls.
        sleep(threadSleepMillis);
    }

    private void sleep(long millis) {
        // An interrupt ends the pause early and is otherwise ignored.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Ignore
        }
    }

    /**
     * Submits the correct pebble command depending on the propmt and dispatches the calls for us.
     *
     * @param command
     * @throws PebbleApiException
     */
    private void doPrompt(GetPromptCommand command) throws PebbleApiException {
        // Maps the prompt to an action through the command factory. Most actions build a
        // controller around the state manager, this processor and the prompt command, pass it to
        // the listener first, and then call its process(). Some actions only set flags or raise
        // alerts, which leaves processPrompt to take its next command from the last one sent.
        Prompt prompt = command.getPrompt();
        log.log("Do Prompt: {} ({})", prompt, command.getId());

        ProcessListener listener = stateManager.getCurrentProcess().getProcessListener();
        PromptAction promptAction = getCommandFactory().translate(prompt);

        switch (promptAction) {
            case ERROR: {
                // The device reported an error prompt, so the error is shown and the transaction
                // is aborted. The abort is only executed, and its status is not processed.
                log.log("ERROR Prompt {}", command.getPayloadAsString());
                alertCommsError(CommsError.PEBBLE_ERROR);
                execute(getCommandFactory().createAbortTransactionCommand());
            }
            break;
            case TRANSACTION_TYPE: {
                processTransactionPrompt(command, listener);
            }
            break;
            case AMOUNT: {
                DefaultAmountController amountController = new DefaultAmountController(stateManager, this, command);
                listener.actionTransactionAmount(amountController);
                amountController.process();
            }
            break;
            case OTHER_AMOUNT: {
                DefaultAmountController amountController = new DefaultAmountController(stateManager, this, command);
                listener.actionTransactionOtherAmount(amountController);
                amountController.process();
            }
            break;
            case PRESENT_CARD: {
                DefaultInsertCardController cardController = new DefaultInsertCardController(stateManager, this, command);
                listener.actionInsertCard(cardController);
                cardController.process();
            }
            break;
            case APPLICATION: {
                DefaultListController applicationController = new DefaultListController(stateManager, this, command);
                listener.actionCardApplication(applicationController);
                applicationController.process();
            }
            break;
            case ACCOUNT_TYPE: {
                DefaultListController accountController = new DefaultListController(stateManager, this, command);
                listener.actionAccountType(accountController);
                accountController.process();
            }
            break;
            case CREDIT_TYPE:
            case EXTENDED_PAYMENT: {
                CreditTypeListController creditTypeListController = new CreditTypeListController(stateManager, this, command);
                listener.actionCreditType(creditTypeListController);
                creditTypeListController.process();
            }
            break;
            case PAN_VERIFICATION: {
                DefaultPanEntryController panEntryController = new DefaultPanEntryController(stateManager, this, command);
                listener.actionPanEntry(panEntryController);
                panEntryController.process();
            }
            break;
            case PIN_ENTRY: {
                DefaultScrambledKeypadPinEntryController pinController = new DefaultScrambledKeypadPinEntryController(stateManager, this, command);
                listener.actionScrambledKeypadPinEntry(pinController);
                pinController.process();
            }
            break;
            case PIN_ENTRY_SOURCE: {
                DefaultPinEntrySourceController pinEntrySourceController = new DefaultPinEntrySourceController(stateManager, this, command
                        , serverAuthentication.getSessionMerchant());
                log.log("PIN_ENTRY_SOURCE");
                pinEntrySourceController.setFilter(configuration.getBooleanProperty("PinEntrySourceController.filter", true));

                // With filtering enabled by default, a single remaining choice is submitted
                // automatically without calling the listener, but process() still runs.
                if (pinEntrySourceController.size() == 1) {
                    // If there is only one response, submit it without bothering the end
                    // application.
                    pinEntrySourceController.submit(pinEntrySourceController.getResponseList().get(0));
                } else {
                    // Let the user decide.
                    listener.actionPinEntrySource(pinEntrySourceController);
                }

                pinEntrySourceController.process();
            }
            break;
            case PIN_ENTRY_EXTERNAL: {
                byte[] payload = command.getPayload();
                // The first payload byte selects the external PIN source, and only PIN-on-glass is
                // handled. An empty payload makes this index throw ArrayIndexOutOfBoundsException.
                if (payload[0] == PinEntrySource.PIN_ON_GLASS.getValue()) {
                    // PIN on device.
                    DefaultPinOnGlassPinEntryController pinOnGlassController = new DefaultPinOnGlassPinEntryController(stateManager, this, command);
                    listener.actionPinOnGlassPinEntry(pinOnGlassController);
                    pinOnGlassController.process();
                } else {
                    // Unknown payload
                    throw new PebbleApiException("Unknown pin entry external source.");
                }
            }
            break;
            case TRANSACTION_APPROVED:
            case REFUND_APPROVED:
                ((CardTransactionProcess) stateManager.getCurrentProcess()).setTransactionApproved(true);
                break;
            case TRANSACTION_DECLINED:
            case REFUND_DECLINED:
                ((CardTransactionProcess) stateManager.getCurrentProcess()).setTransactionApproved(false);
                break;
            case EMV_PROCESS_ERROR:
            case EMV_PROCESS_ABORT:
            case TRANSACTION_ERROR:
                listener.alertTransactionError(command.getPayloadAsString());
                break;
            case CARD_BLOCKED:
                listener.alertCardBlocked();
                break;
            case NOT_ACCEPTED:
                listener.alertCardNotAccepted(command.getPayloadAsString());
                break;
            case REMOVE_CARD: {
                DefaultRemoveCardController removeController = new DefaultRemoveCardController(stateManager, this, command);
                listener.actionRemoveCard(removeController);
                removeController.process();
            }
            break;
            case REFUND_PROCESSED:
                throw new PebbleApiException("Prompt REFUND_PROCESSED should not be used anymore!");
            case SIGNATURE: {

                // The last four card digits are offered to the signature controller only when the
                // current process is a card transaction with a summary; otherwise null is passed.
                Class<CardTransactionProcess> type = CardTransactionProcess.class;
                com.lormevo.pebble.api.process.Process process = stateManager.getCurrentProcess();
                String last4Digits = null;
                if (type.isInstance(process)) {
                    CardTransactionProcess cardTransactionProcess = type.cast(process);
                    TransactionSummary transactionSummary = cardTransactionProcess.getCurrentTransactionSummary();
                    if (transactionSummary != null) {
                        last4Digits = transactionSummary.getCardLast4Digits();
                    }
                }
                DefaultSignatureController signatureController = new DefaultSignatureController(stateManager, this, command, last4Digits);
                listener.actionSignatureData(signatureController);
                signatureController.process();
            }
            break;
            case RECEIPT: {
                // Receipt prompts are answered at once without consulting the listener.
                InTransactionReceiptController receiptController = new InTransactionReceiptController(stateManager, this, command);
                receiptController.submit();
                receiptController.process();
            }
            break;
            case CONFIRM_TOTAL: {
                DefaultAmountController amountController = new DefaultAmountController(stateManager, this, command);
                listener.actionConfirmTotal(amountController);
                amountController.process();
            }
            break;
            default:
                // Any prompt action without a case aborts processing, so adding a new action
                // requires a branch here.
                throw new PebbleApiException("Not Yet Implemented: " + prompt);
        }
    }

    /**
     * The transaction types offered are resolved by the organisation from the prompt's strings. A
     * card transaction lets the listener choose one. A refund submits the organisation's refund
     * type directly, although the resolved list is still given to the controller. Any other
     * process type is rejected.
     */
    private void processTransactionPrompt(GetPromptCommand command, CardTransactionListener listener) throws PebbleApiException {

        List<TransactionType> types = organisation.getTransactionTypes(command.getStrings());

        com.lormevo.pebble.api.process.Process currentProcess = stateManager.getCurrentProcess();
        switch (currentProcess.getProcessType()) {

            case CARD_TRANSACTION:
                DefaultTransactionTypeController typeController = new DefaultTransactionTypeController(stateManager, this, command, types);
                listener.actionTransactionType(typeController);
                typeController.process();
                break;

            case CARD_REFUND:
                // Refunds always submit the organisation's refund transaction type.
                DefaultTransactionTypeController refundController = new DefaultTransactionTypeController(stateManager, this, command, types);
                TransactionType type = organisation.getRefundTransactionType();
                refundController.submit(type);
                refundController.process();
                break;

            default:
                throw new PebbleApiException("Processor in " + currentProcess.getProcessType() + " state.");
        }
    }

    /**
     * exchanges Pebble Tx Data with the server - occurs at the end of a
     * transaction
     *
     * @throws PebbleApiException
     */
    private void doServerTxCall() throws PebbleApiException {
        log.log("doServerTxCall");

        // Only card transaction, refund and inquiry processes may send transaction data. The
        // server's reply is wrapped in a process-server-data command and executed with full
        // processing, which re-enters process for the device's next status.
        com.lormevo.pebble.api.process.Process currentProcess = stateManager.getCurrentProcess();
        switch (currentProcess.getProcessType()) {

            case CARD_TRANSACTION:
            case CARD_REFUND:
            case CARD_INQUIRY: {
                // The encrypted-data wrapper is given this processor, and a null reply from the
                // server is treated as a lost server connection.
                byte[] dataToSend = serverComms.sendTxData(new DefaultEncryptedPebbleData(this));
                if (null == dataToSend) {
                    throw new PebbleApiException("No connection to the server");
                }
                if (!executeAndProcess(getCommandFactory().createProcessServerDataCommand(dataToSend))) {
                    throw new PebbleApiException("Failed to do process server transaction data");
                }
            }
            break;

            default:
                throw new PebbleApiException("Processor in " + currentProcess.getProcessType() + " state.");
        }
    }

    /**
     * exchanges Pebble card query data with the server
     *
     * @throws PebbleApiException
     */
    private void doCardQueryCall() throws PebbleApiException {

        // Follows the same round trip as doServerTxCall but uses the card-query endpoint and does
        // no process-type check, since process already chose this path by the process name.
        byte[] dataToSend = serverComms.sendCardQueryTxData(new DefaultEncryptedPebbleData(this));
        if (null == dataToSend) {
            throw new PebbleApiException("No connection to the server");
        }
        if (!executeAndProcess(getCommandFactory().createProcessServerDataCommand(dataToSend))) {
            throw new PebbleApiException("Failed to do process server card query data");
        }
    }

    /**
     * initiate the exchange for configuration with the server
     *
     * @throws PebbleApiException
     */
    private void doServerConfigCall() throws PebbleApiException {
        log.log("doConfig");

        try {
            // The server reply goes back to the device, and the resulting status is processed
            // recursively. A CancellationException raised anywhere in that chain, for example by
            // reportDeviceInfo, ends the configuration exchange quietly here instead of
            // propagating.
            byte[] dataToSend = serverComms.sendConfigData(new DefaultEncryptedPebbleData(this));
            if (!executeAndProcess(getCommandFactory().createProcessServerDataCommand(dataToSend))) {
                throw new PebbleApiException("Failed to process server config call");
            }
        } catch (CancellationException e) {
            // Processing was cancelled
            return;
        }
    }
}
