/*
 * Holds the two 32-bit words of a security-info reply, the status at offset 0 and the mode at
 * offset 4. It maps the mode number to a SecurityMode when asked.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.SecurityMode;
import com.lormevo.pebble.commands.GetSecurityInfoCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

public class GetSecurityInfoCommandImpl extends BaseTcr2Command implements GetSecurityInfoCommand {
    public static final short GetSecurityInfoCmdId = Command.GET_SECURITY_INFO.getValue();
    private int securityStatus;
    private int securityMode;

    GetSecurityInfoCommandImpl() {
        super(GetSecurityInfoCmdId, true);
    }

    @Override
    public int getSecurityStatus() {
        return securityStatus;
    }

    @Override
    public SecurityMode getSecurityMode() {
        SecurityMode smode;
        switch (securityMode) {
            // The default label shares the case 0 branch, so every value other than 2 or 3, such
            // as 1 or -5, yields PED, the same mapping AbortTransactionCommandImpl uses.
            default:
              case 0:
                smode = SecurityMode.PED;
                break;
              case 2:
                smode = SecurityMode.SCRP;
                break;
              case 3:
                smode = SecurityMode.SCR;
                break;
        }
        return smode;
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        // Both 32-bit reads are narrowed to int, so a value above Integer.MAX_VALUE becomes
        // negative, and a negative mode still maps to PED.
        securityStatus = (int) ByteUtil.extractUint32FromBuffer(payload, 0);
        securityMode = (int) ByteUtil.extractUint32FromBuffer(payload, 4);
    }
}
