package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.bean.DefaultUserList;
import com.lormevo.pebble.api.bean.User;
import com.lormevo.pebble.api.bean.UserList;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.comms.error.ErrorType;
import com.lormevo.pebble.api.comms.error.ServerCommsException;
import com.lormevo.pebble.api.controller.PinController;
import com.lormevo.pebble.api.controller.UsernameController;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.process.CancellationException;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Handles all user/login/auth with the remote server.
 *
 */
public class UserServerAuthentication extends BaseServerAuthentication implements ServerAuthentication {

    /**
     * Reason keys passed to http.post. serverCommsUtils.useEncryptedData also decides, per key,
     * whether the encrypted data bytes go into the request.
     */
    private static final String URL_USER_LOGIN = "user.login";
    private static final String URL_USER_LOGOUT = "user.logout";
    private static final String URL_USER_STATUS = "user.status";
    private static final String URL_USER_OTP = "validate.otp";
    private static final String URL_USER_CHANGE_PIN = "user.change.pin";
    private static final String URL_MERCHANT_USERS = "merchant.users";
    private static final String URL_MERCHANT_USER_DELETE = "merchant.users.delete";

    private static final Logger log = LogFactory.getLogger(UserServerAuthentication.class);

    /**
     * Used by Dagger. The factory injects the inherited collaborators after construction, so none
     * of them can be used here.
     */
    @Inject
    public UserServerAuthentication() {
    }

    /**
     * Sends the post request to the server.
     *
     * @param data     - The encrypted data to send to the server.
     * @param request  - The request structure to send to the server.
     * @param response - The type of response to expect back, must match the response structure
     *                 returned from the server.
     * @param reason   - The reason for this request, function of the reason what is included and excluded in the request.
     * @return The {@link ServiceResponseData} Object response from the server.
     * @throws ServerCommsException If something goes wrong with the target server.
     */
    private <S extends ServiceRequestData, R extends ServiceResponseData>
    R post(EncryptedPebbleData data, S request, Class<R> response, String reason)
            throws ServerCommsException {

        // Fills in the session token. Merchant and username come from the next overload.
        return post(data, request, response, sessionAuthenticationToken, reason);
    }

    /**
     * Sends the post request to the server.
     *
     * @param data     - The encrypted data to send to the server.
     * @param request  - The request structure to send to the server.
     * @param response - The type of response to expect back, must match the response structure
     *                 returned from the server.
     * @param token    - The authentication token to use on this request.
     * @param reason   - The reason for this request, function of the reason what is included and excluded in the request.
     * @return The {@link ServiceResponseData} Object response from the server.
     * @throws ServerCommsException If something goes wrong with the target server.
     */
    private <S extends ServiceRequestData, R extends ServiceResponseData>
    R post(EncryptedPebbleData data, S request, Class<R> response, String token, String reason)
            throws ServerCommsException {

        // Seven arguments resolve to the varargs overload below with an empty params array.
        return post(sessionMerchantNumber, sessionUsername, data, request, response, token, reason);
    }

    /**
     * Sends the post request to the server.
     *
     * @param data     - The encrypted data to send to the server.
     * @param request  - The request structure to send to the server.
     * @param response - The type of response to expect back, must match the response structure
     *                 returned from the server.
     * @param token    - The authentication token to use on this request.
     * @param reason   - The reason for this request, function of the reason what is included and excluded in the request.
     * @param params   - The list of value to replace the %s tokens from the reason.
     * @return The {@link ServiceResponseData} Object response from the server.
     * @throws ServerCommsException If something goes wrong with the target server.
     */
    private <S extends ServiceRequestData, R extends ServiceResponseData>
    R post(EncryptedPebbleData data, S request, Class<R> response, String token, String reason, String... params)
            throws ServerCommsException {

        return post(sessionMerchantNumber, sessionUsername, data, request, response, token, reason, params);
    }

