package com.lormevo.intent.data.login;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;

/**
 * Converts login requests and responses to and from the Bundle form used to pass them between
 * apps.
 */
public class LoginMapper {
    /**
     * Populates a LoginRequest object from a Bundle.
     * @param bundle The bundle.
     * @return The LoginRequest object.
     */
    public static LoginRequest mapFromBundleToLoginRequest (Bundle bundle) {
        LoginRequest loginRequest = new LoginRequest();
        CommonMapper.mapFromBundleToCommon(bundle, loginRequest);

        // An absent password key leaves the password null, which LoginValidator reports as
        // missing.
        if (bundle.containsKey(LoginRequest.merchantUserPasswordKey))
            loginRequest.setMerchantUserPassword(bundle.getString(LoginRequest.merchantUserPasswordKey));

        return loginRequest;
    }

    /**
     * Add a LoginResponse into a Bundle.
     * @param data The bundle to add the data into.
     * @param response The response to add to the bundle.
     */
    public static void addResponseToBundle(Bundle data, LoginResponse response) {
        // The response carries only the common fields.
        CommonMapper.addCommonToBundle(data, response);
    }

    /**
     * Populates a LoginResponse object from a Bundle.
     * @param bundle The bundle.
     * @return The LoginResponse object.
     */
    public static LoginResponse mapfromBundleToResponse(Bundle bundle) {
        // Reads back only common fields, mirroring addResponseToBundle.
        LoginResponse response = new LoginResponse();
        CommonMapper.mapFromBundleToCommon(bundle, response);

        return response;
    }

    /**
     * Add a LoginRequest to a Bundle.
     * @param data The Bundle to add the data to.
     * @param request The Request to add to the Bundle.
     */
    public static void addRequestToBundle(Bundle data, LoginRequest request) {
        CommonMapper.addCommonToBundle(data, request);

        // Written even when null. On reading, the key is then present and the password comes back
        // null.
        data.putString(LoginRequest.merchantUserPasswordKey, request.getMerchantUserPassword());
    }
}
