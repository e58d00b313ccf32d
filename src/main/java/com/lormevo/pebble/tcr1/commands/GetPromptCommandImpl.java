/*
 * Holds a TCR1 prompt (command ID 18) that setPayload parses into a prompt code, a prompt type and
 * the bytes after them. The getters expose these values raw, mapped to Prompt and PromptType
 * enums, or turned into a string or a string map, and getKeepAliveType reports GET_PROMPT.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.util.ByteUtil;

import java.util.Map;

/**
 * 
 * Implementation of the TCR1 GetPromptCommand.
 * 
 *
 */
class GetPromptCommandImpl extends BaseTcr1Command implements GetPromptCommand {

	/**The command ID.*/
	public final static short GetPromptCmdId = 18;
	
	private short prompt;
	private short promptType;
	private byte[] payload;
	
	GetPromptCommandImpl() {
		super(GetPromptCmdId,true);
	}
	
	/**
	 * Lets the caller choose the encryption flag; the no-argument constructor always sets it to
	 * true.
	 */
	GetPromptCommandImpl(boolean isEncrypted) {
		super(GetPromptCmdId,isEncrypted);
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.GET_PROMPT;
	}

	public short getPromptCode() {
		return this.prompt;
	}

	/**
	 * Fully qualifies the TCR1 Prompt class because the imported com.lormevo.pebble.Prompt already
	 * takes that simple name as the return type.
	 */
	public Prompt getPrompt() {
		return com.lormevo.pebble.tcr1.Prompt.find(this.prompt);
	}

	public short getPromptTypeCode() {
		return this.promptType;
	}

	public PromptType getPromptType() {
		return PromptType.find(this.promptType);
	}

	public byte[] getPayload() {
		return this.payload;
	}

	public String getPayloadAsString() {
		return ByteUtil.toString(this.payload);
	}

	public Map<Integer, String> getStrings() {
		return ByteUtil.extractStringMapFromBuffer(this.payload, 0, 0);
	}
	
	/**
	 * The prompt code and type are the first two bytes, read as unsigned 8-bit values; the payload
	 * field is extracted starting at offset 2.
	 */
	@Override
	public void setPayload(int length, byte[] data) {
		this.prompt = ByteUtil.extractUint8FromBuffer(data, 0);
		this.promptType = ByteUtil.extractUint8FromBuffer(data, 1);
		this.payload = ByteUtil.extractBytesFromBuffer(data, 2, 0);
	}

	public String getToString() {
		return  "prompt=" + this.prompt + 
				",promptType=" + this.promptType;
	}
}
