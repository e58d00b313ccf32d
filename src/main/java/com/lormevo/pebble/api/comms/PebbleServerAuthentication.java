/*
 * Authenticates a Pebble unit with the server on top of BaseServerAuthentication, whose session
 * fields, http client and callback helpers it uses. The main path starts in serverException: a
 * not-registered error triggers merchant verification, then a registration request carrying the
 * value from callbackActionOTP, then session activation. Any other error is rethrown. Supervisor
 * checks hash the PIN with the salt stored for that supervisor on the session merchant and post
 * the hash for validation. The user-management methods and validatePin throw
 * UnsupportedOperationException.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.bean.Merchant;
import com.lormevo.pebble.api.bean.Supervisor;
import com.lormevo.pebble.api.bean.User;
import com.lormevo.pebble.api.bean.UserList;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.comms.error.TwsError;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.UsernameController;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.util.CryptoUtil;

import javax.inject.Inject;

/**
 * This is an implementation of <code>ServerAuthentication</code> to authenticate a Pebble unit
 * with a server. This is a blocking and incomplete server authentication class that handles the
 * simple cases of Pebble authentication.
 */
public class PebbleServerAuthentication extends BaseServerAuthentication implements ServerAuthentication {

    /**
     * Constructor to handle injection.
     */
    @Inject
    public PebbleServerAuthentication() {

    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#endSession()
     */
    @Override
    public void endSession() {
        clearSession();
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#activateSession(java.lang.String,
     * com.lormevo.pebble.api.bean.Merchant, java.lang.String, long, boolean,
     * java.lang.String, boolean)
     */
    @Override
    public void activateSession(String merchantNumber, Merchant merchantInformation, String userName, long timeout,
            boolean sso, String key, boolean registered) {
        // A session that already has a merchant is left untouched, and a null merchant cannot
        // start one, so a second activation is ignored while sessionMerchant is set.
        if (sessionMerchant != null || merchantInformation == null) {
            return;
        }

        // Only the merchant data and the registered flag are passed on. The user name, timeout,
        // SSO flag and key are replaced with null, 0, false and null.
        super.activateSession(merchantNumber, merchantInformation, null, 0, false, null, registered);
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#changeUserPin(com.lormevo.pebble.api.comms.bean.
     * EncryptedPebbleData, java.lang.String, java.lang.String)
     */
    @Override
    public void changeUserPin(EncryptedPebbleData data, String oldPin, String newPin) throws PebbleApiException {
        // This and the two other user-management operations throw before touching the data, so a
        // caller that routes user changes through this class gets an unchecked exception.
        throw new UnsupportedOperationException("This authentication system does not manage users.");
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#lookupMerchantUsers(com.lormevo.pebble.api.comms
     * .bean.EncryptedPebbleData, int, int)
     */
    @Override
    public UserList lookupMerchantUsers(EncryptedPebbleData data, int offset, int limit) throws PebbleApiException {
        throw new UnsupportedOperationException("This authentication system does not manage users.");
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#deleteUser(com.lormevo.pebble.api.comms.bean.
     * EncryptedPebbleData, com.lormevo.pebble.api.bean.User)
     */
    @Override
    public void deleteUser(EncryptedPebbleData data, User user) throws PebbleApiException {
        throw new UnsupportedOperationException("This authentication system does not manage users.");
    }

    /*
     * Handles the simple server exceptions that arise.
     */
    @Override
    public void serverException(EncryptedPebbleData data, ServerCommsException e) throws ServerCommsException {
        serverCommsUtils.alertServerError(e);

        // Every error has already been reported through alertServerError. The constant sits on the
        // left of equals, so a null error type is rethrown like any other error. Only
        // PEBBLE_NOT_REGISTERED is absorbed: the unit is registered and this method returns
        // normally.
        if (!ErrorType.PEBBLE_NOT_REGISTERED.equals(e.getErrorType())) {
            throw e;
        }

        verifyAndRegisterPebble(data);
    }

    /*
     * Performs a server request to verify and register the pebble unit.
     */
    private void verifyAndRegisterPebble(EncryptedPebbleData data) {
        // Runs verification, then registration with the merchant number that verification
        // returned, then session activation. The registered flag is true when the registration
        // response carries encrypted data.
        try {
            String merchantNumber = verificationMerchant(data);
            RegistrationServiceResponseData registrationResponse = registrationPebble(data, merchantNumber);
            activateSession(merchantNumber, registrationResponse.getMerchantInformation(), null, 0, false, null,
                    registrationResponse.getBase64EncryptedData() != null);
        } catch (CancellationException e) {
            // A CancellationException from any step restarts the whole sequence recursively from
            // verification, so each retry calls the merchant number, OTP and username callbacks
            // again.
            verifyAndRegisterPebble(data);
        }
    }

    /*
     * Verifies the merchant.
     */
    private String verificationMerchant(EncryptedPebbleData data) {
        String sessionAuthenticationToken = getSessionAuthenticationToken(data);
        RegistrationVerificationServiceRequestData verificationRequest = serverCommsUtils
                .<RegistrationVerificationServiceRequestData>populateServerRequest(sessionUsername,
                        sessionMerchantNumber, new RegistrationVerificationServiceRequestData(), data.getBytes());
        // The number from callbackActionMerchantNumber is set after population, so it is the value
        // posted and returned, whatever populateServerRequest did with sessionMerchantNumber.
        verificationRequest.setMerchantNumber(callbackActionMerchantNumber());

        try {
            RegistrationVerificationServiceResponseData verificationResponse = http.<RegistrationVerificationServiceResponseData,
                    RegistrationVerificationServiceRequestData>post("pebble.verification", verificationRequest,
                    RegistrationVerificationServiceResponseData.class, sessionAuthenticationToken);

            // The merchant is updated from the verification response before the OTP-sent alert,
            // with the registered flag true only when encrypted data came back.
            updateMerchant(verificationResponse.getMerchantInformation(), verificationResponse.getBase64EncryptedData() != null);
            callbackAlertOtpSent();
            return verificationRequest.getMerchantNumber();
        } catch (ServerCommsException e) {
            // Server errors are reported here and then rethrown to the caller, the same handling
            // that registrationPebble uses.
            serverCommsUtils.alertServerError(e);
            throw e;
        }
    }

    /*
     * Register the pebble device.
     */
    private RegistrationServiceResponseData registrationPebble(EncryptedPebbleData data,
            String merchantNumber) {
        String sessionAuthenticationToken = getSessionAuthenticationToken(data);
        RegistrationServiceRequestData registrationRequest = serverCommsUtils
                .<RegistrationServiceRequestData>populateServerRequest(sessionUsername, merchantNumber,
                        new RegistrationServiceRequestData(), data.getBytes());
        registrationRequest.setMerchantNumber(merchantNumber);
        registrationRequest.setRegistrationPin(callbackActionOTP());

        String supervisorName = callbackActionUsername(UsernameController.Type.SUPERVISOR);

        // Supervisor fields are filled only when the username callback returns a non-empty name; a
        // null or empty name registers the unit without a supervisor.
        if (supervisorName != null && supervisorName.length() != 0) {
            String userPin = getUserPin(data, PinController.Type.SUPERVISOR);
            // A fresh eight-character alphanumeric salt is drawn for each registration, the PIN is
            // hashed with it by getShaValue, and the salt is sent in the same request as the hash.
            String supervisorSalt = CryptoUtil.randomAlphaNumeric(8);

            registrationRequest.setSupervisorName(supervisorName);
            registrationRequest.setEncryptedSupervisorPin(CryptoUtil.getShaValue(supervisorSalt, userPin));
            registrationRequest.setSupervisorSalt(supervisorSalt);
        }

        try {
            return http.post("pebble.registration", registrationRequest, RegistrationServiceResponseData.class, sessionAuthenticationToken);
        } catch (ServerCommsException e) {
            serverCommsUtils.alertServerError(e);
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#validatePin(com.lormevo.pebble.api.comms.
     * bean.EncryptedPebbleData, java.lang.String)
     */
    @Override
    public boolean validatePin(EncryptedPebbleData data, String pin) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see
     * com.lormevo.pebble.api.comms.ServerAuthentication#encodePin(java.lang.String, java.lang.String)
     */
    @Override
    public String encodePin(String supervisorName, String pin) {
        // A null supervisor name falls back to the base class encoding; otherwise the salt is
        // taken from the supervisor list of the session merchant.
        if (supervisorName == null) {
            return super.encodePin(supervisorName, pin);
        }

        String supervisorSalt = null;

        // The loop has no break, so when several supervisors share the name, the salt of the last
        // one in the list is used.
        for (Supervisor supervisor : sessionMerchant.getSupervisors()) {
            if (supervisor.getSupervisorName().equals(supervisorName)) {
                supervisorSalt = supervisor.getSalt();
            }
        }

        // An unknown supervisor name fails with an INVALID_CREDENTIALS ServerCommsException
        // instead of hashing without a salt.
        if (supervisorSalt == null) {
            throw new ServerCommsException(new TwsError(ErrorType.INVALID_CREDENTIALS, "Supervisor credentials not valid", "invalid-credentials"), "Supervisor credentials not valid");
        }

        return CryptoUtil.getShaValue(supervisorSalt, pin);
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#validateSupervisor(com.lormevo.pebble.api.comms.
     * bean.EncryptedPebbleData, java.lang.String, java.lang.String)
     */
    @Override
    public boolean validateSupervisor(EncryptedPebbleData data, String supervisorName, String pin) {
        if (sessionMerchant == null) {
            throw new ServerCommsException(new TwsError(ErrorType.VALIDATION_NOT_FOUND, "No merchant data available", "no-merchant-data"), "No merchant data available");
        }

        String sessionAuthenticationToken = getSessionAuthenticationToken(data);
        SupervisorValidationServiceRequestData validationRequest = serverCommsUtils
                .<SupervisorValidationServiceRequestData>populateServerRequest(sessionUsername,
                        sessionMerchantNumber, new SupervisorValidationServiceRequestData(), data.getBytes());
        validationRequest.setSupervisorName(supervisorName);
        // encodePin runs outside the try block, so its INVALID_CREDENTIALS exception reaches the
        // caller instead of going to validatePinError.
        validationRequest.setEncryptedSupervisorPin(encodePin(supervisorName, pin));

        try {
            MerchantServiceResponseData validationResponse = http.post("merchant.validate.supervisor", validationRequest,
                    MerchantServiceResponseData.class,
                    sessionAuthenticationToken);
            // Any post that returns without a ServerCommsException counts as a valid supervisor,
            // whatever the response holds.
            return true;
        } catch (ServerCommsException e) {
            // Server errors go to validatePinError in the base class, and its boolean becomes the
            // result.
            return validatePinError(data, e.getError(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.lormevo.pebble.api.comms.ServerAuthentication#login(com.lormevo.pebble.api.comms.bean.
     * EncryptedPebbleData)
     */
    @Override
    public void login(EncryptedPebbleData data) {
        return;
    }

}
