/*
 * Looks up favourite transactions on the server and passes whatever list comes back to the
 * UserInformation listener. An optional list of favourite transactions, given at construction, is
 * used in two places. It is passed straight to lookupFavouriteTransactions. The beforeServerComms
 * hook also converts it to the comms bean type and sets it on any
 * FavouriteTransactionsServiceRequestData before the request goes out. The shorter constructor
 * leaves the list null.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.FavouriteTransaction;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.FavouriteTransactionsServiceRequestData;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;

import java.util.List;

public class FavouriteTransactionsProcess extends AbortProcess {
    /**
     * Null when built through the five-argument constructor. The same reference goes to both the
     * lookup call and the conversion in the hook.
     */
    private final List<FavouriteTransaction> favouriteTransactions;

    private final UserInformation userInformation;
    
    private final ServerComms serverComms;
    
    public FavouriteTransactionsProcess(StateManager stateManager, PebbleComms pebbleComms, 
            UserInformation userInformation, CommandProcessor commandProcessor, ServerComms serverComms) {
        this(stateManager, pebbleComms, userInformation, null, commandProcessor, serverComms);
    }
    
    public FavouriteTransactionsProcess(StateManager stateManager, PebbleComms pebbleComms, 
            UserInformation userInformation, List<FavouriteTransaction> favouriteTransactions, CommandProcessor commandProcessor, 
            ServerComms serverComms) {
        super("FavouriteTransactionsProcess", stateManager, pebbleComms, commandProcessor);
        this.userInformation = userInformation;
        this.favouriteTransactions = favouriteTransactions;
        this.serverComms = serverComms;
    }
    
    @Override
    public void process() throws PebbleApiException {
        // Raw List, passed on to the listener without any element type check.
        List results = 
                serverComms.lookupFavouriteTransactions(
                        getEncryptedPebbleData(),
                        favouriteTransactions);
        userInformation.notifyFavouriteTransactions(
                results);
    }
    
    @Override
    public boolean beforeServerComms(String apiMessageName, ServiceRequestData data) {
        if (FavouriteTransactionsServiceRequestData.class.isInstance(data)) {
            FavouriteTransactionsServiceRequestData sr = (FavouriteTransactionsServiceRequestData)data;
            // Overwrites the request's list with the converted form of the constructor's list.
            // Other request types are not modified here.
            sr.setFavouriteTransactions(
                    com.lormevo.pebble.api.comms.bean.FavouriteTransaction.convert(favouriteTransactions));
        }
        return super.beforeServerComms(apiMessageName, data);
    }
}
