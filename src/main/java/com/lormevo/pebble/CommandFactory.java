package com.lormevo.pebble;

import com.lormevo.pebble.commands.AbortTransactionCommand;
import com.lormevo.pebble.commands.FirmwareUpdateDoneCommand;
import com.lormevo.pebble.commands.GetDeviceInfoCommand;
import com.lormevo.pebble.commands.GetDeviceStatusCommand;
import com.lormevo.pebble.commands.GetFirmwareInfoCommand;
import com.lormevo.pebble.commands.GetMerchantInfoCommand;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.commands.GetSecurityInfoCommand;
import com.lormevo.pebble.commands.GetServerDataCommand;
import com.lormevo.pebble.commands.LongDataTestCommand;
import com.lormevo.pebble.commands.ProcessAnswerCommand;
import com.lormevo.pebble.commands.ProcessFirmwareBlockCommand;
import com.lormevo.pebble.commands.ProcessServerDataCommand;
import com.lormevo.pebble.commands.SetDeviceParametersCommand;
import com.lormevo.pebble.commands.StartAuthenticationCommand;
import com.lormevo.pebble.commands.StartCardQueryCommand;
import com.lormevo.pebble.commands.StartFirmwareUpdateCommand;
import com.lormevo.pebble.commands.StartTransactionCommand;
import com.lormevo.pebble.commands.SupervisorConnectToBootloaderCommand;
import com.lormevo.pebble.commands.SupervisorDisconnectFromBootloaderCommand;
import com.lormevo.pebble.commands.SupervisorGetFirmwareInfoCommand;
import com.lormevo.pebble.commands.SupervisorGetStatusCommand;
import com.lormevo.pebble.commands.SupervisorResetUsbWatchdogCommand;
import com.lormevo.pebble.commands.SupervisorSetChargeModeCommand;
import com.lormevo.pebble.commands.TestAs3911DebugEnableCommand;
import com.lormevo.pebble.commands.TestDataExchangeClearCommand;
import com.lormevo.pebble.commands.TestDataExchangeDigestCommand;
import com.lormevo.pebble.commands.TestDataExchangeSetCommand;
import com.lormevo.pebble.commands.TestHaltTxnCommand;
import com.lormevo.pebble.commands.TestReadConsoleCommand;
import com.lormevo.pebble.commands.TestReadTornLogCommand;
import com.lormevo.pebble.commands.TestReadTxnLogCommand;
import com.lormevo.pebble.commands.TestTornLogClearAllCommand;
import com.lormevo.pebble.commands.TestTornLogClearExpiredCommand;
import com.lormevo.pebble.commands.TestTxnLogApduEnableCommand;
import com.lormevo.pebble.commands.TestTxnLogReadNextCommand;
import com.lormevo.pebble.commands.TestVcasResetDeviceCommand;
import com.lormevo.pebble.commands.TestVcasSetConfigCommand;
import com.lormevo.pebble.commands.WakeupCommand;
import com.lormevo.pebble.tcr1.commands.Tcr1CommandFactory;
import com.lormevo.pebble.tcr2.command.Tcr2CommandFactory;

import java.util.Calendar;

/**
 * Factory that will create the commands for the Pebble.
 * <p>
 * Depending on the Tcr version, methods of the command can differ.
 *
 * @see TcrVersion
 */
public abstract class CommandFactory {

    /**
     * Both factories are created once when this class loads, so getCommandFactory always returns
     * the same shared instance for a version.
     */
    private final static CommandFactory tcr1Instance = new Tcr1CommandFactory();
    private final static CommandFactory tcr2Instance = new Tcr2CommandFactory();

    /**
     * Returns a {@link CommandFactory} for the pebble
     *
     * @param version pebble version {@link TcrVersion}
     * @return CommandFactory to use with the Pebble in this version
     */
    public static CommandFactory getCommandFactory(TcrVersion version) {
        // A TcrVersion constant without a case here ends in IllegalArgumentException.
        switch (version) {
            case V1:
                return tcr1Instance;
            case V2:
                return tcr2Instance;
            default:
                throw new IllegalArgumentException("Unknown Tcr version: " + version);
        }
    }

