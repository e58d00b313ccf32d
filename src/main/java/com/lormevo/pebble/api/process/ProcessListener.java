/*
 * Gathers the transaction, card, receipt, history, metadata, crypto token, mandate lookup and
 * merchant statement listener interfaces into one type. A process can therefore report every kind
 * of result through a single listener. On top of these, it adds the process type and the raw
 * signature as a string.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.CardQueryListener;
import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.CnpTransactionListener;
import com.lormevo.pebble.api.CryptoTokenListener;
import com.lormevo.pebble.api.MandateLookupListener;
import com.lormevo.pebble.api.MerchantStatementListener;
import com.lormevo.pebble.api.OriginalTransactionListener;
import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.TransactionListener;
import com.lormevo.pebble.api.TransactionMetadataListener;

public interface ProcessListener extends OriginalTransactionListener, CardTransactionListener, CnpTransactionListener,
        CardInquiryListener, ReceiptListener, TransactionHistoryListener, TransactionListener,
        TransactionMetadataListener, CryptoTokenListener, MandateLookupListener, CardQueryListener,
        MerchantStatementListener {

    ProcessType getProcessType();

    String getRawSignatureAsString();

}