    /**
     * Sends the post request to the server but using the provided merchant and username rather than
     * the session details.
     *
     * @param merchantNumber - The merchantNumber to used for this request.
     * @param username       - The username to used for this request.
     * @param data           - The encrypted data to send to the server.
     * @param request        - The request structure to send to the server.
     * @param response       - The type of response to expect back, must match the response structure
     *                       returned from the server.
     * @param reason         - The reason for this request, function of the reason what is included and excluded in the request.
     * @return The {@link ServiceResponseData} Object response from the server.
     * @throws ServerCommsException If something goes wrong with the target server.
     */
    private <S extends ServiceRequestData, R extends ServiceResponseData>
    R post(String merchantNumber, String username, EncryptedPebbleData data, S request, Class<R> response, String reason)
            throws ServerCommsException {

        // Uses the session token with an explicit merchant and username. validateOTP goes through
        // here, so the OTP check during login sends the session token, not the token given to
        // login.
        return post(merchantNumber, username, data, request, response, sessionAuthenticationToken, reason);
    }

    /**
     * Sends the post request to the server but using the provided merchant and username rather than
     * the session details.
     *
     * @param merchantNumber - The merchantNumber to used for this request.
     * @param username       - The username to used for this request.
     * @param data           - The encrypted data to send to the server.
     * @param request        - The request structure to send to the server.
     * @param response       - The type of response to expect back, must match the response structure
     *                       returned from the server.
     * @param token          - The authentication token to use on this request.
     * @param reason         - The reason for this request, function of the reason what is included and excluded in the request.
     * @param params         - The list of value to replace the %s tokens from the reason.
     * @return The {@link ServiceResponseData} Object response from the server.
     * @throws ServerCommsException If something goes wrong with the target server.
     */
    private <S extends ServiceRequestData, R extends ServiceResponseData>
    R post(String merchantNumber, String username, EncryptedPebbleData data, S request, Class<R> response, String token, String reason, String... params)
            throws ServerCommsException {

        // Stays null unless useEncryptedData accepts this reason, so the encrypted bytes are only
        // sent for reasons that take them.
        byte[] binary = null;
        if (serverCommsUtils.useEncryptedData(reason)) {
            binary = data.getBytes();
        }

        ServiceRequestData serviceRequest = serverCommsUtils.populateServerRequest(username, merchantNumber, request, binary);
        return http.post(reason, params, serviceRequest, response, token);
    }

    /**
     * Returns sessionAuthenticationToken if the session is still valid, otherwise login again,
     * generate a new authToken and return that. If cannot login (e.g. connection issue), then will
     * throw a PebbleApiException.
     *
     * @param data - The encrypted data to send to the server.
     * @return The current usable sessionAuthenticationToken.
     */
    @Override
    public String getSessionAuthenticationToken(EncryptedPebbleData data) {

        // Null or DUMMY data skips both the expiry check and login. Only the timestamp is
        // refreshed, and the current token is returned, even if it is null.
        if ((data == null) || (data == EncryptedPebbleData.DUMMY)) {
            refreshSession();
        } else if (callbackActionIsSSO()) {
            // SSO sessions ignore the local timeout. Validity is decided from the key the app
            // supplies.
            return getSSOSessionAuthenticationToken(data);
        } else if (
                (sessionAuthenticationToken == null) ||
                        ((System.currentTimeMillis() - sessionRefreshedTime) > sessionTimeout)
        ) {
            // Session has expired - alert the user to that fact.
            if (sessionRefreshedTime <= 0) {
                // The elapsed milliseconds since the last refresh have passed sessionTimeout, or
                // there is no token. A refresh time of zero or less means no session was ever
                // active, so this is reported as a missing login rather than an expiry.
                serverCommsUtils.alertServerError(
                        ErrorType.UNAUTHORIZED,
                        ErrorType.UNAUTHORIZED.getDescription(),
                        "No authorization token available. User needs to login.",
                        "REF-UNAUTHORIZED");
            } else {
                serverCommsUtils.alertServerError(
                        ErrorType.SESSION_EXPIRED,
                        ErrorType.SESSION_EXPIRED.getDescription(),
                        "Timed Out|For security reasons, Sample Pay\u00c3\u201a\u00c2\u00ae has timed out after 3 minutes of inactivity.",
                        "REF-SESSION-EXPIRED"
                );
            }

            // Cleared first so the new login starts from an empty session rather than the expired
            // one.
            clearSession();

            // Now login
            login(data);

        } else {
            // Session still valid, refresh the timestamp
            refreshSession();
        }

        // This is either the refreshed token or the one the login just set up.
        return sessionAuthenticationToken;

    }

