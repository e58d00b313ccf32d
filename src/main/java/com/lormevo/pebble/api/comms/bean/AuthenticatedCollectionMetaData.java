package com.lormevo.pebble.api.comms.bean;

import java.io.Serializable;

/**
 * Representing the authenticated collection metadata bean.
 * 
 */
public class AuthenticatedCollectionMetaData implements Serializable{

    /**
     * All fields stay null or zero until their setters are called; the constructor sets nothing.
     */
    private String contractNo;
    private String accountNo;
    /**
     * Amounts are whole long values. Nothing here checks collectionAmount against
     * maxCollectionAmount, so any relation between the two is left to the code that fills the
     * bean.
     */
    private long collectionAmount;
    private long maxCollectionAmount;
    /**
     * debtorID and debtorIDType are separate strings with no link enforced between them.
     */
    private String debtorID;
    private String debtorIDType;
    
    /**
     * @return the contractNo
     */
    public String getContractNo() {
        return contractNo;
    }
    /**
     * @param contractNo the contractNo to set
     */
    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }
    /**
     * @return the accountNo
     */
    public String getAccountNo() {
        return accountNo;
    }
    /**
     * @param accountNo the accountNo to set
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
    /**
     * @return the collectionAmount
     */
    public long getCollectionAmount() {
        return collectionAmount;
    }
    /**
     * @param collectionAmount the collectionAmount to set
     */
    public void setCollectionAmount(long collectionAmount) {
        this.collectionAmount = collectionAmount;
    }
    /**
     * @return the maxCollectionAmount
     */
    public long getMaxCollectionAmount() {
        return maxCollectionAmount;
    }
    /**
     * @param maxCollectionAmount the maxCollectionAmount to set
     */
    public void setMaxCollectionAmount(long maxCollectionAmount) {
        this.maxCollectionAmount = maxCollectionAmount;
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
    /**
     * @return the debtorIDType
     */
    public String getDebtorIDType() {
        return debtorIDType;
    }
    /**
     * @param debtorIDType the debtorIDType to set
     */
    public void setDebtorIDType(String debtorIDType) {
        this.debtorIDType = debtorIDType;
    }

}
