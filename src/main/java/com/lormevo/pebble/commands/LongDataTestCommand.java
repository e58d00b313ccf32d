/*
 * Standalone Command, not built on BaseCommand, that sends a fixed 601-byte pattern and keeps
 * whatever comes back without parsing it. Its identity methods return constants (ID 0, command -1,
 * every TcrVersion accepted), and the setters for extended time, firmware update and alert
 * suppression do nothing. Either a response or a result marks it executed, and audio traffic
 * shares the same bytes and the same response path.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;

public class LongDataTestCommand implements Command {

	private boolean executed = false;
	private byte[] response;
	private byte[] data;
	private final TcrVersion tcrVersion;

	private CommandResult result;

	public LongDataTestCommand(TcrVersion tcrVersion) {
		this.tcrVersion = tcrVersion;

		// Each byte holds its index cast to byte, so 0..255 repeats and the last byte, index 600,
		// is 88.
		this.data = new byte[601];
		for (int i = 0; i < data.length; i++) {
			this.data[i] = (byte) i;
		}
	}

	public LongDataTestCommand() {
		// With no version given, V1 is reported by getTcrVersion.
		this(TcrVersion.V1);
	}

	public void setResponseBytes(byte[] bytes) {
		this.executed = true;
		// Stores the array reference as given; getResponseBytes hands back that same array.
		this.response = bytes;
	}

	public byte[] getResponseBytes() {
		return this.response;
	}

	@Override
	public void setAudioResponseBytes(byte[] bytes) throws IllegalArgumentException {
		this.setResponseBytes(bytes);
	}

	@Override
	public void setResult(CommandResult result) {
		this.executed = true;
		this.result = result;
	}

	@Override
	public boolean isSuccessful() {
		return (CommandResult.SUCCESS == result);
	}

	@Override
	public boolean isExecuted() {
		return this.executed;
	}

	@Override
	public CommandResult getResult() {
		return this.result;
	}

	@Override
	public byte[] getBytes() {
		// Returns the internal array itself, so writing into it changes every later send.
		return this.data;
	}

	@Override
	public byte[] getAudioBytes() {
		return getBytes();
	}

	@Override
	public boolean isSupervisorCommand() {
		return false;
	}

	@Override
	public boolean isTcrVersion(TcrVersion tcrVersion) {
		return true;
	}

	@Override
	public boolean fastResponseTime() {
		return true;
	}

	@Override
	public short getCommand() {
		return -1;
	}

	@Override
	public long getExtendedResponseTime() {
		return -1L;
	}

	@Override
	public short getId() {
		return 0;
	}

	@Override
	public short getResponseId() {
		return 0;
	}

	@Override
	public short getStatus() {
		return 0;
	}

	@Override
	public TcrVersion getTcrVersion() {
		return this.tcrVersion;
	}

	@Override
	public boolean inFirmwareUpdate() {
		return false;
	}

	@Override
	public String getName() {
		return "LongDataTestCommand";
	}

	@Override
	public final boolean suppressNoResponseAlert() {
		return false;
	}

	@Override
	public final void setSuppressNoResponseAlert() {
	}

	@Override
	public void setExtendedResponseTime(long extendedResponseTime) {
	}

	@Override
	public void setFirmwareUpdate() {
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.DEFAULT;
	}

}
