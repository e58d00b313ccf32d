/*
 * Implements CommandFactory for TCR2 devices and routes prompt translation in both directions to a
 * single Tcr2PromptTranslator. Each create method, except the authentication one, returns a new
 * object and passes its arguments on unchanged, so response data parsed into one command never
 * shows up in another. The authentication method throws instead. Wakeup and long-data-test
 * commands come from generic classes tagged with TcrVersion.V2 rather than from TCR2 subclasses.
 */
package com.lormevo.pebble.tcr2.command;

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
import com.lormevo.pebble.tcr2.Tcr2PromptTranslator;

import java.util.Calendar;

/**
 * Factory which creates TCR2 specific commands.
 */
public class Tcr2CommandFactory extends CommandFactory {
	/** The Prompt translator */
	private final static PromptTranslator promptTranslator = new Tcr2PromptTranslator();

	/**
	 * The translator is static, so every factory instance hands out the same Tcr2PromptTranslator
	 * object and delegates to it.
	 */
	@Override
	public PromptTranslator getPromptTranslator() {
		return promptTranslator;
	}

	/**
	 * Converts a Prompt into a PromptAction by delegating entirely to the shared translator; the
	 * overload below performs the reverse conversion.
	 */
	@Override
	public PromptAction translate(Prompt prompt) {
		return promptTranslator.translate(prompt);
	}

	@Override
	public Prompt translate(PromptAction promptAction) {
		return promptTranslator.translate(promptAction);
	}

	@Override
	public AbortTransactionCommand createAbortTransactionCommand() {
		return new AbortTransactionCommandImpl();
	}

	/**
	 * This gives the same result as createFirmwareUpdateDoneCommand, since both return a new
	 * FirmwareUpdateDoneCommandImpl, so callers may use either name.
	 */
	@Override
	public FirmwareUpdateDoneCommand createUpdateDoneCommand() {
		return new FirmwareUpdateDoneCommandImpl();
	}

	@Override
	public GetDeviceInfoCommand createGetDeviceInfoCommand() {
		return new GetDeviceInfoCommandImpl();
	}

	@Override
	public GetDeviceStatusCommand createGetDeviceStatusCommand() {
		return new GetDeviceStatusCommandImpl();
	}


	@Override
	public GetMerchantInfoCommand createGetMerchantInfoCommand() {
		return new GetMerchantInfoCommandImpl();
	}

	@Override
	public GetFirmwareInfoCommand createGetFirmwareInfoCommand() {
		return new GetFirmwareInfoCommandImpl();
	}

	/**
	 * The no-argument form uses the default GetPromptCommandImpl constructor, while
	 * createGetPromptCommand(boolean) passes an approval flag instead.
	 */
	@Override
	public GetPromptCommand createGetPromptCommand() {
		return new GetPromptCommandImpl();
	}

	@Override
	public GetServerDataCommand createGetServerDataCommand() {
		return new GetServerDataCommandImpl();
	}

	/**
	 * promptId, keyCode and input reach ProcessAnswerCommandImpl as given, and this method checks
	 * none of them.
	 */
	@Override
	public ProcessAnswerCommand createProcessAnswerCommand(short promptId, short keyCode, byte[] input) {
		return new ProcessAnswerCommandImpl(promptId, keyCode, input);
	}

	@Override
	public ProcessFirmwareBlockCommand createProcessFirmwareBlockCommand(byte[] updateDataPacket) {
		return new ProcessFirmwareBlockCommandImpl(updateDataPacket);
	}

	@Override
	public ProcessServerDataCommand createProcessServerDataCommand(byte[] serverDataPacket) {
		return new ProcessServerDataCommandImpl(serverDataPacket);
	}

	/**
	 * parametersType becomes the display-orientation byte and parameterValue becomes the
	 * audio-rate byte of SetDeviceParametersCommandImpl. Each is cut to its low 8 bits when the
	 * payload is built.
	 */
	@Override
	public SetDeviceParametersCommand createSetDeviceParametersCommand(short parametersType, short parameterValue) {
		return new SetDeviceParametersCommandImpl(parametersType, parameterValue);
	}

	/**
	 * This method throws on every call, so shared code that may run against TCR2 must either not
	 * reach it or catch the RuntimeException.
	 */
	@Override
	public StartAuthenticationCommand createStartAuthenticationCommand() {
		throw new RuntimeException("TCR2 does not support authentication command");
	}

	/**
	 * The returned command has setFirmwareUpdate applied in its constructor and reports a
	 * NOT_ALLOWED keep-alive type.
	 */
	@Override
	public StartFirmwareUpdateCommand createStartFirmwareUpdateCommand() {
		return new StartFirmwareUpdateCommandImpl();
	}

	/**
	 * data is copied, and null becomes an empty array. dateTime is kept by reference and encoded
	 * as BCD only when the payload is built.
	 */
	@Override
	public StartTransactionCommand createStartTransactionCommand(byte[] data, Calendar dateTime) {
		return new StartTransactionCommandImpl(data, dateTime);
	}

	@Override
	public StartCardQueryCommand createStartCardQueryCommand() {
		return new StartCardQueryCommandImpl();
	}

	@Override
	public GetPromptCommand createGetPromptCommand(boolean approval) {
		return new GetPromptCommandImpl(approval);
	}

	@Override
	public FirmwareUpdateDoneCommand createFirmwareUpdateDoneCommand() {
		return new FirmwareUpdateDoneCommandImpl();
	}

