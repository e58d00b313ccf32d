/*
 * Mutable bean holding one mandate's details: creditor, contract and account numbers, debtor
 * identity, response codes, collection frequency and dates, and collection amounts. Every getter
 * returns its field and every setter stores its argument unchanged, with no checks across fields.
 * Strings default to null and amounts to 0 until set.
 */
package com.lormevo.pebble.api.comms.bean;

public class Mandate implements com.lormevo.pebble.api.bean.Mandate {

    private String creditorName;
    private String contractNo;
    private String acMacData;
    /**
     * The response codes and acMacData are kept as strings exactly as set.
     */
    private String acResponseCode;
    private String txResponseCode;
    private String tkNum;
    private String frequency;
    /**
     * Both dates are plain strings; nothing in this class parses them or checks their format.
     */
    private String monthlyCollectionDate;
    private String firstCollectionDate;
    /**
     * Amounts are whole longs. The class does not relate collectionAmount to maxCollectionAmount,
     * and negative values are stored as given.
     */
    private long maxCollectionAmount;
    private long collectionAmount;
    private String accountNo;
    private String debtorIDType;
    private String debtorID;

    @Override
    public String getCreditorName() {
        return creditorName;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    @Override
    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    @Override
    public String getAcMacData() {
        return acMacData;
    }

    public void setAcMacData(String acMacData) {
        this.acMacData = acMacData;
    }

    @Override
    public String getAcResponseCode() {
        return acResponseCode;
    }

    public void setAcResponseCode(String acResponseCode) {
        this.acResponseCode = acResponseCode;
    }

    @Override
    public String getTxResponseCode() {
        return txResponseCode;
    }

    public void setTxResponseCode(String txResponseCode) {
        this.txResponseCode = txResponseCode;
    }

    @Override
    public String getTkNum() {
        return tkNum;
    }

    public void setTkNum(String tkNum) {
        this.tkNum = tkNum;
    }

    @Override
    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @Override
    public String getMonthlyCollectionDate() {
        return monthlyCollectionDate;
    }

    public void setMonthlyCollectionDate(String monthlyCollectionDate) {
        this.monthlyCollectionDate = monthlyCollectionDate;
    }

    @Override
    public String getFirstCollectionDate() {
        return firstCollectionDate;
    }

    public void setFirstCollectionDate(String firstCollectionDate) {
        this.firstCollectionDate = firstCollectionDate;
    }

    @Override
    public long getMaxCollectionAmount() {
        return maxCollectionAmount;
    }

    public void setMaxCollectionAmount(long maxCollectionAmount) {
        this.maxCollectionAmount = maxCollectionAmount;
    }

    @Override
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

    /**
     * @param debtorIdType the debtorIDType to set
     */
    public void setDebtorIDType(String debtorIdType) {
        this.debtorIDType = debtorIdType;
    }

    /**
     * @return the debtorID
     */
    public String getDebtorID() {
        return debtorID;
    }

    /**
     * @param debtorID the debtorID to set
     */
    public void setDebtorID(String debtorID) {
        this.debtorID = debtorID;
    }
    

}
