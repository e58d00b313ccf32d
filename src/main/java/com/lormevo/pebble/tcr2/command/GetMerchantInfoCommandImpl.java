/*
 * Parses a merchant-info reply into a merchant number and a merchant name. Each is a fixed-width
 * byte field that the inherited convert turns into a String.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.GetMerchantInfoCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class GetMerchantInfoCommandImpl extends BaseTcr2Command implements GetMerchantInfoCommand {
    // Command ID
    public static final short GetMerchantInfoCmdId = Command.GET_MERCHANT_INFO.getValue();

    /**
     * Both null until setPayload runs.
     */
    private String merchantNumber;
    private String merchantName;

    GetMerchantInfoCommandImpl() {
        super(GetMerchantInfoCmdId, true);
    }

    @Override
    public String getMerchantNumber() {
        return merchantNumber;
    }

    @Override
    public String getMerchantName() {
        return merchantName;
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        int idx = 0;

        // The number occupies bytes 0–15 and the name the 41 bytes at 16–56, so the layout spans
        // 57 bytes; payloadLength is not consulted.
        merchantNumber = convert(ByteUtil.extractBytesFromBuffer(payload, idx, 16));
        merchantName = convert(ByteUtil.extractBytesFromBuffer(payload, idx + 16, 41));
    }

    @Override
    protected String getToString() {
        return "merchantNumber=" + merchantNumber + ",merchantName=" + merchantName;
    }
}
