/*
 * Remote PIN check, signature, data and Iksn values, each as Base64 text.
 */
package com.lormevo.pebble.api.bean;

public interface RemotePinData {
	
	String getBase64RemotePinCheck();
	
	String getBase64RemotePinSignature();
	
	String getBase64RemotePinData();
	
	String getBase64Iksn();
	
}
