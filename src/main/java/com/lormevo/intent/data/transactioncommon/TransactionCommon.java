/*
 * Holds the data that a transaction launch and its result share: amount, identifiers, receipt
 * contacts, location, values from external systems and the final status. The sale, MOTO and refund
 * request and response classes extend it. They set the launch type and add at most one field, so
 * most Bundle mapping and validation works on this type directly. Reference fields start as null
 * and primitive fields as false, 0 or 0.0, so an unset latitude or externalSTAN cannot be told
 * from a real zero. toString prints everything, while toSafeString keeps only the amount, the
 * identifiers and the outcome.
 */
package com.lormevo.intent.data.transactioncommon;

import com.lormevo.intent.data.common.Common;

import java.util.Map;

/**
 * Fields shared by every transaction request and response. TransactionCommonMapper copies them to
 * and from a Bundle, and TransactionCommonValidator checks them.
 */
public class TransactionCommon extends Common {

    /**
     * In cents. Null when the bundle had no amount or an empty string, which the validator reports
     * as missing.
     */
    private Long amount;
    private String transactionUuid;
    /**
     * Like every boolean here, this is false unless the launch sets it.
     */
    private boolean alwaysShowTransactionStatusScreen;
    /**
     * Kept as text; nothing in this class parses it or checks its format.
     */
    private String transactionDateTime;
    private String transactionDescription;
    private String transactionReferenceNo;
    private String customerName;
    private boolean receiptRequired;
    /**
     * MobileNumberValidator matches this against its patterns. For example, "0412345678" passes
     * the Australian check and "+27821234567" passes the South African one. A null value fails
     * both checks.
     */
    private String cellNumberToSMSReceipt;
    private String emailAddressToSendReceipt;
    private String invoiceNumber;
    /**
     * Travels as text: "true", "false", "ERROR" or "".
     */
    private String approved;
    /**
     * latitude and longitude default to 0.0, which is itself a valid coordinate, so a zero does
     * not show that a location was supplied.
     */
    private double latitude;
    private double longitude;
    private String thirdPartyMerchantNumber;
    /**
     * An int, so a missing STAN reads as 0 rather than null.
     */
    private int externalSTAN;
    private String externalRRN;
    private String externalTransactionGUID;
    private String externalInvoiceGUID;
    /**
     * Kept as text, like transactionDateTime, with no parsing here.
     */
    private String externalTransactionDateTime;
    private String externalTerminalId;
    /**
     * Null until the reader sends receipt data; the mapper then writes them as "receiptBundle".
     */
    private Map<String, String> receiptTags;
    /**
     * Not written to the bundle. ResponseHelper turns it into resultCode, and the message into an
     * error bundle for cancels and timeouts.
     */
    private TransactionStatus transactionStatus;
    private String transactionStatusMessage;

    /**
     * May return null. Unboxing the result into a long without a null check throws
     * NullPointerException.
     */
    public Long getAmount() {
        return amount;
    }

    /**
     * Accepts null, which is how an absent amount is recorded.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getTransactionUuid() {
        return transactionUuid;
    }

    public void setTransactionUuid(String transactionUuid) {
        this.transactionUuid = transactionUuid;
    }

    public boolean isAlwaysShowTransactionStatusScreen() {
        return alwaysShowTransactionStatusScreen;
    }

    public void setAlwaysShowTransactionStatusScreen(boolean alwaysShowTransactionStatusScreen) {
        this.alwaysShowTransactionStatusScreen = alwaysShowTransactionStatusScreen;
    }

    public String getTransactionDateTime() {
        return transactionDateTime;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    public String getTransactionReferenceNo() {
        return transactionReferenceNo;
    }

    public void setTransactionReferenceNo(String transactionReferenceNo) {
        this.transactionReferenceNo = transactionReferenceNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public boolean isReceiptRequired() {
        return receiptRequired;
    }

    public void setReceiptRequired(boolean receiptRequired) {
        this.receiptRequired = receiptRequired;
    }

    public String getCellNumberToSMSReceipt() {
        return cellNumberToSMSReceipt;
    }

    public void setCellNumberToSMSReceipt(String cellNumberToSMSReceipt) {
        this.cellNumberToSMSReceipt = cellNumberToSMSReceipt;
    }

    public String getEmailAddressToSendReceipt() {
        return emailAddressToSendReceipt;
    }

    public void setEmailAddressToSendReceipt(String emailAddressToSendReceipt) {
        this.emailAddressToSendReceipt = emailAddressToSendReceipt;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Returns the stored text, not a boolean. null, "", "ERROR" and "false" therefore stay
     * distinct, and a caller has to compare the string itself.
     */
    public String isApproved() {
        return approved;
    }

