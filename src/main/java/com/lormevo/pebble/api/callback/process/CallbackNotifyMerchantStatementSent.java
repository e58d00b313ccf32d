/*
 * Forwards a callback to MerchantStatementListener.notifyMerchantStatementSent, which is also the
 * name given to the base class. The listener call takes no arguments, so params are never read.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.MerchantStatementListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyMerchantStatementSent extends CallbackRunnable<MerchantStatementListener> {
    public CallbackNotifyMerchantStatementSent() {
        super("notifyMerchantStatementSent");
    }

    @Override
    public void action(
        MerchantStatementListener object,
        Object... params
    ) {
        object.notifyMerchantStatementSent();
    }
}
