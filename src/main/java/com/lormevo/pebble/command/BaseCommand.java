/*
 * Shared base for device commands: each instance fixes its command code and speed flag at
 * construction, draws a request ID from GlobalCommandId, and keeps the response state that
 * setResponseBytes fills in. Requests are built from getHeader, getPayloadData and
 * updateMinimumPayloadLength. Decoded response data reaches subclasses through the setPayload
 * hook, which runs only for a successful reply that carries payload bytes. Result state is held in
 * two fields that setResult keeps in step: the CommandResult and its numeric code for toString.
 * isExecuted and isSuccessful read only the CommandResult, so both stay false until a non-null
 * result is set.
 */
package com.lormevo.pebble.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.util.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

public abstract class BaseCommand implements Command {
	/**
	 * Protocol command code, sent as the second header byte by getHeader.
	 */
	private final short command;
	private final boolean fastResponseTime;
	/**
	 * Taken once per instance from GlobalCommandId.getNext, so it lies in 1..127 and fits the
	 * one-byte header slot.
	 */
	private final short id;

	/**
	 * ID echoed by the response, held as 0..255 after setResponseBytes unsigns it; 0 until a
	 * response arrives.
	 */
	private short responseId;
	/**
	 * Raw status byte of the last response, also unsigned to 0..255.
	 */
	private short status;
	private CommandResult commandResult;
	// Should be populated by calling the setExtendedResponseTime(long) method on this
	// instance. Default value -1, denotes no extended response time.
	private long extendedResponseTime = -1L;

	/**
	 * Numeric form of commandResult, used by toString; -1 means no result has been set.
	 */
	private short result = -1;
	private boolean firmwareUpdate = false;
	private boolean suppressNoResponseAlert = false;

	/**
	 * Length that updateMinimumPayloadLength pads payloads up to; 0 turns padding off.
	 */
	private int minimumPayloadLength = 0;
	/**
	 * Source of the padding bytes, seeded from the clock when the instance is built.
	 */
	private final Random random = new Random(System.currentTimeMillis());

	public BaseCommand(short command, boolean fastResponseTime) {
		this.command = command;
		this.fastResponseTime = fastResponseTime;
		this.id = GlobalCommandId.getNext();
	}

	public BaseCommand(short command, boolean fastResponseTime, boolean firmwareUpdate) {
		this(command, fastResponseTime);
		this.firmwareUpdate = firmwareUpdate;
	}

	@Override
	public final String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public final short getId() {
		return this.id;
	}

	@Override
	public final short getResponseId() {
		return this.responseId;
	}

	@Override
	public final short getCommand() {
		return this.command;
	}

	@Override
	public final boolean fastResponseTime() {
		return this.fastResponseTime;
	}

	@Override
	public long getExtendedResponseTime() {
		return this.extendedResponseTime;
	}

	@Override
	public void setExtendedResponseTime(long extendedResponseTime) {
		this.extendedResponseTime = extendedResponseTime;
	}

	@Override
	public final boolean inFirmwareUpdate() {
		return this.firmwareUpdate;
	}
	
	@Override
	public final void setFirmwareUpdate() {
		this.firmwareUpdate = true;
	}

	@Override
	public final boolean suppressNoResponseAlert() {
		return this.suppressNoResponseAlert;
	}

	@Override
	public final void setSuppressNoResponseAlert() {
		this.suppressNoResponseAlert = true;
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.DEFAULT;
	}

	@Override
	public final boolean isTcrVersion(TcrVersion tcrVersion) {
		return this.getTcrVersion().equals(tcrVersion);
	}

	/**
	 * Byte array with ID and command
	 * 
	 * @return Byte array with ID and command
	 */
	protected byte[] getHeader() {
		// Both values are narrowed to one byte each; a command code above 127, e.g. 200, goes out
		// as the bit pattern 0xC8.
		return new byte[] { (byte) this.id, (byte) this.command };
	}

	public void setMinimumPayloadLength(int length) {
		this.minimumPayloadLength = length;
	}

	public int getMinimumPayloadLength() {
		return this.minimumPayloadLength;
	}

