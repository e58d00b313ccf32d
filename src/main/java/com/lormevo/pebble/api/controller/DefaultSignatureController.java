/*
 * Captures a signature and answers the prompt with its SHA digest instead of the raw bytes. submit
 * keeps a copy of the raw data for getRawSignature and passes the digest to submitValue.
 * getSignature returns that digest through getValue. The last four card digits are stored and
 * returned unchanged.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.util.CryptoUtil;
import com.lormevo.pebble.commands.GetPromptCommand;

import java.util.Arrays;

public class DefaultSignatureController extends CommandController implements
    SignatureController, Controller {

	private byte[] signatureData;
	private final String cardLast4Digits;

	public DefaultSignatureController(StateManager stateManager,
	    CommandProcessor commandProcessor, GetPromptCommand promptCommand,
	    String cardLast4Digits) {
		super(stateManager, commandProcessor, promptCommand);
		this.cardLast4Digits = cardLast4Digits;
	}

	public DefaultSignatureController(StateManager stateManager,
	    CommandProcessor commandProcessor, Prompt prompt, PromptType promptType,
	    String cardLast4Digits) {
		super(stateManager, commandProcessor, prompt, promptType);
		this.cardLast4Digits = cardLast4Digits;
	}

	@Override
	public String getCardLast4Digits() {
		return cardLast4Digits;
	}

	@Override
	public void submit(byte[] signature) {
		// The copy keeps later changes to the caller's array out of the stored signature; a null
		// signature throws NullPointerException here.
		signatureData = Arrays.copyOf(signature, signature.length);
		// The digest is taken from the caller's array, which has the same contents as the copy at
		// this point.
		byte[] digest = CryptoUtil.getShaValue(signature);
		submitValue(digest);
	}

	@Override
	public byte[] getRawSignature() {
		return signatureData;
	}

	@Override
	public byte[] getSignature() throws CancellationException {
		return getValue();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SignatureController").append("[");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