    /**
     * Validates that a user role is within the provided roles.
     *
     * @param propertyName The name of the property containing the roles.
     * @param userRole     The role to test, must be one of those in {@code roles}.
     * @throws CancellationException If the role is not part of the list of allowed roles.
     */
    private void checkRole(String propertyName, String userRole) {
        // Arrays.binarySearch needs the configured roles sorted in natural String order. With an
        // unsorted list, a listed role can be reported as missing. Matching is exact and
        // case-sensitive.
        String[] roles = configuration.getArrayProperty(propertyName, true);
        if (Arrays.binarySearch(roles, userRole) < 0) {
            callbackAlertUserRoleInvalid();
            throw new CancellationException("The user role (" + userRole + ") is not valid (" + Arrays.toString(roles) + ").");
        }
    }

    /**
     * Single-Sign-On authentication.
     *
     * @param data The data timestamp.
     * @return The authorization token, or null in case of error.
     */
    private String getSSOSessionAuthenticationToken(EncryptedPebbleData data) {

        // The application identity headers are set on http before any status or login request of
        // the SSO flow.
        http.addHeader("X-tu-api-key", callbackActionApplicationKey());
        http.addHeader("X-tu-api-ns", callbackActionApplicationNamespace());
        http.addHeader("X-tu-api-vn", callbackActionApplicationVersionName());
        http.addHeader("X-tu-api-vc", callbackActionApplicationVersionCode());

        String merchantNumber = callbackActionMerchantNumber();
        String username = callbackActionUsername(UsernameController.Type.LOGIN);
        String authenticationKey = callbackActionAuthenticationKey();
        // An empty key counts as no key, which forces a new login.
        if ((authenticationKey != null) && authenticationKey.isEmpty()) {
            authenticationKey = null;
        }

        // A login is needed when there is no session token, no key from the app, or the app now
        // reports a different merchant or user. The session merchant and username are only read
        // when both a token and a key exist.
        if (
                (sessionAuthenticationToken == null) ||
                        (authenticationKey == null) ||
                        !sessionMerchantNumber.equals(merchantNumber) ||
                        !sessionUsername.equals(username)) {

            // New session, must login

            if (loginSSO(data, merchantNumber, username, authenticationKey)) {

                // On success, the token the login left in the session is handed back. false means
                // status hit a login mismatch. The recursive call then re-reads merchant, user and
                // key from the app, and only ends once status stops returning null or throws.
                authenticationKey = sessionAuthenticationToken;

            } else {

                // Login mismatch: retry with the credentials provided again
                authenticationKey = this.getSSOSessionAuthenticationToken(data);
            }
        }

        // When the session already matches, the app's own key is returned, not
        // sessionAuthenticationToken.
        return authenticationKey;
    }

    /**
     * Applies the config data received from the server.
     *
     * @param data   The data timestamp.
     * @param config The config data in json format.
     */
    private void loadConfig(EncryptedPebbleData data, byte[] config) {
        // Null or empty config runs no command.
        if (config != null && config.length > 0) {
            CommandProcessor commandProcessor = data.getCommandProcessor();
            commandProcessor.execute(commandProcessor.getCommandFactory().createProcessServerDataCommand(config));
        }
    }

    /**
     * Login the user.
     *
     * @param data Encrypted pin data.
     */
    @Override
    public void login(EncryptedPebbleData data) {
        String merchantNumber, username;
        UserStatusServiceResponseData status;

        // Merchant and user are asked for again on every pass. status returns null only after a
        // login mismatch, which the user sees through the who-am-I alert.
        do {
            merchantNumber = callbackActionMerchantNumber();
            username = callbackActionUsername(UsernameController.Type.LOGIN);
            status = status(data, merchantNumber, username, null, callbackActionSendOtpIfRequired());
        } while (status == null);

        // Config is applied before the role check, so it is loaded even when the role is then
        // rejected.
        loadConfig(data, status.getEncyptedDataResponse());

        // Non-SSO users are checked against User.normal.roles. A rejected role throws
        // CancellationException before any login request is sent.
        checkRole("User.normal.roles", status.getPermissionRole());

        // No token and not SSO. The login request carries a PIN unless status marked the token
        // valid.
        login(data, merchantNumber, username, status, null, false);
    }

