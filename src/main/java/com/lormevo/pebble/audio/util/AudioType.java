package com.lormevo.pebble.audio.util;

/**
 * Each type fixes whether the volume is watched actively and whether low stream volume is
 * preferred.
 */
public enum AudioType {
	Dynamic(true, false), Static(false, false), Usb(true, true);

	private final boolean activeVolume;
	private final boolean preferLowVolume;
	
	private AudioType(boolean activeVolume, boolean preferLowVolume) {
		this.activeVolume = activeVolume;
		this.preferLowVolume = preferLowVolume;
	}
	
	/**
	 * @return if the player should keep active check of the volume (dynamic changes, etc.)
	 */
	public boolean activeVolume() {
		return activeVolume;
	}
	
	/**
	 * @return if the player should prefer setting the low volume of the streams.
	 */
	public boolean preferLowVolume() {
		return preferLowVolume;
	}
	
	/**
	 * Matching ignores case. "true" is also read as Dynamic. Anything else, including null and
	 * "false", gives Static.
	 */
	public static final AudioType parse(String value) {
		if("Usb".equalsIgnoreCase(value))
			return Usb;
		if("Dynamic".equalsIgnoreCase(value))
			return Dynamic;
		if(Boolean.parseBoolean(value))
			return Dynamic;
		return Static;
	}
}
