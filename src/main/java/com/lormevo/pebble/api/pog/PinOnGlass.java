/*
 * Pin contract that AbortProcess drives to check whether pairing is needed or done, send a
 * certificate, store remote pin data and clear it; setStateManager is an injection point.
 */
package com.lormevo.pebble.api.pog;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.bean.RemotePinData;

import javax.inject.Inject;

public interface PinOnGlass {

	public boolean isEnabled();

	public void init();
	
	public boolean mustPair();
	
	@Inject public void setStateManager(StateManager stateManager);

	public String getBase64RemotePinCertificate();
	
	public boolean isPaired();
	
	public boolean setRemotePinData(RemotePinData remotePinData);
	
	public PinData processPin(byte[] pinBlock, int pinLength, byte[] serialNumber);
	
	public void clearPinData();
	

}
