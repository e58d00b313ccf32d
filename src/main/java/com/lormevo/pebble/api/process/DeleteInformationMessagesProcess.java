/*
 * Deletes a batch of information messages on the server one UUID at a time, then reports to the
 * UserInformation listener only the UUIDs whose delete call returned true. Before each server call
 * the loop stores the UUID in a shared field. The beforeServerComms hook copies that field into
 * any InformationMessageServiceRequestData it is given, so the request names the message being
 * deleted. A false result drops that UUID from the report, but the loop still moves on to the next
 * one.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.InformationMessageServiceRequestData;
import com.lormevo.pebble.api.comms.MerchantServiceRequestData;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;

import java.util.ArrayList;
import java.util.List;

public class DeleteInformationMessagesProcess extends AbortProcess {
    /**
     * May be null if a caller passes an explicit null for the varargs. In that case nothing is
     * deleted and the listener still receives an empty array.
     */
    private final String[] informationMessageUuids;

    private final UserInformation userInformation;
    
    private final ServerComms serverComms;
    
    /**
     * Written by the loop in process() and read in the request hook. Being volatile, a read from
     * another thread sees the latest UUID written. It keeps the last UUID after the loop ends.
     */
    private volatile String currentUuid;
    
    public DeleteInformationMessagesProcess(StateManager stateManager, PebbleComms pebbleComms, 
            UserInformation userInformation, CommandProcessor commandProcessor, ServerComms serverComms,
            String... informationMessageUuids) {
        super("DeleteInformationMessagesProcess", stateManager, pebbleComms, commandProcessor);
        this.informationMessageUuids = informationMessageUuids;
        this.userInformation = userInformation;
        this.serverComms = serverComms;
    }
    
    @Override
    public void process() throws PebbleApiException {
        // Delete each message in turn.  This will keep processing
        // even if one fails, and we will notify the caller of the list
        // of messages that were successfully deleted.
        List<String> successfullyDeleted = new ArrayList<String>();
        
        // Fetched once and reused for every delete in the batch.
        EncryptedPebbleData pebbleData = getEncryptedPebbleData();
        if (informationMessageUuids != null) {
            for (String uuid : informationMessageUuids) {
                // Must be set before the server call so that the hook fills in this UUID rather
                // than the previous one.
                currentUuid = uuid;
                boolean result = serverComms.deleteInformationMessage(pebbleData, uuid);
                if (result) {
                    successfullyDeleted.add(uuid);
                }
            }
        }
        // Always reached when no exception escapes. For example, given a, b and c where only b's
        // delete returns false, the listener gets [a, c].
        userInformation.notifyInformationMessagesDeleted(
                successfullyDeleted.toArray(new String[successfullyDeleted.size()]));
    }
    
    @Override
    public boolean beforeServerComms(String apiMessageName, ServiceRequestData data) {
        if (InformationMessageServiceRequestData.class.isInstance(data)) {
            beforeServerComms((InformationMessageServiceRequestData)data);
        }
        // Other request types pass through untouched, and the superclass decides the return value.
        return super.beforeServerComms(apiMessageName, data);
    }
    
    private void beforeServerComms(InformationMessageServiceRequestData data) {
        data.setMessageUuid(currentUuid);
    }
}
