package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.util.CryptoUtil;

import java.util.Arrays;

/**
 * Captures a signature for the API only; nothing is sent to the device. As in
 * DefaultSignatureController, the raw bytes are kept and their SHA digest is the submitted value.
 */
public class SimpleSignatureController extends ValueController<byte[]> implements
    SignatureController, Controller {

	private byte[] signatureData;
	private final String cardLast4Digits;

	public SimpleSignatureController(StateManager stateManager,
	    String cardLast4Digits) {
		super(stateManager, PromptAction.SIGNATURE, PromptType.BINARY);
		this.cardLast4Digits = cardLast4Digits;
	}

	@Override
	public String getCardLast4Digits() {
		return cardLast4Digits;
	}

	@Override
	public void submit(byte[] signature) {
		signatureData = Arrays.copyOf(signature, signature.length);
		submitValue(CryptoUtil.getShaValue(signature));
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
		return "SignatureController[" + super.toString() + "]";
	}
}