	/**
	 * page is passed unchanged to TestReadTxnLogCommandImpl; the read-next variant below takes no
	 * page argument.
	 */
	@Override
	public TestReadTxnLogCommand createTestReadTxnLogCommand(int page) {
		return new TestReadTxnLogCommandImpl(page);
	}

	@Override
	public TestTxnLogReadNextCommand createTestTxnLogReadNextCommand() {
		return new TestTxnLogReadNextCommandImpl();
	}

	/**
	 * As with the transaction log, page is passed unchanged to TestReadTornLogCommandImpl.
	 */
	@Override
	public TestReadTornLogCommand createTestReadTornLogCommand(int page) {
		return new TestReadTornLogCommandImpl(page);
	}

	@Override
	public TestReadConsoleCommand createTestReadConsoleCommand() {
		return new TestReadConsoleCommandImpl();
	}

	@Override
	public TestDataExchangeClearCommand createTestDataExchangeClearCommand() {
		return new TestDataExchangeClearCommandImpl();
	}

	/**
	 * The four values go to TestDataExchangeSetCommandImpl in the same order, without any
	 * validation here.
	 */
	@Override
	public TestDataExchangeSetCommand createTestDataExchangeSetCommand(int objectId, int offset, int total, byte[] data) {
		return new TestDataExchangeSetCommandImpl(objectId, offset, total, data);
	}

	@Override
	public TestDataExchangeDigestCommand createTestDataExchangeDigestCommand() {
		return new TestDataExchangeDigestCommandImpl();
	}

	@Override
	public TestTxnLogApduEnableCommand createTestTxnLogApduEnableCommand(boolean enabled) {
		return new TestTxnLogApduEnableCommandImpl(enabled);
	}

	/**
	 * enabled becomes a one-byte payload, 1 for true and 0 for false.
	 */
	@Override
	public TestAs3911DebugEnableCommand createTestAs3911DebugEnableCommand(boolean enabled) {
		return new TestAs3911DebugEnableCommandImpl(enabled);
	}

	@Override
	public TestHaltTxnCommand createTestHaltTxnCommand() {
		return new TestHaltTxnCommandImpl();
	}

	@Override
	public TestTornLogClearAllCommand createTestTornLogClearAllCommand() {
		return new TestTornLogClearAllCommandImpl();
	}

	@Override
	public TestTornLogClearExpiredCommand createTestTornLogClearExpiredCommand() {
		return new TestTornLogClearExpiredCommandImpl();
	}

	/**
	 * data is passed as given to TestVcasSetConfigCommandImpl.
	 */
	@Override
	public TestVcasSetConfigCommand createTestVcasSetConfigCommand(byte[] data) {
		return new TestVcasSetConfigCommandImpl(data);
	}

	@Override
	public TestVcasResetDeviceCommand createTestVcasResetDeviceCommand() {
		return new TestVcasResetDeviceCommandImpl();
	}

	/**
	 * The command is built from the generic WakeupCommand tagged with TcrVersion.V2 instead of
	 * from a TCR2 subclass; createLongDataTestCommand below follows the same pattern.
	 */
	@Override
	public WakeupCommand createWakeupCommand() {
		return new WakeupCommand(TcrVersion.V2);
	}

	@Override
	public LongDataTestCommand createLongDataTestCommand() {
		return new LongDataTestCommand(TcrVersion.V2);
	}

	/**
	 * Every supervisor command from here on reports isSupervisorCommand as true. This one holds
	 * values only after its response is parsed, and it reads fixed offsets up to byte 72.
	 */
	@Override
	public SupervisorGetFirmwareInfoCommand createSupervisorGetFirmwareInfoCommand() {
		return new SupervisorGetFirmwareInfoCommandImpl();
	}

	/**
	 * chargeMode is sent as one byte plus a zero byte, so only values from 0 to 255 arrive intact.
	 */
	@Override
	public SupervisorSetChargeModeCommand createSupervisorSetChargeModeCommand(short chargeMode) {
		return new SupervisorSetChargeModeCommandImpl(chargeMode);
	}

	/**
	 * timeout is sent little-endian as four bytes, followed by a trailing zero byte.
	 */
	@Override
	public SupervisorResetUsbWatchdogCommand createSupervisorResetUsbWatchdogCommand(int timeout) {
		return new SupervisorResetUsbWatchdogCommandImpl(timeout);
	}

	/**
	 * The optional status fields stay at -1 when the response is too short to contain them.
	 */
	@Override
	public SupervisorGetStatusCommand createSupervisorGetStatusCommand() {
		return new SupervisorGetStatusCommandImpl();
	}

	@Override
	public SupervisorConnectToBootloaderCommand createSupervisorConnectToBootloaderCommand() {
		return new SupervisorConnectToBootloaderCommandImpl();
	}

	@Override
	public SupervisorDisconnectFromBootloaderCommand createSupervisorDisconnectFromBootloaderCommand() {
		return new SupervisorDisconnectFromBootloaderCommandImpl();
	}

	/**
	 * This returns a new GetSecurityInfoCommandImpl, like the other methods;
	 * createStartAuthenticationCommand is the only method here that refuses to build a command.
	 */
	@Override
	public GetSecurityInfoCommand createGetSecurityInfoCommand() {
		return new GetSecurityInfoCommandImpl();
	}
}