	protected byte[] updateMinimumPayloadLength(byte[] bytes) {
		// A null payload counts as length 0, so with a minimum of 4 it becomes four random bytes.
		int bytesLength = (bytes == null) ? 0 : bytes.length;

		// Arrays already at or above the minimum, and null when the minimum is 0, are returned as
		// the same reference.
		if (bytesLength < this.minimumPayloadLength) {
			bytes = (bytes == null) ? new byte[this.minimumPayloadLength] : Arrays.copyOf(bytes, this.minimumPayloadLength);

			// The original bytes stay at the front and only the new tail is random: a 3-byte
			// payload with minimum 8 keeps its 3 bytes and gains 5 random ones.
			byte[] extra = new byte[this.minimumPayloadLength - bytesLength];
			this.random.nextBytes(extra);

			System.arraycopy(extra, 0, bytes, bytesLength, extra.length);
		}

		return bytes;
	}

	@Override
	public final void setResult(CommandResult commandResult) {
		// A null clears both result fields, so the command reads as not executed again.
		if (commandResult == null) {
			this.result = -1;
		} else {
			this.result = (short) commandResult.getResultCode();
		}

		this.commandResult = commandResult;
	}

	@Override
	public void setResponseBytes(byte[] bytes) throws IllegalArgumentException {
		// Response layout: byte 0 response ID, byte 1 status, byte 2 result code, bytes 3-4
		// payload code, then payload data; at least three bytes are needed.
		this.responseId = (short) bytes[0];
		this.status = (short) bytes[1];
		// CommandResult.find throws IllegalArgumentException for a code with no constant, such as
		// a byte above 127 that arrives sign-extended; responseId and status are already stored,
		// still signed, when it throws.
		this.setResult(CommandResult.find(bytes[2]));

		// Java bytes are signed, so values above 127 arrive negative; adding 256 restores the wire
		// value, e.g. 0xC8 read as -56 becomes 200.
		if (this.responseId < 0) {
			this.responseId += 256;
		}
		if (this.status < 0) {
			this.status += 256;
		}
		if (this.result < 0) {
			this.result += 256;
		}

		// Payload is parsed only for SUCCESS and only when at least one byte follows the two-byte
		// code; a five-byte success response never reaches setPayload.
		if ((this.result == 0) && (bytes.length > 5)) {
			// Little-endian: bytes 0x01 then 0x02 give code 0x0201, which is 513; getShort is
			// signed, so codes from 0x8000 upward come out negative.
			int payloadCode = ByteBuffer.wrap(Arrays.copyOfRange(bytes, 3, 5)).order(ByteOrder.LITTLE_ENDIAN).getShort();
			this.setPayload(payloadCode, Arrays.copyOfRange(bytes, 5, bytes.length));
		}
	}

	/** Sets the payload from the command response on command execution */
	protected void setPayload(int code, byte[] payloadData) {
	}

	@Override
	public final boolean isSuccessful() {
		return (CommandResult.SUCCESS == this.commandResult);
	}

	@Override
	public final boolean isExecuted() {
		return this.commandResult != null;
	}

	@Override
	public final CommandResult getResult() {
		return this.commandResult;
	}

	@Override
	public final short getStatus() {
		return this.status;
	}

	protected String convert(byte[] buffer) {
		// Empty input yields null, the same as null input, never an empty string.
		if ((buffer == null) || (buffer.length == 0)) {
			return null;
		} else {
			return ByteUtil.toString(buffer);
		}
	}

	@Override
	public String toString() {
		// Subclass detail from getToString is appended only when it is non-null.
		String toStringExt = this.getToString();
		return this.getClass().getSimpleName() + "[id=" + this.id + ",responseId=" + this.responseId + ",fastResponseTime=" + this.fastResponseTime + ",result=" + this.result
				+ ",commandResult=" + this.commandResult + ",status=" + this.status + (toStringExt == null ? "" : "," + toStringExt) + "]";
	}

	/**
	 * get any extra payload data toString implementations
	 */
	protected String getToString() {
		// by default return null
		return null;
	}

	/**
	 * gets the bytes of data to send to the Pebble for the payload of this command
	 */
	protected byte[] getPayloadData() {
		// Null by default, which updateMinimumPayloadLength turns into all-random padding when a
		// minimum length is set.
		return null;
	}

	@Override
	public boolean isSupervisorCommand() {
		return false;
	}
}
