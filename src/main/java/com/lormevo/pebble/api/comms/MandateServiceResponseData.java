/*
 * Response payload from the mandate service, holding creditor, contract, response-code, schedule,
 * amount and debtor fields that are filled through setters or by Jackson. getMandate then copies
 * these fields into a Mandate bean. The lookup reference travels under the JSON name tkNum in both
 * directions, while the other fields use their property names. getMandate reads whatever values
 * are set at the moment it is called.
 */
package com.lormevo.pebble.api.comms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lormevo.pebble.api.comms.bean.Mandate;

/**
 * Handles a mandate service response
 *
 */
public class MandateServiceResponseData extends ServiceResponseData {

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;

    private String            creditorName;

    /// The a/c reference
    private String            contractNo;

    private String            acMacData;
    private String            acResponseCode;

    private String            txResponseCode;

    /**
     * Annotated here and on both accessors so that Jackson reads and writes this value under the
     * JSON name tkNum rather than mandateLookupReference.
     */
    @JsonProperty("tkNum")
    private String            mandateLookupReference;

    private String            frequency;
    private String            monthlyCollectionDate;
    private String            firstCollectionDate;
    /**
     * Both amounts are primitive longs, so a value missing from the JSON leaves them at 0 rather
     * than null, and zero cannot be told apart from absent.
     */
    private long              maxCollectionAmount;
    private long              collectionAmount;

    // ### DEBTOR INFORMATION ### //
    private String            accountNo;
    private String            debtorIDType;
    private String            debtorID;

    public String getCreditorName() {
        return creditorName;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getAcMacData() {
        return acMacData;
    }

    public void setAcMacData(String acMacData) {
        this.acMacData = acMacData;
    }

    public String getAcResponseCode() {
        return acResponseCode;
    }

    public void setAcResponseCode(String acResponseCode) {
        this.acResponseCode = acResponseCode;
    }

    public String getTxResponseCode() {
        return txResponseCode;
    }

    public void setTxResponseCode(String txResponseCode) {
        this.txResponseCode = txResponseCode;
    }

    @JsonProperty("tkNum")
    public String getMandateLookupReference() {
        return mandateLookupReference;
    }

    @JsonProperty("tkNum")
    public void setMandateLookupReference(String mandateLookupReference) {
        this.mandateLookupReference = mandateLookupReference;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getMonthlyCollectionDate() {
        return monthlyCollectionDate;
    }

    public void setMonthlyCollectionDate(String monthlyCollectionDate) {
        this.monthlyCollectionDate = monthlyCollectionDate;
    }

    public String getFirstCollectionDate() {
        return firstCollectionDate;
    }

    public void setFirstCollectionDate(String firstCollectionDate) {
        this.firstCollectionDate = firstCollectionDate;
    }

    public long getMaxCollectionAmount() {
        return maxCollectionAmount;
    }

    public void setMaxCollectionAmount(long maxCollectionAmount) {
        this.maxCollectionAmount = maxCollectionAmount;
    }

    public long getCollectionAmount() {
        return collectionAmount;
    }

    public void setCollectionAmount(long collectionAmount) {
        this.collectionAmount = collectionAmount;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getDebtorIDType() {
        return debtorIDType;
    }

    public void setDebtorIDType(String debtorIDType) {
        this.debtorIDType = debtorIDType;
    }

    public String getDebtorID() {
        return debtorID;
    }

    public void setDebtorID(String debtorID) {
        this.debtorID = debtorID;
    }

    /**
     * @return The mandate from the response
     */
    public Mandate getMandate() {
        // Builds a new Mandate on every call and copies each field of this response into it, so
        // later setter calls on this response do not change a Mandate already returned. A field
        // added to this class is left out of the Mandate unless a matching line is added here.
        Mandate mandate = new Mandate();
        mandate.setAcMacData(acMacData);
        mandate.setAcResponseCode(acResponseCode);
        mandate.setCollectionAmount(collectionAmount);
        mandate.setContractNo(contractNo);
        mandate.setCreditorName(creditorName);
        mandate.setFirstCollectionDate(firstCollectionDate);
        mandate.setFrequency(frequency);
        mandate.setMaxCollectionAmount(maxCollectionAmount);
        mandate.setMonthlyCollectionDate(monthlyCollectionDate);
        mandate.setCollectionAmount(collectionAmount);
        // The lookup reference, exchanged as tkNum in JSON, is stored through the Mandate's own
        // tkNum setter.
        mandate.setTkNum(mandateLookupReference);
        mandate.setTxResponseCode(txResponseCode);
        mandate.setAccountNo(accountNo);
        mandate.setDebtorIDType(debtorIDType);
        mandate.setDebtorID(debtorID);

        return mandate;
    }

}
