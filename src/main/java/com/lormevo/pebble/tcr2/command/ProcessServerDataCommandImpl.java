/*
 * Sends encrypted server data to the device as its payload, copying it at construction, and
 * reports DEFAULT_OUT_OF_TX as its keep-alive type.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.ProcessServerDataCommand;
import com.lormevo.pebble.tcr2.api.Command;

class ProcessServerDataCommandImpl extends BaseTcr2Command implements ProcessServerDataCommand {
    public static final short ProcessServerDataCmdId = Command.PROCESS_SERVER_DATA.getValue();
    private final byte[] encryptedData;

    ProcessServerDataCommandImpl(byte[] encryptedData) {
        super(ProcessServerDataCmdId, false);
        // Cloned so the caller can reuse its array without changing what is sent; a null argument
        // throws NullPointerException here.
        this.encryptedData = encryptedData.clone();
    }

    @Override
    public byte[] getPayloadData() {
        return encryptedData;
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.DEFAULT_OUT_OF_TX;
    }

}
