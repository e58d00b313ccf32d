package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.TransactionSearchParameter;
import com.lormevo.pebble.api.controller.TransactionType;
import com.lormevo.pebble.api.process.ProcessType;
import com.lormevo.pebble.api.process.ValidationType;

import java.util.List;
import java.util.Map;

/**
 * What the organisation behind the app allows: the actions, the transaction types and the
 * validation each process needs.
 */
public interface Organisation {

	boolean canPerform(Action action);

	List<TransactionType> getTransactionTypes();

	/**
	 * @param acquirerPaymentMethods
	 *            the payment methods of the acquirer, by description
	 * @return the transaction types the acquirer supports
	 */
	List<TransactionType> getTransactionTypes(Map<Integer, String> acquirerPaymentMethods);

	TransactionType getRefundTransactionType();

	TransactionType getInquiryTransactionType();

	boolean isValidTransactionType(ProcessType processType, TransactionType transactionType);

	List<TransactionSearchParameter> getTransactionSearchParameters();

	ValidationType getValidation(ProcessType processType);

	boolean sendReceipts();
}
