/*
 * Fetches or updates the merchant record on the server and reports the result to UserInformation.
 * When no merchant is given, process asks the server for the stored details; when one is given, it
 * sends it as an update. Two server-comms hooks run around each call. Before sending, a merchant
 * request has the merchant converted into its comms form. After the reply, handset details and any
 * information messages are forwarded to UserInformation.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.UserInformation;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.MerchantServiceRequestData;
import com.lormevo.pebble.api.comms.MerchantServiceResponseData;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.comms.ServiceRequestData;
import com.lormevo.pebble.api.comms.ServiceResponseData;
import com.lormevo.pebble.api.comms.bean.HandsetInformation;
import com.lormevo.pebble.api.comms.bean.InformationMessage;

import java.util.List;

public class MerchantProcess extends AbortProcess {

    /**
     * This is null when the shorter constructor is used, which turns process into a lookup.
     */
    private final Merchant merchant;
    private final UserInformation userInformation;
    private final ServerComms serverComms;

    public MerchantProcess(StateManager stateManager, PebbleComms pebbleComms,
            UserInformation userInformation,
            CommandProcessor commandProcessor,
            ServerComms serverComms) {
        this(stateManager, pebbleComms, userInformation, null, commandProcessor, serverComms);
    }

    public MerchantProcess(StateManager stateManager, PebbleComms pebbleComms,
            UserInformation userInformation,
            Merchant merchant,
            CommandProcessor commandProcessor,
            ServerComms serverComms) {
        super("MerchantProcess", stateManager, pebbleComms, commandProcessor);
        this.merchant = merchant;
        this.userInformation = userInformation;
        this.serverComms = serverComms;
    }


    @Override public void process() throws PebbleApiException {

        // A null merchant means a read-only lookup; otherwise the server returns the merchant as
        // stored after the update. Either result goes to UserInformation.
        Merchant updatedMerchant = merchant == null ?
                serverComms.lookupMerchantInfo(getEncryptedPebbleData())
                : serverComms.updateMerchantInfo(getEncryptedPebbleData(), merchant);

        userInformation.notifyMerchantInformation(updatedMerchant);
    }

    @Override
    public boolean beforeServerComms(final String command,
            final ServiceRequestData serviceData) {

        // Only merchant request data gets the merchant attached. Every request then passes to the
        // base hook, whose return value becomes this method's result.
        if (MerchantServiceRequestData.class.isInstance(serviceData)) {
            beforeServerComms((MerchantServiceRequestData) serviceData);
        }

        return super.beforeServerComms(command, serviceData);

    }

    private void beforeServerComms(
            final MerchantServiceRequestData serviceData) {

        serviceData.setMerchantInformation(com.lormevo.pebble.api.comms.bean.Merchant.convert(merchant));

    }

    @Override
    public void afterServerComms(final String methodName,
            final ServiceResponseData response) {

        // The base hook runs first, so its handling of the response comes before the
        // merchant-specific notifications.
        super.afterServerComms(methodName, response);

        if (MerchantServiceResponseData.class.isInstance(response)) {
            afterServerComms((MerchantServiceResponseData) response);
        }

    }

    private void afterServerComms(final MerchantServiceResponseData response) {

        HandsetInformation info = response.getHandsetInformation();
        if (info != null) {
            userInformation.notifyHandsetInformation(info);
        }

        List<InformationMessage> infoMessages = response.getInfoMessages();
        // An empty message list is treated like a missing one, so UserInformation is told only
        // when there is at least one message.
        if (infoMessages != null && !infoMessages.isEmpty()) {
            userInformation.notifyInformationMessages(infoMessages);
        }

    }
}
