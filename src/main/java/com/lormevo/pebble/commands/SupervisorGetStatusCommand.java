/*
 * Command contract reporting supervisor readings, with short constants for comparing its state,
 * charge and USB fields.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface SupervisorGetStatusCommand extends Command {
	/**
	 * Values for getCurrentState, 0 to 4.
	 */
	public short PROCESSOR_STATE_INITIALIZING = 0;
	public short PROCESSOR_STATE_ACTIVE = 1;
	public short PROCESSOR_STATE_SHUTDOWN = 2;
	public short PROCESSOR_STATE_UNKNOWN = 3;
	public short PROCESSOR_STATE_IDLE = 4;
	/**
	 * Values for getChargeStatus start at 1 and reuse numbers from the state group, so compare
	 * each only against its own getter.
	 */
	public short CHARGE_STATUS_IDLE = 1;
	public short CHARGE_STATUS_CHARGING = 2;
	public short CHARGE_STATUS_NTC_FAULT = 3;
	public short CHARGE_STATUS_BAD_BATTERY = 4;
	/**
	 * Values for getUsbStatus: 0 without power present, 1 with.
	 */
	public short USB_STATUS_NO_POWER_PRESENT = 0;
	public short USB_STATUS_POWER_PRESENT = 1;

	public short getCurrentState();

	public short getUsbStatus();

	public short getChargeStatus();

	public int getBatteryLevel();

	public int getTemperature();

	public long getBatteryVoltage();
}
