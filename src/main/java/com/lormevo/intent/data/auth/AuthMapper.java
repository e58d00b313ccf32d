/*
 * Moves auth requests and responses into and out of Bundles. Both directions use only the common
 * fields through CommonMapper. The mapFrom methods create a fresh AuthRequest or AuthResponse and
 * then fill it from the bundle.
 */
package com.lormevo.intent.data.auth;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;

public class AuthMapper {

    public static AuthRequest mapFromBundleToRequest(Bundle bundle) {
        AuthRequest authRequest = new AuthRequest();
        CommonMapper.mapFromBundleToCommon(bundle, authRequest);
        return authRequest;
    }

    public static void addResponseToBundle(Bundle bundle, AuthResponse authResponse) {
        CommonMapper.addCommonToBundle(bundle, authResponse);
    }

    public static AuthResponse mapfromBundleToResponse(Bundle bundle) {
        AuthResponse authResponse = new AuthResponse();
        CommonMapper.mapFromBundleToCommon(bundle, authResponse);
        return authResponse;
    }

    public static void addRequestToBundle(Bundle bundle, AuthRequest authRequest) {
        CommonMapper.addCommonToBundle(bundle, authRequest);
    }

}
