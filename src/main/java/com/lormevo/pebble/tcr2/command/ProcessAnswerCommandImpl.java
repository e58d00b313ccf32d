/*
 * Sends an answer to a device prompt. The prompt code, prompt type and answer bytes are fixed at
 * construction and serialized as the payload, with keep-alives not allowed.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.ProcessAnswerCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

class ProcessAnswerCommandImpl extends BaseTcr2Command implements ProcessAnswerCommand {
    public static final short ProcessAnswerCmdId = Command.PROCESS_ANSWER.getValue();

    private final short prompt;
    private final short promptType;

    private final byte[] answer;

    ProcessAnswerCommandImpl(short prompt, short promptType, byte[] answer) {
        super(ProcessAnswerCmdId, false);
        this.prompt = prompt;
        this.promptType = promptType;
        // Cloned so that later changes to the caller's array cannot alter the payload; a null
        // answer throws NullPointerException here.
        this.answer = answer.clone();
    }

    @Override
    public byte[] getPayloadData() {
        // Each code is narrowed to a single byte, so only values 0–255 survive intact; a prompt of
        // 300, for example, is sent as 44.
        return ByteUtil.buildByteArray((byte) prompt, (byte) promptType, answer);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.NOT_ALLOWED;
    }
}
