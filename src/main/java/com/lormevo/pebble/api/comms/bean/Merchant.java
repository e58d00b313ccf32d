/*
 * Holds one merchant's identity, locale codes, supervisors, limit figures and feature flags as a
 * mutable, serializable implementation of the api.bean Merchant interface. An instance can be
 * built empty and filled through setters, or built from a name and address. It can also be copied
 * from any other implementation of the interface, in which case nested supervisors and currency
 * format pass through their own convert helpers. The static convert returns an existing instance
 * of this class unchanged and copies only other implementations, so callers may get back a shared
 * object. The supervisor list is created on first read, which lets the name listing and add
 * methods work on a fresh instance.
 */
package com.lormevo.pebble.api.comms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Merchant implements com.lormevo.pebble.api.bean.Merchant, Serializable {

    /**
     * Fixed stream version: a serialized merchant reads back only into a class declaring this same
     * value.
     */
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String merchantName;
    private String merchantAddress;
    private String merchantEmail;
    /**
     * May be null after the copy constructor or setSupervisors. getSupervisors replaces null with
     * an empty list, so read it through that getter rather than the field.
     */
    private List<Supervisor> supervisors;
    private CurrencyFormat currencyFormat;
    private String currencyCode;
    private String langCode;
    private String countryCode;
    /**
     * The remaining limit, transaction limit and rolling total are stored independently. This
     * class never recomputes one from the others, so whoever sets them must keep them consistent.
     */
    private long remainingMerchantLimit;
    private boolean transactionLimitApplies;
    private long merchantTransactionLimit;
    private long merchantRollingTransactionTotal;
    private boolean cardNotPresentEnabled;
    private boolean authenticatedCollectionEnabled;
    /**
     * This flag has a negative sense: true turns contactless off, and the default false leaves it
     * on.
     */
    private boolean disableContactless = false;
    private boolean tcrTransactionsEnabled;
    private boolean pinOnGlassEnabled;
    private boolean thirdPartyPaymentsEnabled;
    /**
     * Fixed-amount payments start disabled with a value of 0. The value is kept as set even while
     * the flag is false.
     */
    private boolean allowFixedAmountPayments = false;
    private long fixedAmountPaymentValue = 0L;
    private String terminalId;
    /**
     * Unlike supervisors, this map is never given a default, so getPluginFields can return null.
     */
    private Map<String, String> pluginFields;


    /**
     * Every field keeps its Java default: null for references, 0 for longs and false for flags.
     */
    public Merchant() {
    }

    /**
     * Copies every interface property from another implementation. A null argument throws
     * NullPointerException at the first getter, so use convert when the source may be null.
     */
    public Merchant(com.lormevo.pebble.api.bean.Merchant merchant) {
        this.uuid = merchant.getUuid();
        this.merchantName = merchant.getMerchantName();
        this.merchantAddress = merchant.getMerchantAddress();
        this.merchantEmail = merchant.getMerchantEmail();
        // Produces a new list in the same order. Entries already of this package's Supervisor
        // class are reused, others are rebuilt from name and salt, and a null source list stays
        // null.
        this.supervisors = Supervisor.convert(merchant.getSupervisors());
        this.currencyFormat = CurrencyFormat.convert(merchant.getCurrencyFormat());
        this.currencyCode = merchant.getCurrencyCode();
        this.langCode = merchant.getLangCode();
        this.countryCode = merchant.getCountryCode();
        this.remainingMerchantLimit = merchant.getRemainingMerchantLimit();
        this.transactionLimitApplies = merchant.isTransactionLimitApplies();
        this.merchantTransactionLimit = merchant.getMerchantTransactionLimit();
        this.merchantRollingTransactionTotal = merchant.getMerchantRollingTransactionTotal();
        this.cardNotPresentEnabled = merchant.isCardNotPresentEnabled();
        this.authenticatedCollectionEnabled = merchant.isAuthenticatedCollectionEnabled();
        // The interface names this accessor without an "is" prefix. True still means contactless
        // is disabled.
        this.disableContactless = merchant.disableContactless();
        this.allowFixedAmountPayments = merchant.isAllowFixedAmountPayments();
        this.fixedAmountPaymentValue = merchant.getFixedAmountPaymentValue();
        this.tcrTransactionsEnabled = merchant.isTcrTransactionsEnabled();
        this.pinOnGlassEnabled = merchant.isPinOnGlassEnabled();
        this.thirdPartyPaymentsEnabled = merchant.isThirdPartyPaymentsEnabled();
        // The map the source returns is stored as is, not copied here, so later changes to that
        // map object are visible through this merchant as well.
        this.pluginFields = merchant.getPluginFields();
        this.terminalId = merchant.getTerminalId();

    }

    /**
     * Sets only name and address. The uuid, codes and terminal id stay null, limits stay 0 and
     * every flag stays false.
     */
    public Merchant(String merchantName, String merchantAddress) {
        this.merchantName = merchantName;
        this.merchantAddress = merchantAddress;
    }

    @Override
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Null in gives null out. An object already of this class is returned as the same instance, so
     * edits to the result change the caller's object. Any other Merchant implementation is copied
     * through the copy constructor into a new object.
     */
    public static final Merchant convert(com.lormevo.pebble.api.bean.Merchant merchant) {
        if (merchant == null) {
            return null;
        } else if (Merchant.class.isInstance(merchant)) {
            return Merchant.class.cast(merchant);
        } else {
            return new Merchant(merchant);
        }
    }

    /**
     * Prints every field. Supervisors appear through Supervisor.toString, which includes each
     * salt, and plugin fields appear through the map's own toString.
     */
    @Override
    public String toString() {
        return "Merchant{" +
                "uuid='" + uuid + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantAddress='" + merchantAddress + '\'' +
                ", merchantEmail='" + merchantEmail + '\'' +
                ", currencyFormat=" + currencyFormat +
                ", currencyCode='" + currencyCode + '\'' +
                ", langCode='" + langCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", supervisors=" + supervisors +
                ", remainingMerchantLimit=" + remainingMerchantLimit +
                ", transactionLimitApplies=" + transactionLimitApplies +
                ", merchantTransactionLimit=" + merchantTransactionLimit +
                ", merchantRollingTransactionTotal=" + merchantRollingTransactionTotal +
                ", cardNotPresentEnabled=" + cardNotPresentEnabled +
                ", authenticatedCollectionEnabled=" + authenticatedCollectionEnabled +
                ", disableContactless=" + disableContactless +
                ", allowFixedAmountPayments=" + allowFixedAmountPayments +
                ", fixedAmountPaymentValue=" + fixedAmountPaymentValue +
                ", tcrTransactionsEnabled=" + tcrTransactionsEnabled +
                ", pinOnGlassEnabled=" + pinOnGlassEnabled +
                ", thirdPartyPaymentsEnabled=" + thirdPartyPaymentsEnabled +
                ", pluginFields=" + pluginFields +
                ", terminalId='" + terminalId + '\'' +
                '}';
    }

    @Override
    public boolean isAllowFixedAmountPayments() {
        return allowFixedAmountPayments;
    }

    public void setAllowFixedAmountPayments(boolean allowFixedAmountPayments) {
        this.allowFixedAmountPayments = allowFixedAmountPayments;
    }

    @Override
    public long getFixedAmountPaymentValue() {
        return fixedAmountPaymentValue;
    }

    public void setFixedAmountPaymentValue(long fixedAmountPaymentValue) {
        this.fixedAmountPaymentValue = fixedAmountPaymentValue;
    }

    @Override
    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    @Override
    public String getMerchantAddress() {
        return merchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    @Override
    public String getMerchantEmail() {
        return merchantEmail;
    }

    @Override
    public void setMerchantEmail(String merchantEmail) {
        this.merchantEmail = merchantEmail;
    }

    /**
     * Creates and stores an empty list when none is set, then returns the live list. Additions or
     * removals made by the caller therefore change this merchant's supervisors.
     */
    @Override
    public List<Supervisor> getSupervisors() {
        if (this.supervisors == null) this.supervisors = new ArrayList<>();
        return supervisors;
    }

    /**
     * Stores the given reference. A null here is replaced by an empty list on the next
     * getSupervisors call.
     */
    public void setSupervisors(List<Supervisor> supervisors) {
        this.supervisors = supervisors;
    }

    /**
     * Builds a fresh list of names in supervisor order on each call, so changing it does not
     * affect the stored supervisors. For example, supervisors A then B give A's name then B's
     * name.
     */
    @Override
    public List<String> getSupervisorNames() {
        List<String> supervisorNames = new ArrayList<>();

        for (Supervisor supervisor : getSupervisors()) {
            supervisorNames.add(supervisor.getSupervisorName());
        }

        return supervisorNames;
    }

    /**
     * Goes through getSupervisors so that the first add creates the list. Duplicates are not
     * checked.
     */
    public void addSupervisor(Supervisor supervisor) {
        getSupervisors().add(supervisor);
    }

    @Override
    public CurrencyFormat getCurrencyFormat() {
        return currencyFormat;
    }

    public void setCurrencyFormat(CurrencyFormat currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public long getRemainingMerchantLimit() {
        return remainingMerchantLimit;
    }

    public void setRemainingMerchantLimit(long remainingMerchantLimit) {
        this.remainingMerchantLimit = remainingMerchantLimit;
    }

    @Override
    public boolean isTransactionLimitApplies() {
        return transactionLimitApplies;
    }

    public void setTransactionLimitApplies(boolean transactionLimitApplies) {
        this.transactionLimitApplies = transactionLimitApplies;
    }

    @Override
    public long getMerchantTransactionLimit() {
        return merchantTransactionLimit;
    }

    public void setMerchantTransactionLimit(long merchantTransactionLimit) {
        this.merchantTransactionLimit = merchantTransactionLimit;
    }

    @Override
    public long getMerchantRollingTransactionTotal() {
        return merchantRollingTransactionTotal;
    }

    public void setMerchantRollingTransactionTotal(long merchantRollingTransactionTotal) {
        this.merchantRollingTransactionTotal = merchantRollingTransactionTotal;
    }

    @Override
    public boolean isCardNotPresentEnabled() {
        return cardNotPresentEnabled;
    }

    public void setCardNotPresentEnabled(boolean cardNotPresentEnabled) {
        this.cardNotPresentEnabled = cardNotPresentEnabled;
    }

    @Override
    public boolean isAuthenticatedCollectionEnabled() {
        return authenticatedCollectionEnabled;
    }

    public void setAuthenticatedCollectionEnabled(boolean authenticatedCollectionEnabled) {
        this.authenticatedCollectionEnabled = authenticatedCollectionEnabled;
    }

    @Override
    public boolean disableContactless() {
        return disableContactless;
    }

    public void setDisableContactless(boolean disableContactless) {
        this.disableContactless = disableContactless;
    }

    @Override
    public boolean isTcrTransactionsEnabled() {
        return tcrTransactionsEnabled;
    }

    public void setTcrTransactionsEnabled(boolean tcrTransactionsEnabled) {
        this.tcrTransactionsEnabled = tcrTransactionsEnabled;
    }

    @Override
    public boolean isPinOnGlassEnabled() {
        return pinOnGlassEnabled;
    }

    public void setPinOnGlassEnabled(boolean pinOnGlassEnabled) {
        this.pinOnGlassEnabled = pinOnGlassEnabled;
    }

    @Override
    public boolean isThirdPartyPaymentsEnabled() {
        return thirdPartyPaymentsEnabled;
    }

    public void setThirdPartyPaymentsEnabled(boolean thirdPartyPaymentsEnabled) {
        this.thirdPartyPaymentsEnabled = thirdPartyPaymentsEnabled;
    }

    /**
     * Returns the stored map itself, or null when none was set.
     */
    @Override
    public Map<String, String> getPluginFields() {
        return pluginFields;
    }

    public void setPluginFields(Map<String, String> pluginFields) {
        this.pluginFields = pluginFields;
    }
}
