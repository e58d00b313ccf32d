package com.lormevo.pebble.tcr2.api;

import java.util.ArrayList;
import java.util.List;

public enum AudioReply {
	DELAY_NONE	((short)0),
	DELAY_300	((short)0x0002),
	DELAY_600	((short)0x0004),
	DELAY_900	((short)0x0006);
	
	private final short value;

	private AudioReply(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}
	
	public boolean isSet(short val) {
		// The delay values are exclusive, so only the bits they cover (0x6) are compared.
		if ((val & DELAY_900.value) == value) {
			return true;
		}
		return false;
	}
	
	/**
	 * For example, val 0x0002 gives [DELAY_300]; the list is never null and holds the one matching
	 * delay.
	 */
	public static List<AudioReply> getList(short val) {
		List<AudioReply> list = new ArrayList<AudioReply>();
		for(AudioReply item : AudioReply.values()) 
			if (item.isSet(val)) {
				list.add(item);
			}
		return list;
	}
	
}
