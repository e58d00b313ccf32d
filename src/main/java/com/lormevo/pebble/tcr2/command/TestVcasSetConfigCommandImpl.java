/*
 * Defines a VCAS set-config command that sends the caller-supplied bytes unchanged as its payload.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.TestVcasSetConfigCommand;
import com.lormevo.pebble.tcr2.test.api.Command;

public class TestVcasSetConfigCommandImpl extends BaseTcr2Command implements TestVcasSetConfigCommand {

    public static final short ID = Command.VCAS_SET_CONFIG.getValue();

    private byte[] payloadData = null;

    TestVcasSetConfigCommandImpl(byte[] data) {
        super(ID, true);
        // The array is copied here and again in getPayloadData, so neither the caller's array nor
        // a returned array can change what is sent. A null array throws at this clone.
        payloadData = data.clone();
    }

    @Override
    public byte[] getPayloadData() {
        return payloadData.clone();
    }
}
