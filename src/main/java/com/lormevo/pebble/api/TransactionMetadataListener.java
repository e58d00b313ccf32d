package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.CoordinatesController;
import com.lormevo.pebble.api.controller.DateController;
import com.lormevo.pebble.api.controller.IntController;
import com.lormevo.pebble.api.controller.StringController;

/**
 * Callbacks through which the library hands each transaction metadata field to the listener as a
 * controller typed to that field. Customer name, invoice number and reference number use strings,
 * and location uses coordinates. The external fields use an int for the external STAN, a date for
 * the external transaction date-time and strings for the rest. Those external fields are not
 * declared on this interface. They are reached only through the object that getExternalListener
 * returns.
 */
public interface TransactionMetadataListener {

	/**
	 * {@link Controller}
	 * Listener for changes to the "customerName" field.
	 * @param controller Controller to access the value of the field.
	 */
	void actionCustomerName(StringController controller);

	/**
	 * {@link Controller}
	 * Listener for changes to the "invoiceNumber" field.
	 * @param controller Controller to access the value of the field.
	 */
	void actionInvoiceNumber(StringController controller);

	/**
	 * {@link Controller}
	 * Listener for changes to the "transactionReferenceNumber" field.
	 * @param controller Controller to access the value of the field.
	 */
	void actionTransactionReferenceNumber(StringController controller);

	/**
	 * {@link Controller}
	 * Listener for changes to the "location" field. The field is made up of
	 * "latitude" and "longitude", formatted as decimals. For example, The White
	 * House in Washington is situated at "38.897656, -77.036543".
	 * 
	 * @param controller
	 *            Controller to access the value of the field.
	 */
	void actionLocation(CoordinatesController controller);

	/**
	 * {@link Listener}
	 * Listener for external data tracking changes.
	 */
	ExternalListener getExternalListener();

	/**
	 * {@link Listener}
	 * 
	 * Listens for changes to external data such as the TerminalId.
	 */
	interface ExternalListener {

		/**
		 * {@link Controller}
		 * Listener for changes to the "externalStan" field.
		 * @param controller Controller to access the value of the field.
		 */
		void actionExternalStan(IntController controller);

		/**
		 * {@link Controller}
		 * Listener for changes to the "externalTerminalId" field.
		 * @param controller Controller to access the value of the field.
		 */
		void actionExternalTerminalId(StringController controller);

		/**
		 * {@link Controller}
		 * Listener for changes to the "externalRrn" field.
		 * @param controller Controller to access the value of the field.
		 */
		void actionExternalRrn(StringController controller);

		/**
		 * {@link Controller}
		 * Listener for changes to the "externalInvoiceGuid" field.
		 * @param controller Controller to access the value of the field.
		 */
		void actionExternalInvoiceGuid(StringController controller);

		/**
		 * {@link Controller}
		 * Listener for changes to the "externalTransactionGuid" field.
		 * @param controller Controller to access the value of the field.
		 */
		void actionExternalTransactionGuid(StringController controller);

		/**
		 * {@link Controller}
		 * Listener for changes to the "externalTransactionDateTime" field.
		 * @param controller Controller to access the value of the field.
		 */
		void actionExternalTransactionDateTime(DateController controller);

	}

}