    /**
     * SSO login.
     *
     * @param data              The data timestamp.
     * @param merchantNumber    The merchant number.
     * @param username          The user under that merchant accessing his terminal.
     * @param authenticationKey The authorization key the app received earlier on. This SDK should not store it on its own.
     * @return Login success flag.
     */
    private boolean loginSSO(EncryptedPebbleData data, String merchantNumber, String username, String authenticationKey) {

        // The app's key is sent as the token, or null when the app has none.
        UserStatusServiceResponseData status = status(data, merchantNumber, username, authenticationKey, callbackActionSendOtpIfRequired());
        // Only a login mismatch gives null here. The caller then asks for credentials again.
        if (status == null) {
            return false;
        }

        loadConfig(data, status.getEncyptedDataResponse());

        // The server accepted the app's key. The session runs on that key with timeout -1 and no
        // PIN, and this returns without checkRole or a login request.
        if (status.isValidAuthToken()) {

            activateSession(
                    merchantNumber,
                    status.getMerchantInformation(),
                    username,
                    -1L,
                    true,
                    authenticationKey,
                    status.getBase64EncryptedData() != null);

            callbackNotifyUserPermissionRole(status.getPermissionRole());

            return true;
        }

        // The key was not accepted, so this is a full login checked against the SSO role list.
        checkRole("User.sso.roles", status.getPermissionRole());

        // sso=true makes the login hand the new session token back to the app.
        login(data, merchantNumber, username, status, null, true);
        return true;
    }

    /**
     * Performs the login check on the remote server.
     *
     * @param data           - The encrypted data to send to the server.
     * @param merchantNumber - The merchant number of the authenticating merchant.
     * @param username       - The username of the authenticating user.
     * @param status         - The status /login enquiry data.
     * @param token          - The authentication token to use on this request.
     * @param sso            - Single-Sign-On flag (according to status flags).
     */
    private void login(EncryptedPebbleData data, String merchantNumber, String username, UserStatusServiceResponseData status, String token, boolean sso) {
        try {
            UserLoginServiceRequestData request = new UserLoginServiceRequestData();

            // A required PIN change takes precedence: the OTP is validated first, then the new PIN
            // is asked for. The login PIN is only asked for when the token is not valid. With a
            // valid token, the request carries no PIN.
            if (status.isPinChangeRequired()) {
                String userOtp = getUserOtp(data, merchantNumber, username);
                request.setAppPin(encodePin(username, getUserPin(data, PinController.Type.NEW)));
                request.setAppOTP(userOtp);
            } else if (!status.isValidAuthToken()) {
                request.setAppPin(encodePin(username, getUserPin(data, PinController.Type.LOGIN)));
            }

            // Every caller in this class passes a null token here.
            UserLoginServiceResponseData response = post(merchantNumber, username, data, request, UserLoginServiceResponseData.class, token, URL_USER_LOGIN);

            // Activate session.
            activateSession(
                    merchantNumber,
                    response.getMerchantInformation(),
                    username,
                    response.getSessionTimeout(),
                    sso,
                    response.getSessionToken(),
                    response.getBase64EncryptedData() != null);

            if (sso) {
                // The new SSO token is handed to the app, which supplies it as its authentication
                // key next time.
                callbackNotifyAuthenticationKey(response.getSessionToken());
            }

            // Notify about data update.
            callbackNotifyUserPermissionRole(response.getPermissionRole());

            if (response.isFirmwareUpdateAvailable()) {
                stateManager.notifyFirmwareUpdateAvailable(response.getFirmwareVersionAvailable(), response.getFirmwareUpgradeDueDate());
            }

            if (response.getLastUpdatedFavourite() != null) {
                callbackNotifyLastUpdatedFavourite(response.getLastUpdatedFavourite());
            }

        } catch (ServerCommsException e) {
            // Every comms error is alerted, including the one that is retried.
            serverCommsUtils.alertServerError(e);
            if (ErrorType.INVALID_CREDENTIALS == e.getErrorType()) {
                // On a wrong PIN, the caller's status is changed so the retry prompts for the PIN
                // again. This repeats until success or a different error. If a PIN change was
                // required, each retry goes through the OTP again.
                status.setValidAuthToken(false);
                login(data, merchantNumber, username, status, token, sso);
            } else {
                throw e;
            }
        }
    }

