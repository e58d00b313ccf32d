/*
 * Command contract for prompt data: a raw payload with a string form, a numeric and a typed prompt
 * code, a prompt type, and a map from integer keys to strings.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.command.Command;

import java.util.Map;

public interface GetPromptCommand extends Command {
	/**
	 * @return A Map of Quantizer Values to string.
	 */
	public Map<Integer, String> getStrings();

	public byte[] getPayload();

	public String getPayloadAsString();

	public short getPromptTypeCode();

	public PromptType getPromptType();

	public Prompt getPrompt();

	public short getPromptCode();
}
