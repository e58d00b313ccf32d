/*
 * Parses the supervisor status response. The first five bytes are always read, and each later
 * field is read only when the reported length reaches it; the getters return the parsed values.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.commands.SupervisorGetStatusCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.ByteUtil;

/**
 * TCR2 specific implementation of the supervisor get status command.
 */
public class SupervisorGetStatusCommandImpl extends BaseTcr2Command implements SupervisorGetStatusCommand {

	/** The command identifier. */
	public static final short CmdId = Command.SUPERVISOR_GET_STATUS.getValue();

	// response
	private short currentState;
	private long batteryVoltage;
	/**
	 * The value -1 remains whenever the response is too short to contain this field, which lets
	 * callers tell a missing field from a reported one.
	 */
	private short chargeStatus = -1;
	private short usbStatus = -1;
	private int temperature = -1;
	private int batteryLevel = -1;

	SupervisorGetStatusCommandImpl() {
		super(CmdId, true);
	}

	@Override
	public short getCurrentState() {
		return currentState;
	}

	@Override
	public long getBatteryVoltage() {
		return batteryVoltage;
	}

	@Override
	public short getChargeStatus() {
		return chargeStatus;
	}

	@Override
	public short getUsbStatus() {
		return usbStatus;
	}

	@Override
	public int getTemperature() {
		return temperature;
	}

	@Override
	public int getBatteryLevel() {
		return batteryLevel;
	}

	@Override
	public void setPayload(int length, byte[] data) {
		currentState = ByteUtil.extractUint8FromBuffer(data, 0);
		batteryVoltage = ByteUtil.extractUint32FromBuffer(data, 1);
		// The optional fields are nested by offset. Length 7 sets chargeStatus and usbStatus but
		// leaves temperature and batteryLevel at -1, while length 11 or more fills all four.
		if (length > 5) {
			chargeStatus = ByteUtil.extractUint8FromBuffer(data, 5);
			if (length > 6) {
				usbStatus = ByteUtil.extractUint8FromBuffer(data, 6);
				if (length > 7) {
					temperature = ByteUtil.extractUint16FromBuffer(data, 7);
				}
				if (length > 9) {
					batteryLevel = ByteUtil.extractUint16FromBuffer(data, 9);
				}
			}
		}
	}

	@Override
	public boolean isSupervisorCommand() {
		return true;
	}

}
