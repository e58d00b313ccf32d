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
		// DELAY_NONE is 0, so it never matches. DELAY_900 (0x6) matches any val with bit 0x2 or
		// 0x4.
		if ((val & value) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * For example, val 0x0002 gives [DELAY_300, DELAY_900]; the list is empty, never null, when no
	 * bit matches.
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
