package za.co.evbetix.paymentpebble.preferences;

import com.lormevo.pebble.api.bean.Merchant;

import java.util.ArrayList;

/**
 * File        : StoredObject
 * <p>
 * <p>
 * Description : Holds the stored object from the preferences
 */
public class StoredObject {

    private static StoredObject instance;
    public Merchant loggedInMerchant;
    public ArrayList<Merchant> listOfStoredProfiles;

    /**
     * Created lazily with no synchronisation. Both fields stay null until something assigns them.
     */
    public static StoredObject getInstance() {
        if (instance == null) {
            instance = new StoredObject();
        }
        return instance;
    }
}
