/*
 * Represents a device-info response: three identifier strings on top of Common, with static key
 * names that InfoMapper uses to place them in a Bundle. The constructor sets the launch type to
 * INFO, matching InfoRequest. toString prints all three values, while toSafeString leaves them
 * out.
 */
package com.lormevo.intent.data.info;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.Common;

public class InfoResponse extends Common {
    private String batterySerialNumber;
    private String backCoverSerialNumber;
    private String simCardNumber;

    /**
     * These names are the Bundle keys InfoMapper writes, so renaming one changes the response
     * format.
     */
    public static final String batterySerialNoKey = "batterySerialNumber";
    public static final String backCoverSerialNoKey = "backCoverSerialNumber";
    public static final String simNoKey = "simCardNumber";

    public InfoResponse(){
        super();
        // Uses the same launch type as InfoRequest, so a request and its response carry matching
        // types.
        setLaunchType(LaunchType.INFO);
    }

    @Override
    public String toString() {
        return "InfoResponse{" +
                "batterySerialNumber='" + batterySerialNumber + '\'' +
                ", backCoverSerialNumber='" + backCoverSerialNumber + '\'' +
                ", simCardNumber='" + simCardNumber + '\'' +
                "} " + super.toString();
    }

    public String getBatterySerialNumber() {
        return batterySerialNumber;
    }

    public void setBatterySerialNumber(String batterySerialNumber) {
        this.batterySerialNumber = batterySerialNumber;
    }

    public String getBackCoverSerialNumber() {
        return backCoverSerialNumber;
    }

    public void setBackCoverSerialNumber(String backCoverSerialNumber) {
        this.backCoverSerialNumber = backCoverSerialNumber;
    }

    public String getSimCardNumber() {
        return simCardNumber;
    }

    public void setSimCardNumber(String simCardNumber) {
        this.simCardNumber = simCardNumber;
    }

    /**
     * Prints none of the three identifiers, only the Common safe form.
     */
    @Override
    public String toSafeString() {
        return "InfoResponse{} " + super.toSafeString();
    }

}