    /**
     * Check status of the user.  Will handle the logout scenario but other login errors should be handled
     * by the caller - these are included in code sample below
     * eg:
     * Will handle:
     * ServerStatusCode.PEBBLE_LOGIN_MISMATCH
     * <p/>
     * Caller must handle (only relevant exceptions listed):
     * ServerStatusCode.MERCHANT_NO_TOKENS
     * ServerStatusCode.MERCHANT_NO_QRC
     *
     * @param data           - The encrypted data to send to the server.
     * @param merchantNumber - The merchant number that is to be validated.
     * @param username       - The username that is to be validated.
     * @param token          - The authentication token to use on this request.
     * @param sendOtp        - A flag indicating if an OTP must be generated if it is allowed ie the
     *                       password is close to expiration and would normally result in an OTP
     *                       being sent to the users device.
     * @return A {@link UserStatusServiceResponseData} representing the users login status, or alternatively
     * {@code null} in case of error for handling on the caller layer.
     */
    private UserStatusServiceResponseData status(EncryptedPebbleData data, String merchantNumber, String username, String token, boolean sendOtp) {
        UserStatusServiceRequestData request = new UserStatusServiceRequestData();
        // Tells the server whether to generate an OTP when one would normally be due.
        request.setSendOtpIfRequired(sendOtp);
        try {
            return post(merchantNumber, username, data, request, UserStatusServiceResponseData.class, token, URL_USER_STATUS);
        } catch (ServerCommsException e) {
            // Login mismatch is the only error handled here. It is not alerted as a server error.
            // Instead the user is shown the card serial from whoAmI, and null makes the caller ask
            // again. All other errors are alerted and rethrown.
            if (ErrorType.PEBBLE_LOGIN_MISMATCH != e.getErrorType()) {
                serverCommsUtils.alertServerError(e);
                throw e;
            }

            com.lormevo.pebble.api.bean.WhoAmI cardSerial = whoAmI(data);
            callbackAlertWhoAmI(cardSerial);
            return null;
        }
    }

    /**
     * Ends the session, assumes user is logged in.
     */
    @Override
    public void endSession() {

        log.log("endSession: isSSO={}, sessionToken={}, PebbleDetails={}, lastSessionTime={}, sessionTimeout={}",
                sessionIsSSO,
                sessionAuthenticationToken,
                stateManager.getPebbleDetails(),
                (System.currentTimeMillis() - sessionRefreshedTime),
                sessionTimeout);

        // The logout message is only sent for a live, non-SSO session.
        if (sessionIsSSO
                || (sessionAuthenticationToken == null)
                || (stateManager.getPebbleDetails() == null)
                || (System.currentTimeMillis() - sessionRefreshedTime) > sessionTimeout) {

            clearSession();

        } else {
            try {
                // Use a blank entity since no data is required.
                post(EncryptedPebbleData.DUMMY, new ServiceRequestData(), ServiceResponseData.class, URL_USER_LOGOUT);
            } catch (Exception e) {
                // Errors are only logged; the session is cleared regardless.
                log.warn("endSession Server Error: ", e);
            } finally {
                // Runs whatever the outcome of the logout request, so the local session always
                // ends.
                clearSession();
            }
        }
    }

    /**
     * Request OTP from the user till the correct one is provided.
     *
     * @param data           - The encrypted data to send to the server.
     * @param merchantNumber - The merchant number.
     * @param username       - The username used for login.
     * @return The OTP, provided in clear.
     * @throws PebbleApiException in case of error (server, cancellation, etc.)
     */
    private String getUserOtp(EncryptedPebbleData data, String merchantNumber, String username) throws PebbleApiException {

        // Raised once. Later failures use callbackAlertOtpInvalid instead.
        callbackAlertOtpSent();
        // There is no attempt limit. The loop ends only with a valid OTP or an exception from the
        // callback or validateOTP.
        while (true) {
            String otp = callbackActionOTP();
            if (validateOTP(data, merchantNumber, username, otp)) {
                return otp;
            }
            callbackAlertOtpInvalid();
        }
    }

