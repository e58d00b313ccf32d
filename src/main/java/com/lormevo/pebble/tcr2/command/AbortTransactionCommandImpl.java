/*
 * Decodes the device's reply to an abort-transaction command into a PebbleDetails value.
 * setPayload reads fixed offsets in three tiers, each gated by the payload length, so a shorter
 * reply leaves the later fields null or at their defaults. getPebbleDetails returns whatever the
 * last setPayload call built. getSecurityMode turns the numeric word at offset 100 into a security
 * mode.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.PebbleModel;
import com.lormevo.pebble.SecurityMode;
import com.lormevo.pebble.commands.AbortTransactionCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class AbortTransactionCommandImpl extends BaseTcr2Command implements AbortTransactionCommand {
    public static final short AbortTransactionCmdId = Command.ABORT_TRANSACTION.getValue();
    /**
     * Null until setPayload runs, and replaced on each call.
     */
    private PebbleDetails pebbleDetails;

    AbortTransactionCommandImpl() {
        super(AbortTransactionCmdId, true);
    }

    @Override
    public PebbleDetails getPebbleDetails() {
        return pebbleDetails;
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        byte[] serialNum = null;
        byte[] eftSerialNum = null;
        byte[] secCertHash = null;
        byte[] secKeyID = null;
        // These defaults survive when the payload is null or shorter than 104 bytes: demo mode
        // true, model and security mode null.
        boolean demoMode = true;

        PebbleModel model = null;
        SecurityMode smode = null;
        int idx = 0;
        if (payload != null) {
            // Example: a payloadLength of 60 passes this check but not the next one. The serial
            // numbers are read from bytes 3–15 and 16–47, while the key ID and cert hash stay
            // null. Bytes 0–2 are never read.
            if (payloadLength >= 48) {
                serialNum = ByteUtil.extractBytesFromBuffer(payload, idx + 3, 13);
                eftSerialNum = ByteUtil.extractBytesFromBuffer(payload, idx + 16, 32);
            }
            if (payloadLength >= 92) {
                secKeyID = ByteUtil.extractBytesFromBuffer(payload, idx + 48, 12);
                secCertHash = ByteUtil.extractBytesFromBuffer(payload, idx + 60, 32);
            }
            if (payloadLength >= 104) {
                // The three words at offsets 92, 96 and 100 are narrowed to int, so a value above
                // Integer.MAX_VALUE becomes negative.
                int modelCode = (int) ByteUtil.extractUint32FromBuffer(payload, idx + 92);
                int flags = (int) ByteUtil.extractUint32FromBuffer(payload, idx + 96);
                int osversion = (int) ByteUtil.extractUint32FromBuffer(payload, idx + 100);
                smode = getSecurityMode(osversion);
                // Codes 64 and above select AIR; every lower code, including a negative one from
                // the cast, selects tCR2.
                if (modelCode >= 64) {
                    model = PebbleModel.AIR;
                } else {
                    model = PebbleModel.tCR2;
                }
                // Only bit 0 of flags is tested: 0x3 gives demo mode true, and 0x2 gives false.
                demoMode = (flags & 1) == 1;
            }
        }
        // Built even when the payload is null, in which case every field holds the defaults set
        // above.
        pebbleDetails = new PebbleDetails(serialNum, eftSerialNum, secKeyID, secCertHash, "Acme Devices Ltd", model, smode, demoMode);
    }

    /**
     * Any value other than 2 or 3, such as 0, 1 or a negative number, falls through to PED.
     */
    public SecurityMode getSecurityMode(int smode) {
        SecurityMode mode;
        switch (smode) {
          case 3: {
              mode = SecurityMode.SCR;
              break;
          }
          case 2: {
              mode = SecurityMode.SCRP;
              break;
          }
          default: {
              mode = SecurityMode.PED;
              break;
          }
        }
        return mode;
    }
}
