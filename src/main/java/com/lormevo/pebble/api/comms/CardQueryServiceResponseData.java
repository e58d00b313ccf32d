/*
 * Holds a card query answer from the server: a whitelist flag plus the card's track 1, track 2 and
 * PAN strings. Each is kept exactly as set, and all sit beside the inherited response fields.
 */
package com.lormevo.pebble.api.comms;

/**
 * Card query response. Track data and PAN are only meaningful for a whitelisted card.
 */
public class CardQueryServiceResponseData extends ServiceResponseData {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive boolean defaults to false, so a response that never sets it reads as not
	 * whitelisted.
	 */
	private boolean whitelisted;
	private String track1;
	private String track2;
	private String pan;

	public boolean isWhitelisted() {
		return whitelisted;
	}

	public void setWhitelisted(boolean whitelisted) {
		this.whitelisted = whitelisted;
	}

	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}
}
