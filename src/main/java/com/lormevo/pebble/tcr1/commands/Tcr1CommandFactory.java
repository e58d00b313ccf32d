/*
 * Supplies the first-generation (TCR 1) device's commands and its prompt mapping to callers that
 * work against the shared CommandFactory API. Prompt translation in both directions is handed to
 * one static Tcr1PromptTranslator, so every factory instance uses the same translator object.
 * Supported commands come back as fresh objects of this package's Impl classes, with any arguments
 * passed straight to their constructors. The wake-up command is the exception: it is the shared
 * WakeupCommand tagged with TcrVersion.V1. Every other command, including all test, torn-log,
 * data-exchange and supervisor commands, throws UnsupportedOperationException instead of
 * returning. Callers must therefore check the device version first or catch that unchecked
 * exception.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptTranslator;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.commands.AbortTransactionCommand;
import com.lormevo.pebble.commands.FirmwareUpdateDoneCommand;
import com.lormevo.pebble.commands.GetDeviceInfoCommand;
import com.lormevo.pebble.commands.GetDeviceStatusCommand;
import com.lormevo.pebble.commands.GetFirmwareInfoCommand;
import com.lormevo.pebble.commands.GetMerchantInfoCommand;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.commands.GetSecurityInfoCommand;
import com.lormevo.pebble.commands.GetServerDataCommand;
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
import com.lormevo.pebble.tcr1.Tcr1PromptTranslator;

import java.util.Calendar;

public class Tcr1CommandFactory extends CommandFactory {
    /**
     * Static and final, so it is created once when the class loads and is shared by all factory
     * instances and by both translate methods; getPromptTranslator hands out this same object each
     * time.
     */
    private final static PromptTranslator promptTranslator = new Tcr1PromptTranslator();

    @Override
    public PromptTranslator getPromptTranslator() {
        return promptTranslator;
    }

    /**
     * Maps a device prompt to the generic action by delegating to the shared translator; whatever
     * that translator returns or throws passes through unchanged.
     */
    @Override
    public PromptAction translate(Prompt prompt) {
        return promptTranslator.translate(prompt);
    }

    /**
     * Reverse direction of the method above, again delegating, so a prompt and an action
     * round-trip only as far as the shared translator pairs them.
     */
    @Override
    public Prompt translate(PromptAction promptAction) {
        return promptTranslator.translate(promptAction);
    }

    /**
     * Each create method that succeeds builds a new command object per call, so callers never
     * share a command instance through this factory.
     */
    @Override
    public AbortTransactionCommand createAbortTransactionCommand() {
        return new AbortTransactionCommandImpl();
    }

    /**
     * Returns the same kind of object as createFirmwareUpdateDoneCommand further down; both names
     * lead to a new FirmwareUpdateDoneCommandImpl.
     */
    @Override
    public FirmwareUpdateDoneCommand createUpdateDoneCommand() {
        return new FirmwareUpdateDoneCommandImpl();
    }

    @Override
    public GetDeviceInfoCommand createGetDeviceInfoCommand() {
        return new GetDeviceInfoCommandImpl();
    }

    /**
     * Throws rather than returning null, so a caller that skips a version check fails at once with
     * an unchecked UnsupportedOperationException instead of later on a null reference.
     */
    @Override
    public GetDeviceStatusCommand createGetDeviceStatusCommand() {
        throw new UnsupportedOperationException("Pebble (Tcr) 1 does not support this command.");
    }

    /**
     * Merchant info is likewise unavailable on this device; the call throws before anything is
     * built.
     */
    @Override
    public GetMerchantInfoCommand createGetMerchantInfoCommand() {
        throw new UnsupportedOperationException("Pebble (Tcr) 1 does not support this command.");
    }

    @Override
    public GetFirmwareInfoCommand createGetFirmwareInfoCommand() {
        return new GetFirmwareInfoCommandImpl();
    }

    @Override
    public GetPromptCommand createGetPromptCommand() {
        return new GetPromptCommandImpl();
    }

    @Override
    public GetServerDataCommand createGetServerDataCommand() {
        return new GetServerDataCommandImpl();
    }

    /**
     * No range or null checks happen here; the device code, category and data bytes reach the
     * ProcessAnswerCommandImpl constructor exactly as given.
     */
    @Override
    public ProcessAnswerCommand createProcessAnswerCommand(short deviceCode, short category, byte[] data) {
        return new ProcessAnswerCommandImpl(deviceCode, category, data);
    }

    @Override
    public ProcessFirmwareBlockCommand createProcessFirmwareBlockCommand(byte[] data) {
        return new ProcessFirmwareBlockCommandImpl(data);
    }

    @Override
    public ProcessServerDataCommand createProcessServerDataCommand(byte[] data) {
        return new ProcessServerDataCommandImpl(data);
    }

    /**
     * Group and parameters are forwarded unvalidated, so any checking of their values is left to
     * the command implementation.
     */
    @Override
    public SetDeviceParametersCommand createSetDeviceParametersCommand(short group, short parameters) {
        return new SetDeviceParametersCommandImpl(group, parameters);
    }

    @Override
    public StartAuthenticationCommand createStartAuthenticationCommand() {
        return new StartAuthenticationCommandImpl();
    }

    @Override
    public StartFirmwareUpdateCommand createStartFirmwareUpdateCommand() {
        return new StartFirmwareUpdateCommandImpl();
    }

    /**
     * The data bytes and Calendar are forwarded as given; the factory neither reads nor adjusts
     * the time before the command is built.
     */
    @Override
    public StartTransactionCommand createStartTransactionCommand(byte[] data, Calendar calendar) {
        return new StartTransactionCommandImpl(data, calendar);
    }

    /**
     * Card query is not offered on this device, so only the transaction path started above is
     * available.
     */
    @Override
    public StartCardQueryCommand createStartCardQueryCommand() {
        throw new UnsupportedOperationException("Pebble (Tcr) 1 does not support this command.");
    }

    /**
     * Overload that forwards the formatting flag to the Impl constructor; the no-argument version
     * above uses the Impl's no-argument constructor instead.
     */
    @Override
    public GetPromptCommand createGetPromptCommand(boolean bFormatted) {
        return new GetPromptCommandImpl(bFormatted);
    }

    /**
     * Second name for the update-done command; it builds the same FirmwareUpdateDoneCommandImpl as
     * createUpdateDoneCommand.
     */
    @Override
    public FirmwareUpdateDoneCommand createFirmwareUpdateDoneCommand() {
        return new FirmwareUpdateDoneCommandImpl();
    }

    /**
     * The transaction-log test commands from here through createTestHaltTxnCommand all throw; the
     * seqNum argument is never read.
     */
    @Override
    public TestReadTxnLogCommand createTestReadTxnLogCommand(int seqNum) {
        throw new UnsupportedOperationException("Pebble (Tcr) 1 does not support this command.");
    }

    @Override
    public TestTxnLogReadNextCommand createTestTxnLogReadNextCommand() {
        throw new UnsupportedOperationException("Pebble (Tcr) 1 does not support this command.");
    }

    @Override
    public TestHaltTxnCommand createTestHaltTxnCommand() {
        throw new UnsupportedOperationException("Pebble (Tcr) 1 does not support this command.");
    }

    /**
     * Unlike the other supported commands, no TCR 1 specific subclass is built here: the common
     * WakeupCommand is constructed directly and told which device version it targets through
     * TcrVersion.V1.
     */
    @Override
    public WakeupCommand createWakeupCommand() {
        return new WakeupCommand(TcrVersion.V1);
    }

    /**
     * The torn-log, console, data-exchange, APDU-log, AS3911 debug and VCAS test commands below
     * all throw; their arguments are never read, so bad values raise no separate error.
     */
    @Override
    public TestTornLogClearExpiredCommand createTestTornLogClearExpiredCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support clear expired command");
    }

    @Override
    public TestTornLogClearAllCommand createTestTornLogClearAllCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support clear all command");
    }

    @Override
    public TestReadTornLogCommand createTestReadTornLogCommand(int seqNum) {
        throw new UnsupportedOperationException("Pebble 1 does not support read torn command");
    }

    @Override
    public TestReadConsoleCommand createTestReadConsoleCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support read console command");
    }

    @Override
    public TestDataExchangeClearCommand createTestDataExchangeClearCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support createTestDataExchangeClearCommand");
    }

    @Override
    public TestDataExchangeSetCommand createTestDataExchangeSetCommand(int readBlockSize, int writeBlockSize, int blockCount, byte[] dataBlockHeader) {
        throw new UnsupportedOperationException("Pebble 1 does not support createTestDataExchangeSetCommandd");
    }

    @Override
    public TestDataExchangeDigestCommand createTestDataExchangeDigestCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support createTestDataExchangeDigestCommand");
    }

    @Override
    public TestTxnLogApduEnableCommand createTestTxnLogApduEnableCommand(boolean enable) {
        throw new UnsupportedOperationException("Pebble 1 does not support createTestTxnLogApduEnableCommand");
    }

    @Override
    public TestAs3911DebugEnableCommand createTestAs3911DebugEnableCommand(boolean enable) {
        throw new UnsupportedOperationException("Pebble 1 does not support createTestAs3911DebugEnableCommand");
    }

    @Override
    public TestVcasSetConfigCommand createTestVcasSetConfigCommand(byte[] bytes) {
        throw new UnsupportedOperationException("Pebble 1 does not support createTestVcasSetConfigCommand");
    }

    @Override
    public TestVcasResetDeviceCommand createTestVcasResetDeviceCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support createTestVcasResetDeviceCommand");
    }

    /**
     * All six supervisor commands through createSupervisorDisconnectFromBootloaderCommand throw
     * with the same message, so the message alone cannot tell which one was requested.
     */
    @Override
    public SupervisorGetFirmwareInfoCommand createSupervisorGetFirmwareInfoCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support supervisor commands");
    }

    @Override
    public SupervisorSetChargeModeCommand createSupervisorSetChargeModeCommand(short mode) {
        throw new UnsupportedOperationException("Pebble 1 does not support supervisor commands");
    }

    @Override
    public SupervisorResetUsbWatchdogCommand createSupervisorResetUsbWatchdogCommand(int timeout) {
        throw new UnsupportedOperationException("Pebble 1 does not support supervisor commands");
    }

    @Override
    public SupervisorGetStatusCommand createSupervisorGetStatusCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support supervisor commands");
    }

    @Override
    public SupervisorConnectToBootloaderCommand createSupervisorConnectToBootloaderCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support supervisor commands");
    }

    @Override
    public SupervisorDisconnectFromBootloaderCommand createSupervisorDisconnectFromBootloaderCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support supervisor commands");
    }

    /**
     * The last override also throws, so the supported set is exactly the methods above that
     * construct an object.
     */
    @Override
    public GetSecurityInfoCommand createGetSecurityInfoCommand() {
        throw new UnsupportedOperationException("Pebble 1 does not support GetSecurityInfoCommand");
    }
}