    /**
     * Stores any string as given; nothing here limits it to the four expected values.
     */
    public void setApproved(String approved) {
        this.approved = approved;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getThirdPartyMerchantNumber() {
        return thirdPartyMerchantNumber;
    }

    public void setThirdPartyMerchantNumber(String thirdPartyMerchantNumber) {
        this.thirdPartyMerchantNumber = thirdPartyMerchantNumber;
    }

    public int getExternalSTAN() {
        return externalSTAN;
    }

    public void setExternalSTAN(int externalSTAN) {
        this.externalSTAN = externalSTAN;
    }

    public String getExternalRRN() {
        return externalRRN;
    }

    public void setExternalRRN(String externalRRN) {
        this.externalRRN = externalRRN;
    }

    public String getExternalTransactionGUID() {
        return externalTransactionGUID;
    }

    public void setExternalTransactionGUID(String externalTransactionGUID) {
        this.externalTransactionGUID = externalTransactionGUID;
    }

    public String getExternalInvoiceGUID() {
        return externalInvoiceGUID;
    }

    public void setExternalInvoiceGUID(String externalInvoiceGUID) {
        this.externalInvoiceGUID = externalInvoiceGUID;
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

    /**
     * Returns the stored map itself, or null. Changes made through the returned map change this
     * object.
     */
    public Map<String, String> getReceiptTags() {
        return receiptTags;
    }

    /**
     * Keeps the caller's map without copying it, so later changes to that map show up here and in
     * the bundle written from it.
     */
    public void setReceiptTags(Map<String, String> receiptTags) {
        this.receiptTags = receiptTags;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Only the object holds this value; it reaches the caller through ResponseHelper, not through
     * the mapper.
     */
    public void setTransactionStatus(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionStatusMessage() {
        return transactionStatusMessage;
    }

    public void setTransactionStatusMessage(String transactionStatusMessage) {
        this.transactionStatusMessage = transactionStatusMessage;
    }

    /**
     * Prints every field, including the customer's name, receipt contacts and location.
     */
    @Override
    public String toString() {
        // Ends with Common's toString. A subclass's string therefore reads from the outermost
        // class inward, e.g. "SaleResponse{} TransactionCommon{...} " followed by the Common part.
        return "TransactionCommon{" +
                "amount=" + amount +
                ", transactionUuid='" + transactionUuid + '\'' +
                ", alwaysShowTransactionStatusScreen=" + alwaysShowTransactionStatusScreen +
                ", transactionDateTime='" + transactionDateTime + '\'' +
                ", transactionDescription='" + transactionDescription + '\'' +
                ", transactionReferenceNo='" + transactionReferenceNo + '\'' +
                ", customerName='" + customerName + '\'' +
                ", receiptRequired=" + receiptRequired +
                ", cellNumberToSMSReceipt='" + cellNumberToSMSReceipt + '\'' +
                ", emailAddressToSendReceipt='" + emailAddressToSendReceipt + '\'' +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                ", approved='" + approved + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", thirdPartyMerchantNumber='" + thirdPartyMerchantNumber + '\'' +
                ", externalSTAN=" + externalSTAN +
                ", externalRRN='" + externalRRN + '\'' +
                ", externalTransactionGUID='" + externalTransactionGUID + '\'' +
                ", externalInvoiceGUID='" + externalInvoiceGUID + '\'' +
                ", externalTransactionDateTime='" + externalTransactionDateTime + '\'' +
                ", externalTerminalId='" + externalTerminalId + '\'' +
                ", receiptTags=" + receiptTags +
                ", transactionStatus=" + transactionStatus +
                ", transactionStatusMessage='" + transactionStatusMessage + '\'' +
                "} " + super.toString();
    }

    /**
     * Leaves out the customer's name, receipt contacts, location and receipt tags.
     */
    @Override
    public String toSafeString() {
        // Keeps what is needed to follow a transaction in logs: the amount, the UUID, the
        // reference number and the outcome. It then chains to Common's safe string, and subclasses
        // chain to this one the same way.
        return "TransactionCommon{" +
                "amount=" + amount +
                ", transactionUuid='" + transactionUuid + '\'' +
                ", transactionReferenceNo='" + transactionReferenceNo + '\'' +
                ", approved='" + approved + '\'' +
                ", transactionStatus=" + transactionStatus +
                ", transactionStatusMessage='" + transactionStatusMessage + '\'' +
                "} " + super.toSafeString();
    }
}
