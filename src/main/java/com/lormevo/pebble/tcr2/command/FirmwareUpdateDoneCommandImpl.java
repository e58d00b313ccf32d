/*
 * Command that marks the end of a firmware update; it reports NOT_ALLOWED as its keep-alive type.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.FirmwareUpdateDoneCommand;
import com.lormevo.pebble.tcr2.api.Command;

class FirmwareUpdateDoneCommandImpl extends BaseTcr2Command implements FirmwareUpdateDoneCommand {
    public static final short FirmwareUpdateDoneCmdId = Command.FIRMWARE_UPDATE_DONE.getValue();

    FirmwareUpdateDoneCommandImpl() {
        super(FirmwareUpdateDoneCmdId, true);
        // Called in the constructor, so the firmware-update flag is already set when the instance
        // is handed out.
        setFirmwareUpdate();
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }
}
