/*
 * Resends the merchant statement for the connected device by handing the encrypted device data and
 * the device serial number to the server layer, then tells the listener the statement was sent.
 * The request hook adds the serial number to merchant-statement requests before deferring to the
 * parent hook, and other request types pass through unchanged.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.MerchantStatementListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.MerchantStatementServiceRequestData;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.controller.DefaultReceiptController;

public class ResendMerchantStatementProcess extends AbortProcess {

    private DefaultReceiptController receiptController;

    protected final ServerComms serverComms;

    /**
     * Public entry point: it wraps the caller's listener in a DefaultProcessListener bound to the
     * same state manager and fixes the display name.
     */
    public ResendMerchantStatementProcess(StateManager stateManager,
            PebbleComms pebbleComms, MerchantStatementListener listener,
            CommandProcessor commandProcessor, ServerComms serverComms) {
        this("ResendMerchantReceiptProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, listener),
                commandProcessor, serverComms);
    }

    ResendMerchantStatementProcess(String displayName,
            StateManager stateManager, PebbleComms pebbleComms,
            ProcessListener listener, CommandProcessor commandProcessor,
            ServerComms serverComms) {
        super(displayName, stateManager, pebbleComms, listener, commandProcessor);
        this.serverComms = serverComms;
    }

    @Override
    public void process() throws PebbleApiException {
        // If the server call throws, the exception propagates and the sent notification on the
        // next step is skipped.
        serverComms.resendMerchantStatement(getEncryptedPebbleData(),
                stateManager.getPebbleDetails().getSerialNumber());

        processListener.notifyMerchantStatementSent();
    }

    @Override
    public boolean beforeServerComms(String url, ServiceRequestData request) {
        // Only merchant-statement requests get the serial number; the parent hook runs for every
        // request and its result is returned.
        if (MerchantStatementServiceRequestData.class.isInstance(request)) {
            beforeServerComms(MerchantStatementServiceRequestData.class.cast(request));
        }
        return super.beforeServerComms(url, request);
    }

    private void beforeServerComms(MerchantStatementServiceRequestData request) {
        // Pebble SN
        request.setBase64_serialnum(
                stateManager.getPebbleDetails().getSerialNumber());
    }

}
