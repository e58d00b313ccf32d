/*
 * Stores the payload of a server-data reply as encrypted data for getEncryptedData. The command
 * reports GET_SERVER_DATA as its keep-alive type.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.GetServerDataCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class GetServerDataCommandImpl extends BaseTcr2Command implements GetServerDataCommand {
    public static final short GetServerDataCmdId = Command.GET_SERVER_DATA.getValue();
    private byte[] encryptedData;

    GetServerDataCommandImpl() {
        super(GetServerDataCmdId, true);
    }

    @Override
    public byte[] getEncryptedData() {
        return encryptedData;
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        // Extracts from offset 0 with a length argument of 0; payloadLength is not used, and the
        // getter returns this stored array itself.
        encryptedData = ByteUtil.extractBytesFromBuffer(payload, 0, 0);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.GET_SERVER_DATA;
    }
}
