/*
 * Declares a prompt answered with a CnpTransaction, read back through getCnpTransaction, which can
 * throw CancellationException.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.bean.CnpTransaction;
import com.lormevo.pebble.api.process.CancellationException;

public interface CnpTransactionController extends Controller {
    void submit(CnpTransaction cnpTransaction);
    CnpTransaction getCnpTransaction() throws CancellationException;
}
