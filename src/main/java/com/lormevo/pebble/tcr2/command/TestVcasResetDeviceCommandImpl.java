/*
 * Defines the VCAS reset-device command. It sends only its id with no payload override and does
 * not allow keep-alive.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestVcasResetDeviceCommand;
import com.lormevo.pebble.tcr2.test.api.Command;

class TestVcasResetDeviceCommandImpl extends BaseTcr2Command implements TestVcasResetDeviceCommand {

    public static final short ID = Command.VCAS_RESET_DEVICE.getValue();

    TestVcasResetDeviceCommandImpl() {
        super(ID, false);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }
}