    /**
     * Validate the OTP.
     *
     * @param data           - The encrypted data to send to the server.
     * @param merchantNumber - The merchant number.
     * @param username       - The username used for login.
     * @param otp            - The OTP provided by the user.
     * @return {@code true} if correct, {@code false} if incorrect.
     */
    private boolean validateOTP(EncryptedPebbleData data, String merchantNumber, String username, String otp) {

        UserOtpValidationServiceRequestData request = new UserOtpValidationServiceRequestData();
        request.setAppOTP(otp);
        try {
            post(merchantNumber, username, data, request, ServiceResponseData.class, URL_USER_OTP);
        } catch (ServerCommsException e) {
            // A wrong OTP is the only error returned as false, and it is not alerted. Every other
            // error is alerted and rethrown.
            if (ErrorType.INVALID_REGISTRATION_VERIFICATION.equals(e.getErrorType())) {
                return false;
            }
            serverCommsUtils.alertServerError(e);
            throw e;
        }
        return true;
    }

    /**
     * Changes the user's PIN code.
     *
     * @param data   - The encrypted data to send to the server.
     * @param oldPin - The old PIN in clear, will be encrypted.
     * @param newPin - The new PIN in clear, will be encrypted.
     * @throws PebbleApiException in case of errors (server, network, etc.)
     */
    @Override
    public void changeUserPin(EncryptedPebbleData data, String oldPin, String newPin) throws PebbleApiException {

        // Validates or renews the session before the PIN request, and its token is sent
        // explicitly.
        String token = getSessionAuthenticationToken(data);

        UserChangePinServiceRequestData request = new UserChangePinServiceRequestData();
        // Both PINs are encoded with a null username, unlike login, which passes the username.
        request.setCurrentPin(encodePin(null, oldPin));
        request.setNewPin(encodePin(null, newPin));
        try {
            post(data, request, ServiceResponseData.class, token, URL_USER_CHANGE_PIN);
        } catch (ServerCommsException e) {
            serverCommsUtils.alertServerError(e);
            throw e;
        }
    }

    /**
     * Returns the current merchant's user list.
     *
     * @param data   - The encrypted data to send to the server.
     * @param offset - The offset of the list (first item to return).
     * @param limit  - The maximum number of item to return.
     * @return The user list.
     * @throws PebbleApiException in case of error (server, network, etc.)
     */
    @Override
    public UserList lookupMerchantUsers(EncryptedPebbleData data, int offset, int limit) throws PebbleApiException {

        // Check authentication.

        String token = getSessionAuthenticationToken(data);

        // Request.

        UserLookupServiceRequestData request = new UserLookupServiceRequestData();
        // Offset and limit are sent as given. They are also passed to the list together with the
        // server's record count.
        request.setOffset(offset);
        request.setLimit(limit);

        try {
            // Execute.

            UserLookupServiceResponseData response = post(data, request, UserLookupServiceResponseData.class, token, URL_MERCHANT_USERS);
            return new DefaultUserList(data, this, response.getUsers(), offset, limit, response.getRecordCount());
        } catch (ServerCommsException e) {
            serverCommsUtils.alertServerError(e);
            throw e;
        }
    }

    /**
     * Deletes a merchant user by UUID, using the current session token.
     */
    @Override
    public void deleteUser(EncryptedPebbleData data, User user) {
        // Check authentication.

        String token = getSessionAuthenticationToken(data);

        // Request.

        ServiceRequestData request = new ServiceRequestData();
        try {
            // The UUID fills the %s token in the delete reason.
            post(data, request, ServiceResponseData.class, token, URL_MERCHANT_USER_DELETE, user.getUuid());
        } catch (ServerCommsException e) {
            serverCommsUtils.alertServerError(e);
            throw e;
        }
    }

    /**
     * Every error is alerted first. Unauthorized and expired sessions are absorbed by clearing the
     * session; anything else is rethrown.
     */
    @Override
    public void serverException(EncryptedPebbleData data, ServerCommsException ex) throws ServerCommsException {

        serverCommsUtils.alertServerError(ex);

        // Handle server unauthorized (session expired)
        if (ErrorType.UNAUTHORIZED.equals(ex.getErrorType()) || ErrorType.SESSION_EXPIRED.equals(ex.getErrorType())) {
            clearSession();
        } else {
            throw ex;
        }
    }
}
