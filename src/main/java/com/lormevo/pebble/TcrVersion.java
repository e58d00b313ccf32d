package com.lormevo.pebble;

import com.lormevo.pebble.tcr2.api.Firmware;

/**
 * Versions of the Pebble's card reader (TCR), with the framing and firmware sizes that differ
 * between them.
 *
 * @see CommandFactory#getCommandFactory(TcrVersion)
 */
public enum TcrVersion {

    /**
     * TCR1: a CRC-16 closes each frame.
     */
    V1(2, 5000, Firmware.FIRMWARE_UPDATE_FILE_META_SIZE, Firmware.FIRMWARE_ENCRYPTED_BLOCK_LEN),
    /**
     * TCR2: a CRC32 of the payload closes each frame.
     */
    V2(4, 3000, Firmware.FIRMWARE_UPDATE_FILE_META_SIZE, Firmware.FIRMWARE_ENCRYPTED_BLOCK_LEN);

    private final int crcLength;
    private final long wakeupTime;
    private final int firmwareHeaderSize;
    private final int firmwareBlockSize;

    TcrVersion(int crcLength, long wakeupTime, int firmwareHeaderSize, int firmwareBlockSize) {
        this.crcLength = crcLength;
        this.wakeupTime = wakeupTime;
        this.firmwareHeaderSize = firmwareHeaderSize;
        this.firmwareBlockSize = firmwareBlockSize;
    }

    /**
     * @return number of CRC bytes at the end of a frame
     */
    public int getCrcLength() {
        return crcLength;
    }

    /**
     * @return milliseconds a sleeping reader may take to answer again
     */
    public long getWakeupTime() {
        return wakeupTime;
    }

    /**
     * @return bytes at the start of a firmware file that are not sent to the reader
     */
    public int getFirmwareHeaderSize() {
        return firmwareHeaderSize;
    }

    /**
     * @return bytes in each firmware block sent to the reader
     */
    public int getFirmwareBlockSize() {
        return firmwareBlockSize;
    }
}
