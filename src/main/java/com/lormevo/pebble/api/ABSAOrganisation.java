/*
 * Describes what one organisation supports. It passes its own transaction-type set to the parent
 * and answers canPerform with true for a fixed list of sixteen actions and false for any other. It
 * hands out one shared, read-only list of search parameters. Refunds require a supervisor's
 * username and PIN, while every other process needs no validation.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.bean.TransactionSearchParameter;
import com.lormevo.pebble.api.process.ProcessType;
import com.lormevo.pebble.api.process.ValidationType;

import java.util.List;

import javax.inject.Inject;

/**
 * ABSA organisation description/logic.
 */
public class ABSAOrganisation extends DefaultOrganisation implements
		Organisation {

	/** Constructor for Dagger. */
	@Inject
	public ABSAOrganisation() {
		// Gives the parent the goods-or-services, cashback, cash and inquiry types listed in
		// ABSATransactionTypes.
		super(new ABSATransactionTypes());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lormevo.pebble.api.Organisation#canPerform(com.lormevo.pebble.api.Action)
	 */
	@Override
	public boolean canPerform(Action action) {
		// The listed cases fall through to one shared return, and any action not named here
		// reaches default and is refused.
		switch (action) {
		case CARD_TRANSACTION:
		case CARD_REFUND_TRANSACTION:
		case CARD_INQUIRY_TRANSACTION:
		case CARD_QUERY_TRANSACTION:
		case CARD_NOT_PRESENT_TRANSATION:
		case TRANSACTION_HISTORY:
		case MANDATE_LOOKUP:
		case RESEND_RECEIPT:
		case RESEND_MERCHANT_STATEMENT:
		case VALIDATE_USER:
		case MERCHANT_LOOKUP:
		case DELETE_INFORMATION_MESSAGES:
		case MERCHANT_USER_LOOKUP:
		case WHO_AM_I:
		case FIRMWARE_DOWNLOAD:
		case FIRMWARE_UPDATE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lormevo.pebble.api.Organisation#getTransactionSearchParameters()
	 */
	@Override
	public List<TransactionSearchParameter> getTransactionSearchParameters() {
		// Every call returns the same unmodifiable list, in the same order.
		return ABSATransactionSearchParameters.getTransactionSearchParameters();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lormevo.pebble.api.DefaultOrganisation#getValidation(com.lormevo.pebble.api.process.ProcessType)
	 */
	@Override
	public ValidationType getValidation(ProcessType type) {
		// Only isRefund() decides; for example, a refund process gets SUPERVISOR_USERNAME_AND_PIN
		// and any other process gets NONE.
		return type.isRefund() ? ValidationType.SUPERVISOR_USERNAME_AND_PIN
				: ValidationType.NONE;
	}
}