    /**
     * Creates a command to start a Transaction (purchase, refund, pre-authorization)
     *
     * @param ber ber of type ANY
     * @return command to start a Transaction (purchase, refund, pre-authorization)
     */
    public abstract StartTransactionCommand createStartTransactionCommand(byte[] ber, Calendar dateTime);

    /**
     * Creates a command to send the answer from the server
     *
     * @param prompt the prompt sent by the Pebble to the server
     * @param action used to send the amount
     * @param data   the data, either the amount, or the ber
     * @return command to process the answer sent by the server
     */
    public abstract ProcessAnswerCommand createProcessAnswerCommand(short prompt, short action, byte[] data);

    /**
     * Creates a command to send the server the data gathered on the Pebble
     *
     * @param emvData data gathered on the Pebble
     * @return command to send the server the data gathered on the Pebble
     */
    public abstract ProcessServerDataCommand createProcessServerDataCommand(byte[] emvData);

    /**
     * Creates a command to abort the transaction.
     *
     * @return command to abort the transaction.
     */
    public abstract AbortTransactionCommand createAbortTransactionCommand();

    /**
     * Creates a command to define a device parameter
     *
     * @param id   parameter to define
     * @param data data for the parameter
     * @return command to define a device parameter
     */
    public abstract SetDeviceParametersCommand createSetDeviceParametersCommand(short id, short data);

    /**
     * Creates a command to keep alive the pebble
     *
     * @return command to keep alive the pebble
     */
    public WakeupCommand createWakeupCommand() {
        // Built the same way for every version, so this is concrete here while version-dependent
        // commands stay abstract. Each call creates a new command.
        return new WakeupCommand();
    }

    /**
     * Creates a command to get Data encrypted by the Pebble that will then be processed by the Server
     *
     * @return command to get Data encrypted by the Pebble that will then be processed by the Server
     */
    public abstract GetServerDataCommand createGetServerDataCommand();

    /**
     * Creates a command to get detailed information about the Pebble
     *
     * @return command to get detailed information about the Pebble
     */
    public abstract GetDeviceStatusCommand createGetDeviceStatusCommand();

    /**
     * Creates a command to start an authentication
     *
     * @return command to start an authentication
     */
    public abstract StartAuthenticationCommand createStartAuthenticationCommand();

    /**
     * Creates a command to get the merchant details
     *
     * @return command to get the merchant details
     */
    public abstract GetMerchantInfoCommand createGetMerchantInfoCommand();

    /**
     * Creates a command to get details about the security of the Pebble
     *
     * @return command to get details about the security of the Pebble
     */
    public abstract GetSecurityInfoCommand createGetSecurityInfoCommand();

    /**
     * Creates a command to get a Prompt from the Pebble.
     *
     * @return command to get a Prompt from the Pebble.
     */
    public abstract GetPromptCommand createGetPromptCommand();

    /**
     * Creates a command to get a Prompt from the Pebble.
     *
     * @return command to get a Prompt from the Pebble.
     */
    public abstract GetPromptCommand createGetPromptCommand(boolean isAppPrompt);

    /**
     * Creates a command to signal that the firmware update is done
     *
     * @see #createProcessFirmwareBlockCommand
     */
    public abstract FirmwareUpdateDoneCommand createFirmwareUpdateDoneCommand();

    /**
     * Creates a command to retrieve firmware information from the Supervisor
     */
    public abstract SupervisorGetFirmwareInfoCommand createSupervisorGetFirmwareInfoCommand();

    /**
     * Creates a command to retrieve the status from the Supervisor
     */
    public abstract SupervisorGetStatusCommand createSupervisorGetStatusCommand();

    /**
     * Creates a command to connect to the bootloader
     */
    public abstract SupervisorConnectToBootloaderCommand createSupervisorConnectToBootloaderCommand();

    /**
     * Creates a command to disconnect from the bootloader
     */
    public abstract SupervisorDisconnectFromBootloaderCommand createSupervisorDisconnectFromBootloaderCommand();

    /**
     * Creates a command to send a firmware block
     */
    public abstract ProcessFirmwareBlockCommand createProcessFirmwareBlockCommand(byte[] block);

    /**
     * Creates a command to get information about the firmware
     */
    public abstract GetFirmwareInfoCommand createGetFirmwareInfoCommand();

