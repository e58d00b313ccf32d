/*
 * Parses the supervisor's firmware-info response into a version, a build number, a build date and
 * a CRC-32, which the getters return once setPayload has run.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.SupervisorGetFirmwareInfoCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

/**
 * TCR2 specific implementation of the supervisor get firmware info command.
 */
public class SupervisorGetFirmwareInfoCommandImpl extends BaseTcr2Command implements SupervisorGetFirmwareInfoCommand {

	/** The command identifier. */
	public static final short CmdId = Command.SUPERVISOR_GET_FIRMWARE_INFO.getValue();

	// response
	private String version;
	/**
	 * Unsigned 32-bit values are held in longs, so the full range from 0 to 4294967295 stays
	 * positive.
	 */
	private long buildNumber;
	private String buildDate;
	private long crc32;

	SupervisorGetFirmwareInfoCommandImpl() {
		super(CmdId, true);
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public long getBuildNumber() {
		return buildNumber;
	}

	@Override
	public String getBuildDate() {
		return buildDate;
	}

	@Override
	public long getCRC32() {
		return crc32;
	}

	@Override
	public void setPayload(int length, byte[] data) {
		// The layout is fixed: 32 version bytes at offset 0, a uint32 at 32, 32 date bytes at 36
		// and a uint32 at 68, so data must hold at least 72 bytes; length is not consulted.
		version = convert(ByteUtil.extractBytesFromBuffer(data, 0, 32));
		buildNumber = ByteUtil.extractUint32FromBuffer(data, 32);
		buildDate = convert(ByteUtil.extractBytesFromBuffer(data, 36, 32));
		crc32 = ByteUtil.extractUint32FromBuffer(data, 68);
	}

	@Override
	public boolean isSupervisorCommand() {
		return true;
	}

}
