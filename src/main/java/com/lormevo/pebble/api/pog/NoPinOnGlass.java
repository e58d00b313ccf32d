/*
 * Disabled PinOnGlass that reports not enabled, not paired and no pairing needed. It ignores init,
 * clearing and the injected StateManager, and throws UnsupportedOperationException for the
 * certificate, remote pin data and pin processing calls.
 */
package com.lormevo.pebble.api.pog;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.bean.RemotePinData;

import javax.inject.Inject;

public class NoPinOnGlass implements PinOnGlass {

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public void init() {
	}

	@Override
	public boolean mustPair() {
		// AbortProcess calls the throwing certificate and remote-pin methods only while its pair
		// flag is true, and that flag comes from this false value.
		return false;
	}
	
	@Override
	@Inject
	public void setStateManager(StateManager stateManager) {
	}

	@Override
	public String getBase64RemotePinCertificate() {
		throw new UnsupportedOperationException("Not supported in this instance.");
	}

	@Override
	public boolean isPaired() {
		return false;
	}

	@Override
	public boolean setRemotePinData(RemotePinData remotePinData) {
		throw new UnsupportedOperationException("Not supported in this instance.");
	}

	@Override
	public PinData processPin(byte[] pinBlock, int pinLength, byte[] serialNumber) {
		throw new UnsupportedOperationException("Not supported in this instance.");
	}

	@Override
	public void clearPinData() {
	}

}
