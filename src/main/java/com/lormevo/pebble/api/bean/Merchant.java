/*
 * Serializable merchant profile combining currency and locale settings, identity and contact
 * details, transaction limit figures, supervisors and feature switches. The email is the only
 * value with a setter.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface Merchant extends Serializable {

	String getCurrencyCode();

	CurrencyFormat getCurrencyFormat();

	String getCountryCode();

	String getLangCode();

	String getUuid();

	String getMerchantName();

	String getMerchantAddress();

	public String getMerchantEmail();
	
	public void setMerchantEmail(String merchantEmail);

	String getTerminalId();

	long getMerchantTransactionLimit();

	boolean isTransactionLimitApplies();

	long getMerchantRollingTransactionTotal();

	long getRemainingMerchantLimit();

	/**
	 * Supervisors come both as full objects with salts and as a plain list of names.
	 */
	List<? extends Supervisor> getSupervisors();

	List<String> getSupervisorNames();

	boolean isTcrTransactionsEnabled();

	boolean isAuthenticatedCollectionEnabled();

	boolean isPinOnGlassEnabled();

	boolean isAllowFixedAmountPayments();

	long getFixedAmountPaymentValue();

	boolean isCardNotPresentEnabled();

	boolean isThirdPartyPaymentsEnabled();
	
	boolean disableContactless();
	
	Map<String, String> getPluginFields();
	
}
