/*
 * Command contract reporting firmware details, nearly all as raw byte arrays: digests and version
 * fields for the main firmware, EMV and contactless parts and the supervisor, plus supervisor
 * build date and CRC32. Only the build number comes back as a numeric long, so decoding the byte
 * fields is left to callers.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface GetFirmwareInfoCommand extends Command {
	public byte[] getDigest();

	public long getBuildNumber();

	public byte[] getBuildDate();

	public byte[] getVersion();

	public byte[] getEmvKernelVersion();

	public byte[] getClEpVersion();

	public byte[] getClL1Version();

	public byte[] getClPayPassVersion();

	public byte[] getClVisaVersion();

	public byte[] getClAmexVersion();

	public byte[] getClEftposVersion();

	public byte[] getSupervisorVersion();

	public byte[] getSupervisorBuildDate();

	public byte[] getSupervisorBuildNo();

	public byte[] getSupervisorCRC32();

	public byte[] getEmvConfigDigest();

	public byte[] getEmvKernelDigest();
	
	public byte[] getEmvL1Version();
	
	public byte[] getClPayPassDigest();
	
	public byte[] getClVisaDigest();
	
	public byte[] getClAmexDigest();
	
	public byte[] getClEftposDigest();
}
