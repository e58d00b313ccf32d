/*
 * Message identified by a UUID, carrying a title and text.
 */
package com.lormevo.pebble.api.bean;

public interface InformationMessage {

	String getUuid();

	String getMessageText();

	String getMessageTitle();

}
