/*
 * Decodes a firmware-info reply into fixed-size byte fields for the main firmware, the supervisor,
 * the EMV kernel and the contactless kernels. Each field has its own getter. setPayload walks one
 * running offset through a fixed layout of 496 bytes. It reads two further contactless fields only
 * when the reply is longer than that. The getters return the stored arrays themselves. They give
 * null until setPayload has run, and the last two also give null after any reply of 496 bytes or
 * fewer.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.GetFirmwareInfoCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class GetFirmwareInfoCommandImpl extends BaseTcr2Command implements GetFirmwareInfoCommand {
    public static final short GetFirmwareInfoCmdId = Command.GET_FIRMWARE_INFO.getValue();

    private byte[] version;
    /**
     * The only field decoded to a number; every other field stays raw bytes, including
     * supervisorBuildNo and supervisorCRC32, which are also 4 bytes wide.
     */
    private long buildNumber;
    private byte[] buildDate;
    private byte[] digest;

    private byte[] supervisorVersion;
    private byte[] supervisorBuildNo;
    private byte[] supervisorBuildDate;
    private byte[] supervisorCRC32;

    private byte[] emvL1Version;
    private byte[] emvKernelVersion;
    private byte[] emvKernelDigest;
    private byte[] emvConfigDigest;

    private byte[] clL1Version;
    private byte[] clEpVersion;

    // Each of the contactless kernels has a version and a digest
    private byte[] clPayPassVersion;
    private byte[] clPayPassDigest;
    private byte[] clVisaVersion;
    private byte[] clVisaDigest;
    private byte[] clAmexVersion;
    private byte[] clAmexDigest;
    private byte[] clEftposVersion;
    private byte[] clEftposDigest;

    GetFirmwareInfoCommandImpl() {
        super(GetFirmwareInfoCmdId, true);
    }

    @Override
    public byte[] getVersion() {
        return version;
    }

    @Override
    public long getBuildNumber() {
        return buildNumber;
    }

    @Override
    public byte[] getBuildDate() {
        return buildDate;
    }

    @Override
    public byte[] getDigest() {
        return digest;
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        int idx = 0;

        // Each later call adds the width of the previous field to idx before reading, so every
        // offset is the running sum of the earlier widths: version at 0, buildNumber at 32,
        // buildDate at 36 and digest at 68.
        version = ByteUtil.extractBytesFromBuffer(payload, idx, 32);
        buildNumber = ByteUtil.extractUint32FromBuffer(payload, idx += 32);
        buildDate = ByteUtil.extractBytesFromBuffer(payload, idx += 4, 32);
        digest = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 32);


        // The supervisor block starts at 100. Its version is at 100, build number at 132, build
        // date at 136 and CRC bytes at 168, ending at 172.
        supervisorVersion = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 32);
        supervisorBuildNo = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 4);
        supervisorBuildDate = ByteUtil.extractBytesFromBuffer(payload, idx += 4, 32);
        supervisorCRC32 = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 4);

        // The EMV block holds the L1 version at 172, kernel version at 204, the 20-byte kernel
        // digest at 236 and the config digest at 256, ending at 276.
        emvL1Version = ByteUtil.extractBytesFromBuffer(payload, idx += 4, 32);
        emvKernelVersion = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 32);
        emvKernelDigest = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 20);
        emvConfigDigest = ByteUtil.extractBytesFromBuffer(payload, idx += 20, 20);

        // The contactless block holds the L1 version at 276 and the entry point at 308. Then come
        // three version/digest pairs of 32 and 20 bytes, at 340/372, 392/424 and 444/476. The last
        // digest ends exactly at 496.
        clL1Version = ByteUtil.extractBytesFromBuffer(payload, idx += 20, 32);
        clEpVersion = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 32);
        clPayPassVersion = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 32);
        clPayPassDigest = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 20);
        clVisaVersion = ByteUtil.extractBytesFromBuffer(payload, idx += 20, 32);
        clVisaDigest = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 20);
        clAmexVersion = ByteUtil.extractBytesFromBuffer(payload, idx += 20, 32);
        clAmexDigest = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 20);

        // 496 is where the fixed layout ends, so only a longer reply carries the extra pair, at
        // 496 and 528, ending at 548. Otherwise both fields keep their previous value, which is
        // null on a fresh instance.
        if (payloadLength > 496) {
            clEftposVersion = ByteUtil.extractBytesFromBuffer(payload, idx += 20, 32);
            clEftposDigest = ByteUtil.extractBytesFromBuffer(payload, idx += 32, 20);
        }
    }

    @Override
    public byte[] getSupervisorVersion() {
        return supervisorVersion;
    }

    @Override
    public byte[] getSupervisorBuildNo() {
        return supervisorBuildNo;
    }

    @Override
    public byte[] getSupervisorBuildDate() {
        return supervisorBuildDate;
    }

    @Override
    public byte[] getSupervisorCRC32() {
        return supervisorCRC32;
    }

    @Override
    public byte[] getEmvL1Version() {
        return emvL1Version;
    }

    @Override
    public byte[] getEmvKernelVersion() {
        return emvKernelVersion;
    }

    @Override
    public byte[] getEmvKernelDigest() {
        return emvKernelDigest;
    }

    @Override
    public byte[] getEmvConfigDigest() {
        return emvConfigDigest;
    }

    @Override
    public byte[] getClL1Version() {
        return clL1Version;
    }

    @Override
    public byte[] getClEpVersion() {
        return clEpVersion;
    }

    @Override
    public byte[] getClPayPassVersion() {
        return clPayPassVersion;
    }

    @Override
    public byte[] getClPayPassDigest() {
        return clPayPassDigest;
    }

    @Override
    public byte[] getClVisaVersion() {
        return clVisaVersion;
    }

    @Override
    public byte[] getClVisaDigest() {
        return clVisaDigest;
    }

    @Override
    public byte[] getClAmexVersion() {
        return clAmexVersion;
    }

    @Override
    public byte[] getClAmexDigest() {
        return clAmexDigest;
    }

    @Override
    public byte[] getClEftposVersion() {
        return clEftposVersion;
    }

    @Override
    public byte[] getClEftposDigest() {
        return clEftposDigest;
    }

}
