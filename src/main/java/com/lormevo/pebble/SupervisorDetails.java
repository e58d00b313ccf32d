package com.lormevo.pebble;

/**
 * Status of the Pebble's supervisor (power management), as read by the supervisor get-status
 * command. -1 marks a value the device did not report.
 */
public class SupervisorDetails {

    private final short state;
    private final long batteryVoltage;
    private final short chargeStatus;
    private final short usbStatus;
    private final int temperature;
    private final int batteryLevel;

    public SupervisorDetails(short state, long batteryVoltage, short chargeStatus, short usbStatus,
            int temperature, int batteryLevel) {
        this.state = state;
        this.batteryVoltage = batteryVoltage;
        this.chargeStatus = chargeStatus;
        this.usbStatus = usbStatus;
        this.temperature = temperature;
        this.batteryLevel = batteryLevel;
    }

    @Override
    public String toString() {
        return "SupervisorDetails[state=" + state + ";batteryVoltage=" + batteryVoltage + ";chargeStatus="
                + chargeStatus + ";usbStatus=" + usbStatus + ";temperature=" + temperature + ";batteryLevel="
                + batteryLevel + "]";
    }
}
