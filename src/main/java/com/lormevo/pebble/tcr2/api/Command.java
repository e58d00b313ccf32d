/*
 * Gives each device command its numeric code and maps a received code back to its constant.
 */
package com.lormevo.pebble.tcr2.api;

/**
 * The codes are not contiguous (5, 6 and many others are absent), so a lookup for any unlisted
 * code such as 5 throws instead of returning a constant.
 */
public enum Command {
	GET_DEVICE_INFO				((short)0),
	GET_FIRMWARE_INFO			((short)1),
	SET_DEVICE_PARAMETERS		((short)2),
	GET_MERCHANT_INFO			((short)3),
	GET_DEVICE_STATUS			((short)4),
	GET_SECURITY_INFO			((short)7),
	GET_SERVER_DATA				((short)8),
	PROCESS_SERVER_DATA			((short)9),
	START_TRANSACTION			((short)0x10),
	ABORT_TRANSACTION			((short)0x11),
	GET_PROMPT					((short)0x12),
	PROCESS_ANSWER				((short)0x13),
	START_CARD_QUERY			((short)0x14),
	START_FIRMWARE_UPDATE		((short)0x40),
	PROCESS_FIRMWARE_BLOCK		((short)0x41),
	FIRMWARE_UPDATE_DONE		((short)0x42),
	/**
	 * The supervisor codes are below 0x7FFF, so the casts keep them positive, e.g. 0xB4 stays 180.
	 */
	SUPERVISOR_GET_FIRMWARE_INFO((short)0xB4),
	SUPERVISOR_SET_CHARGE_MODE	((short)0xBB),
	SUPERVISOR_RESET_USB_WATCHDOG((short)0xBC),
	SUPERVISOR_GET_STATUS		((short)0xC0),
	SUPERVISOR_CMD_CONNECT_TO_BOOTLOADER	((short)0xC8),
	SUPERVISOR_CMD_DISCONNECT_FROM_BOOTLOADER	((short)0xC9),
			/**
			 * A trailing comma before the semicolon is legal, so constants can be appended above
			 * this line.
			 */
			;
	
	private final short value;

	private Command(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}
	
	public static Command find(short val) {
		// returns the Command enum that matches val, or throws exception
		for (Command item : Command.values()) {
			// The codes are all distinct, so at most one constant can match.
			if (val == item.getValue()) {
				return item;
			}
		}
		throw new IllegalArgumentException("Command value " + val + " not found");
	}
}
