/*
 * Carries one encrypted firmware block to the device as its payload. The block is copied at
 * construction, the instance is flagged as a firmware-update command, and keep-alives are not
 * allowed.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.ProcessFirmwareBlockCommand;
import com.lormevo.pebble.tcr2.api.Command;

class ProcessFirmwareBlockCommandImpl extends BaseTcr2Command implements ProcessFirmwareBlockCommand {
    public static final short ProcessFirmwareBlockCmdId = Command.PROCESS_FIRMWARE_BLOCK.getValue();

    private final byte[] encryptedData;

    ProcessFirmwareBlockCommandImpl(byte [] encryptedData) {
        super(ProcessFirmwareBlockCmdId, true);
        // The clone stops later edits to the caller's array from changing what is sent; a null
        // argument throws NullPointerException.
        this.encryptedData = encryptedData.clone();
        setFirmwareUpdate();
    }

    @Override
    public byte[] getPayloadData() {
        // Returns the internal copy itself, not a fresh array.
        return encryptedData;
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }

}
