package com.lormevo.pebble;

import com.lormevo.pebble.util.Base16;
import com.lormevo.pebble.util.ByteUtil;
import com.lormevo.pebble.util.VersionUtil;

/**
 * This class contains important details of the Pebble
 *
 * @see PebbleModel
 * @see SecurityMode
 */
public class PebbleDetails {

    /**
     * These defaults never survive construction. Every constructor goes through the main one,
     * which overwrites them, so the shorter constructors leave manufacturer, model and security
     * mode null.
     */
    private String manufacturer = "Not Set";
    private PebbleModel pebbleModel = PebbleModel.NOT_SET;
    private SecurityMode securityMode = SecurityMode.PED;
    private boolean hasMag = true;

    /**
     * The arrays are stored as passed and returned by the getters as is. A later change to the
     * caller's array shows in the byte getters but not in the strings derived here.
     */
    private final byte[] serialNumberAsBytes;
    private final String serialNumber;
    private final byte[] firmwareVersionAsBytes;
    private final String firmwareVersion;
    private final byte[] productionNumberAsBytes;
    private final String productionNumber;
    private final byte[] supervisorVersionAsBytes;
    private final String supervisorVersion;

    public PebbleDetails(byte[] serialNumber, byte[] firmwareVersion, byte[] productionNumber, byte[] supervisorVersion, String manufacturer, PebbleModel pebbleModel, SecurityMode securityMode, boolean hasMag) {
        this.manufacturer = manufacturer;
        this.pebbleModel = pebbleModel;
        this.securityMode = securityMode;
        this.hasMag = hasMag;

        this.serialNumberAsBytes = serialNumber;
        // The serial number is hex-encoded without the null or empty check the other fields get.
        this.serialNumber = Base16.encode(serialNumber);

        this.firmwareVersionAsBytes = firmwareVersion;
        // A null or empty array gives a null string, never an empty one. Firmware and supervisor
        // versions are converted as text; the production number is hex-encoded.
        this.firmwareVersion = firmwareVersion == null || firmwareVersion.length == 0 ? null : ByteUtil.toString(firmwareVersion);

        this.productionNumberAsBytes = productionNumber;
        this.productionNumber = productionNumber == null || productionNumber.length == 0 ? null : Base16.encode(productionNumber);

        this.supervisorVersionAsBytes = supervisorVersion;
        this.supervisorVersion = supervisorVersion == null || supervisorVersion.length == 0 ? null : ByteUtil.toString(supervisorVersion);
    }

    public PebbleDetails(byte[] serialNumber, byte[] firmwareVersion) {
        this(serialNumber, firmwareVersion, null, null, null, null, null, true);
    }

    public PebbleDetails(byte[] serialNumber, byte[] firmwareVersion, byte[] productionNumber, byte[] supervisorVersion) {
        this(serialNumber, firmwareVersion, productionNumber, supervisorVersion, null, null, null, true);
    }

    public PebbleDetails(byte[] serialNumber, String manufacturer, PebbleModel pebbleModel, SecurityMode securityMode, boolean hasMag) {
        // The one-byte array passes the non-empty check, so the firmware string comes from
        // ByteUtil.toString instead of being null.
        this(serialNumber, new byte[]{0}, null, null, manufacturer, pebbleModel, securityMode, hasMag);
    }

    public PebbleDetails(byte[] serialNumber, byte[] firmwareVersion, String manufacturer, PebbleModel pebbleModel, SecurityMode securityMode, boolean hasMag) {
        this(serialNumber, firmwareVersion, null, null, manufacturer, pebbleModel, securityMode, hasMag);
    }

    /**
     * Returns if the Pebble has a mag reader
     */
    public boolean isHasMag() {
        return hasMag;
    }

    /**
     * Returns the serial number of the pebble
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns the serial number of the pebble
     */
    public byte[] getSerialNumberAsBytes() {
        return serialNumberAsBytes;
    }

    /**
     * Returns the version of firmware installed on the Pebble
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Returns the version of firmware installed on the Pebble
     */
    public byte[] getFirmwareVersionAsBytes() {
        return firmwareVersionAsBytes;
    }

    /**
     * Returns the production number of the Pebble
     */
    public String getProductionNumber() {
        return productionNumber;
    }

    /**
     * Returns the production number of the Pebble
     */
    public byte[] getProductionNumberAsBytes() {
        return productionNumberAsBytes;
    }

    /**
     * Returns the supervisor version, if it has been provided.
     */
    public String getSupervisorVersion() {
        return supervisorVersion;
    }

    /**
     * Returns the supervisor version bytes, if it has been provided.
     */
    public byte[] getSupervisorVersionAsBytes() {
        return supervisorVersionAsBytes;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Returns the {@link PebbleModel} of the Pebble
     */
    public PebbleModel getPebbleModel() {
        return pebbleModel;
    }

    /**
     * Compares the firmware string against 3.0.12, inclusive.
     */
    public boolean isSleepWalker() {
        return VersionUtil.isGreaterOrEqual(getFirmwareVersion(), 3, 0, 12);
    }

    /**
     * Returns the {@link SecurityMode} of the Pebble
     */
    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    /**
     * Prints only the string forms, not the raw byte arrays.
     */
    @Override
    public String toString() {
        return "PebbleDetails{" +
                "serialNumber='" + serialNumber + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", productionNumber='" + productionNumber + '\'' +
                ", supervisorVersion='" + supervisorVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", pebbleModel='" + pebbleModel + '\'' +
                ", securityMode='" + securityMode + '\'' +
                ", hasMag='" + hasMag + '\'' +
                '}';
    }
}
