/*
 * Carries optional per-transaction details: a location, reference and invoice numbers, a Base64
 * signature, customer and third-party user names, identifiers from an external system, and a
 * currency code. It is a plain serializable bean with no interface behind it and no validation.
 * Values go in through setters or are copied from another instance by the copy constructor, and
 * every getter returns exactly what was set.
 */
package com.lormevo.pebble.api.comms.bean;

import java.io.Serializable;

public class TransactionMetadata implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive doubles default to 0.0, so an object with no location set cannot be told apart
     * from one at latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;
    private String transactionRefNo;
    /**
     * Held as already-encoded text. This class neither encodes nor decodes it.
     */
    private String base64EncodedSignature;
    private String customerName;
    private String invoiceNumber;
    private String optionalThirdPartyUsername;
    /**
     * This is a primitive int, so an unset value reads as 0 rather than null, unlike the other
     * external fields.
     */
    private int externalStan;
    private String externalRrn;
    private String externalTransactionGuid;
    private String externalInvoiceGuid;
    private String externalTransactionDateTime;
    private String externalTerminalId;
    /**
     * Independent of any merchant currency code; nothing here checks that the two agree.
     */
    private String currencyCode;


    /**
     * All strings start null, and latitude, longitude and externalStan start at 0.
     */
    public TransactionMetadata() {
    }

    /**
     * Accepts null: a null argument leaves the new object as empty as the no-arg constructor
     * would. Fields are copied one by one through the getters, so a field added to this class must
     * also be added here, or copies will drop it without any error.
     */
    public TransactionMetadata(TransactionMetadata metadata) {
        if (metadata != null) {
            this.latitude = metadata.getLatitude();
            this.longitude = metadata.getLongitude();
            this.transactionRefNo = metadata.getTransactionRefNo();
            this.base64EncodedSignature = metadata.getBase64EncodedSignature();
            this.customerName = metadata.getCustomerName();
            this.invoiceNumber = metadata.getInvoiceNumber();
            this.optionalThirdPartyUsername = metadata.getOptionalThirdPartyUsername();
            this.externalStan = metadata.getExternalStan();
            this.externalRrn = metadata.getExternalRrn();
            this.externalTransactionGuid = metadata.getExternalTransactionGuid();
            this.externalInvoiceGuid = metadata.getExternalInvoiceGuid();
            this.externalTransactionDateTime = metadata.getExternalTransactionDateTime();
            this.externalTerminalId = metadata.getExternalTerminalId();
            this.currencyCode = metadata.getCurrencyCode();
        }
    }


    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public String getBase64EncodedSignature() {
        return base64EncodedSignature;
    }

    public void setBase64EncodedSignature(String base64EncodedSignature) {
        this.base64EncodedSignature = base64EncodedSignature;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getOptionalThirdPartyUsername() {
        return optionalThirdPartyUsername;
    }

    public void setOptionalThirdPartyUsername(String optionalThirdPartyUsername) {
        this.optionalThirdPartyUsername = optionalThirdPartyUsername;
    }

    public int getExternalStan() {
        return externalStan;
    }

    public void setExternalStan(int externalStan) {
        this.externalStan = externalStan;
    }

    public String getExternalRrn() {
        return externalRrn;
    }

    public void setExternalRrn(String externalRrn) {
        this.externalRrn = externalRrn;
    }

    public String getExternalTransactionGuid() {
        return externalTransactionGuid;
    }

    public void setExternalTransactionGuid(String externalTransactionGuid) {
        this.externalTransactionGuid = externalTransactionGuid;
    }

    public String getExternalInvoiceGuid() {
        return externalInvoiceGuid;
    }

    public void setExternalInvoiceGuid(String externalInvoiceGuid) {
        this.externalInvoiceGuid = externalInvoiceGuid;
    }

    public String getExternalTransactionDateTime() {
        return externalTransactionDateTime;
    }

    public void setExternalTransactionDateTime(String externalTransactionDateTime) {
        this.externalTransactionDateTime = externalTransactionDateTime;
    }

    public String getExternalTerminalId() {
        return externalTerminalId;
    }

    public void setExternalTerminalId(String externalTerminalId) {
        this.externalTerminalId = externalTerminalId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
