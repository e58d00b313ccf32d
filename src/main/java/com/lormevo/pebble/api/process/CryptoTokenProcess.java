/*
 * Builds a crypto token from the Pebble details held by the state manager and freshly fetched
 * encrypted Pebble data, then hands the token to the listener.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.api.CryptoTokenListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.bean.DefaultCryptoToken;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;

public class CryptoTokenProcess extends AbortProcess {
    public CryptoTokenProcess(StateManager stateManager, PebbleComms pebbleComms,
            CryptoTokenListener cryptoTokenListener, CommandProcessor commandProcessor) {
        super("CryptoTokenProcess", stateManager, pebbleComms,
                new DefaultProcessListener(stateManager, cryptoTokenListener),
                commandProcessor);
    }

    @Override
    public void process() throws PebbleApiException {
        EncryptedPebbleData data = getEncryptedPebbleData();
        PebbleDetails pebbleDetails = stateManager.getPebbleDetails();

        // The token takes the raw bytes of the encrypted data, not the wrapper object.
        DefaultCryptoToken token = new DefaultCryptoToken(pebbleDetails, data.getBytes());

        processListener.notifyCryptoToken(token);
    }
}
