package com.lormevo.intent.data.AcCommon;

import com.lormevo.intent.data.transactioncommon.TransactionCommon;

/**
 * Fields of an authenticated collection (AUTHENTICATED_COLLECTION launch). AcCommonMapper copies
 * them to and from a Bundle under the same names, and AcValidator checks them. The response also
 * carries the transaction fields, so this builds on TransactionCommon.
 */
public class AcCommon extends TransactionCommon {

    /**
     * Optional; at most 19 characters.
     */
    private String accountNumber;
    /**
     * Required; at most 14 characters.
     */
    private String contractNumber;
    /**
     * Required. "RSA_ID" (13 characters) and "PASSPORT" (up to 13) also need debtorID, matched
     * ignoring case.
     */
    private String debtorIDType;
    private String debtorID;
    /**
     * In cents; both must be above 0, and the maximum must not be below the amount. 0 when the
     * bundle has no value.
     */
    private long collectionAmount;
    private long collectionAmountMax;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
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
     * Boxed because the confirm screen formats it with toString(); never null.
     */
    public Long getCollectionAmount() {
        return collectionAmount;
    }

    public void setCollectionAmount(long collectionAmount) {
        this.collectionAmount = collectionAmount;
    }

    public Long getCollectionAmountMax() {
        return collectionAmountMax;
    }

    public void setCollectionAmountMax(long collectionAmountMax) {
        this.collectionAmountMax = collectionAmountMax;
    }

    @Override
    public String toString() {
        return "AcCommon{" +
                "accountNumber='" + accountNumber + '\'' +
                ", contractNumber='" + contractNumber + '\'' +
                ", debtorIDType='" + debtorIDType + '\'' +
                ", debtorID='" + debtorID + '\'' +
                ", collectionAmount=" + collectionAmount +
                ", collectionAmountMax=" + collectionAmountMax +
                "} " + super.toString();
    }

    /**
     * Leaves out the account number and the debtor's ID.
     */
    @Override
    public String toSafeString() {
        return "AcCommon{" +
                "contractNumber='" + contractNumber + '\'' +
                ", collectionAmount=" + collectionAmount +
                ", collectionAmountMax=" + collectionAmountMax +
                "} " + super.toSafeString();
    }
}
