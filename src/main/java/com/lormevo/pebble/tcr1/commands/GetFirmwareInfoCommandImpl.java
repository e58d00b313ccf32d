/*
 * Parses a TCR1 firmware-info payload (command ID 1, encrypted) into version, build number, build
 * date, digest and EMV checksum fields. Many interface getters for supervisor and contactless data
 * have no counterpart in this payload and return a shared empty array, while the rest hand back
 * the parsed fields.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.commands.GetFirmwareInfoCommand;
import com.lormevo.pebble.util.ByteUtil;

class GetFirmwareInfoCommandImpl extends BaseTcr1Command implements GetFirmwareInfoCommand {

	/**The command ID.*/
	public final static short GetFirmwareInfoCmdId = 1;
	
	/**
	 * One zero-length array serves every empty getter; having no elements, it holds nothing a
	 * caller could alter.
	 */
	private static final byte[] EMPTY_BYTES = new byte[0];

	private byte[] version;
	private long buildNumber;
	private byte[] buildDate;
	private byte[] digest;
	private byte[] emvChecksum;
	
	GetFirmwareInfoCommandImpl() {
		super(GetFirmwareInfoCmdId, true);
	}

	public byte[] getVersion() {
		return this.version;
	}

	public long getBuildNumber() {
		return this.buildNumber;
	}

	public byte[] getBuildDate() {
		return this.buildDate;
	}

	public byte[] getDigest() {
		return this.digest;
	}

	public byte[] getSupervisorVersion() {
		return EMPTY_BYTES;
	}

	public byte[] getSupervisorBuildNo() {
		return EMPTY_BYTES;
	}

	public byte[] getSupervisorBuildDate() {
		return EMPTY_BYTES;
	}

	public byte[] getSupervisorCRC32() {
		return EMPTY_BYTES;
	}

	public byte[] getClEftposDigest() {
		return EMPTY_BYTES;
	}

	public byte[] getClEftposVersion() {
		return EMPTY_BYTES;
	}

	public byte[] getClAmexDigest() {
		return EMPTY_BYTES;
	}

	public byte[] getClAmexVersion() {
		return EMPTY_BYTES;
	}

	public byte[] getClVisaDigest() {
		return EMPTY_BYTES;
	}

	public byte[] getClVisaVersion() {
		return EMPTY_BYTES;
	}

	public byte[] getClPayPassDigest() {
		return EMPTY_BYTES;
	}

	public byte[] getClPayPassVersion() {
		return EMPTY_BYTES;
	}

	public byte[] getClEpVersion() {
		return EMPTY_BYTES;
	}

	public byte[] getClL1Version() {
		return EMPTY_BYTES;
	}

	public byte[] getEmvConfigDigest() {
		return EMPTY_BYTES;
	}

	public byte[] getEmvKernelDigest() {
		return this.emvChecksum;
	}

	public byte[] getEmvKernelVersion() {
		return this.emvChecksum;
	}

	public byte[] getEmvL1Version() {
		return EMPTY_BYTES;
	}

	/**
	 * Reads fixed offsets: 32 bytes of version at 0, a 32-bit build number at 32 that ends at 36,
	 * 32 bytes of build date at 36, 32 bytes of digest at 68 and 20 bytes of checksum at 100, so
	 * the layout spans 120 bytes.
	 */
	@Override
	public void setPayload(int length, byte[] data) {
		this.version = ByteUtil.extractBytesFromBuffer(data, 0, 32);
		this.buildNumber = ByteUtil.extractUint32FromBuffer(data, 32);
		this.buildDate = ByteUtil.extractBytesFromBuffer(data, 36, 32);
		this.digest = ByteUtil.extractBytesFromBuffer(data, 68, 32);
		this.emvChecksum = ByteUtil.extractBytesFromBuffer(data, 100, 20);
	}

}
