/*
 * Decodes a prompt request from the device into a prompt code, a prompt type and the bytes that
 * follow them. The getters expose the raw codes and the matching Prompt and PromptType from their
 * find lookups. The remaining bytes are available raw, as a String, or as an integer-keyed map
 * built by ByteUtil. The command reports GET_PROMPT as its keep-alive type.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

import java.util.Map;

class GetPromptCommandImpl extends BaseTcr2Command implements GetPromptCommand {
    public static final short GetPromptCmdId = Command.GET_PROMPT.getValue();
    /**
     * Holds the bytes from offset 2 onward, not the whole array passed to setPayload.
     */
    private byte[] payload;
    private short prompt;
    private short promptType;

    public GetPromptCommandImpl() {
        super(GetPromptCmdId, true);
    }

    /**
     * The no-argument constructor passes true as the second super argument; this one lets code in
     * the package choose that value.
     */
    GetPromptCommandImpl(boolean expectsResponse) {
        super(GetPromptCmdId, expectsResponse);
    }

    @Override
    public short getPromptCode() {
        return prompt;
    }

    @Override
    public Prompt getPrompt() {
        // Looks up the tcr2 package's Prompt and returns it through the imported Prompt type.
        return com.lormevo.pebble.tcr2.Prompt.find(prompt);
    }

    @Override
    public short getPromptTypeCode() {
        return promptType;
    }

    @Override
    public PromptType getPromptType() {
        return PromptType.find(promptType);
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String getPayloadAsString() {
        return ByteUtil.toString(payload);
    }

    @Override
    public Map<Integer, String> getStrings() {
        return ByteUtil.extractStringMapFromBuffer(payload, 0, 0);
    }

    @Override
    public void setPayload(int payloadLength, byte[] payload) {
        // Byte 0 is the prompt code and byte 1 its type, each stored in a short.
        prompt = ByteUtil.extractUint8FromBuffer(payload, 0);
        promptType = ByteUtil.extractUint8FromBuffer(payload, 1);
        this.payload = ByteUtil.extractBytesFromBuffer(payload, 2, 0);
    }

    @Override
    public KeepAliveType getKeepAliveType() {
        return KeepAliveType.GET_PROMPT;
    }

    @Override
    public String getToString() {
        return "prompt=" + prompt + ",promptType=" + promptType;
    }

}
