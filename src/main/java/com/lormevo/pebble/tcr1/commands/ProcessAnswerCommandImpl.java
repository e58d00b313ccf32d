/*
 * Sends an answer to a prompt as TCR1 command 19 without encryption; getPayloadData supplies the
 * prompt code, prompt type and answer bytes, which getBytes frames with a length and CRC.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.ProcessAnswerCommand;
import com.lormevo.pebble.util.ByteUtil;

/**
 * 
 * Implementation of the TCR1 ProcessAnswerCommand.
 * 
 *
 */
class ProcessAnswerCommandImpl extends BaseTcr1Command implements ProcessAnswerCommand {

	/**The command ID.*/
	public final static short ProcessAnswerCmdId = 19;

	private final short prompt;
	private final short promptType;
	private final byte[] answer;
	
	/**
	 * Clones answer so later changes by the caller do not alter the payload; a null answer throws
	 * NullPointerException here.
	 */
	ProcessAnswerCommandImpl(short prompt, short promptType, byte[] answer) {
		super(ProcessAnswerCmdId,false);
		this.prompt = prompt;
		this.promptType = promptType;
		this.answer = answer.clone();
	}
	
	/**
	 * The byte casts keep only the low 8 bits, so a prompt code of 200 goes out as 0xC8.
	 */
	public byte[] getPayloadData() {
		return ByteUtil.buildByteArray((byte)prompt, (byte)promptType, answer);
	}

	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}
}
