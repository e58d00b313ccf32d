/*
 * Converts auth-data requests and responses to and from Android Bundles. Common fields go through
 * CommonMapper in both directions. Only the response adds a field of its own, the cryptoToken,
 * which is written and read under AuthDataResponse.cryptoTokenKey, so both sides must use that
 * key. The request carries no fields beyond the common ones.
 */
package com.lormevo.intent.data.authdata;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;

/**
 * Bundle and java object mapper for AuthDataRequest and AuthDataResponse
 */
public class AuthDataMapper {
    public static AuthDataRequest mapFromBundleToRequest(
            Bundle initialAuthDataRequest) {
        AuthDataRequest request = new AuthDataRequest();
        CommonMapper.mapFromBundleToCommon(initialAuthDataRequest, request);
        return request;
    }

    public static void addResponseToBundle(Bundle responseBundle,
            AuthDataResponse authDataResponse) {
        CommonMapper.addCommonToBundle(responseBundle, authDataResponse);
        responseBundle.putString(AuthDataResponse.cryptoTokenKey,
                authDataResponse.getCryptoToken());
    }

    public static AuthDataResponse mapfromBundleToResponse(
            Bundle initialAuthDataResponse) {
        AuthDataResponse response = new AuthDataResponse();
        CommonMapper.mapFromBundleToCommon(initialAuthDataResponse, response);
        // Bundle.getString yields null when the key is absent, so a bundle without a token gives a
        // response with a null token.
        response.setCryptoToken(initialAuthDataResponse.getString(AuthDataResponse.cryptoTokenKey));
        return response;
    }

    public static void addRequestToBundle(Bundle responseBundle,
            AuthDataRequest authDataRequest) {
        CommonMapper.addCommonToBundle(responseBundle, authDataRequest);

    }
}
