/*
 * Command contract that reports a device status number and tests it against the nested State enum,
 * whose seven values run from 1 to 7.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface GetDeviceStatusCommand extends Command {
	public short getDeviceStatus();

	/**
	 *@return <code>true</code> if the device status matches the given
	 *         state.
	 */
	public boolean isDeviceStatus(State state);

	/**
	 * The values for device status
	 */
	public enum State {
		NOT_READY((short) 1),
		INITIALIZATION((short) 2),
		CONFIGURATION((short) 3),
		FIRMWARE_UPDATE((short) 4),
		READY((short) 5),
		TRANSACTION((short) 6),
		CARD_QUERY((short) 7),
		;

		private final short value;

		private State(short value) {
			this.value = value;
		}

		public short getValue() {
			return this.value;
		}

		/**
		 * Reverse lookup by linear scan; a value outside 1..7, such as 0, throws
		 * IllegalArgumentException.
		 */
		public static State find(short value) {
			for (State state : values()) {
				if (state.getValue() == value) {
					return state;
				}
			}
			throw new IllegalArgumentException("State value " + value + " not found");
		}
	}
}
