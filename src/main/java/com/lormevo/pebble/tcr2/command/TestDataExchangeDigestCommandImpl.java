/*
 * Requests the device's data-exchange digest and keeps the returned bytes, which getDigest returns
 * once setPayload has processed the response.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestDataExchangeDigestCommand;
import com.lormevo.pebble.tcr2.test.api.Command;
import com.lormevo.pebble.util.ByteUtil;

/**
 * TCR2 specific implementation of the data exchange digest command.
 */
class TestDataExchangeDigestCommandImpl extends BaseTcr2Command implements TestDataExchangeDigestCommand {
	public static final short ID = Command.DATA_EXCHANGE_DIGEST.getValue();

	// Result
	private byte[] digest;

	TestDataExchangeDigestCommandImpl() {
		super(ID, false);
	}

	@Override
	protected void setPayload(int length, byte[] data) {
		// Exactly length bytes are copied from offset 0, so the digest size follows the response;
		// digest stays null until a response arrives.
		digest = ByteUtil.extractBytesFromBuffer(data, 0, length);
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}

	@Override
	public byte[] getDigest() {
		// The stored array itself is returned, so a caller that modifies it changes this command's
		// result.
		return digest;
	}

}