    /**
     * Creates a command to prepare the device for a firmware update
     */
    public abstract StartFirmwareUpdateCommand createStartFirmwareUpdateCommand();

    /**
     * Creates a command to start a card query
     */
    public abstract StartCardQueryCommand createStartCardQueryCommand();

    /**
     * Creates a command to get info about the Pebble
     */
    public abstract GetDeviceInfoCommand createGetDeviceInfoCommand();

    /**
     * Creates a command to switch on or off the AS3911 debug mode of the Pebble
     */
    public abstract TestAs3911DebugEnableCommand createTestAs3911DebugEnableCommand(boolean enableDebug);

    /**
     * Creates a command to load something in the test data exchange
     */
    public abstract TestDataExchangeSetCommand createTestDataExchangeSetCommand(int index, int length, int offset, byte[] data);

    /**
     * Creates a command to calculate the digest of the test data exchange
     */
    public abstract TestDataExchangeDigestCommand createTestDataExchangeDigestCommand();

    /**
     * Creates a command to clear the test data exchange
     */
    public abstract TestDataExchangeClearCommand createTestDataExchangeClearCommand();

    /**
     * Creates a command to halt the transaction
     */
    public abstract TestHaltTxnCommand createTestHaltTxnCommand();

    /**
     * Creates a command to read the console with test commands
     */
    public abstract TestReadConsoleCommand createTestReadConsoleCommand();

    /**
     * Creates a command to read the torn log of the Pebble
     */
    public abstract TestReadTornLogCommand createTestReadTornLogCommand(int index);

    /**
     * Creates a command to clear all torn logs
     */
    public abstract TestTornLogClearAllCommand createTestTornLogClearAllCommand();

    /**
     * Creates a command to clear the expired torn logs of the Pebble
     */
    public abstract TestTornLogClearExpiredCommand createTestTornLogClearExpiredCommand();

    /**
     * Creates a command to read a txn log of the Pebble
     *
     * @param index index of the log to read
     * @see #createTestTxnLogReadNextCommand()
     */
    public abstract TestReadTxnLogCommand createTestReadTxnLogCommand(int index);

    /**
     * Creates a command to read the next txn log of the Pebble
     *
     * @see #createTestReadTxnLogCommand(int)
     */
    public abstract TestTxnLogReadNextCommand createTestTxnLogReadNextCommand();

    /**
     * Creates a command to grab or not the APDU of a transaction on the Pebble
     *
     * @see #createTestReadTxnLogCommand(int)
     * @see #createTestTxnLogReadNextCommand()
     */
    public abstract TestTxnLogApduEnableCommand createTestTxnLogApduEnableCommand(boolean enable);

    /**
     * Creates a command to tell the Pebble to reset the device
     */
    public abstract TestVcasResetDeviceCommand createTestVcasResetDeviceCommand();

    /**
     * Creates a command to set the configuration of the Pebble
     */
    public abstract TestVcasSetConfigCommand createTestVcasSetConfigCommand(byte[] data);

    /**
     * Creates a command to signal that the update is done
     */
    public abstract FirmwareUpdateDoneCommand createUpdateDoneCommand();

    /**
     * Creates a command to reset the USB watchdog
     */
    public abstract SupervisorResetUsbWatchdogCommand createSupervisorResetUsbWatchdogCommand(int requestedWatchdogMs);

    /**
     * Creates a command that is used to set the Pebble charge mode.
     */
    public abstract SupervisorSetChargeModeCommand createSupervisorSetChargeModeCommand(short chargeMode);

    /**
     * Creates a command to test long data answers from the Pebble
     */
    public LongDataTestCommand createLongDataTestCommand() {
        // Same for every version; each call creates a new command.
        return new LongDataTestCommand();
    }

    /**
     * Translates the {@link PromptAction} to a {@link Prompt}
     *
     * @see #translate(Prompt)
     */
    public abstract Prompt translate(PromptAction action);

    /**
     * Method used to translate a Prompt into a PromptAction
     *
     * @param prompt Prompt read from the Pebble that will need to translated
     * @return the PromptAction corresponding to the Prompt
     */
    public abstract PromptAction translate(Prompt prompt);

    /**
     * @return returns a {@link PromptTranslator} for the Pebble
     */
    public abstract PromptTranslator getPromptTranslator();
}
