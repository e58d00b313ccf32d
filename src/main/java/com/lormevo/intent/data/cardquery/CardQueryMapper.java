/*
 * Converts card-query requests and responses to and from Android Bundles. Requests carry only
 * common fields, so both request methods delegate to CommonMapper. Responses also write PAN, track
 * 1 and track 2 data under the key constants declared in CardQueryResponse.
 */
package com.lormevo.intent.data.cardquery;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;

/**
 * Bundle and java object mapper for CardQueryRequest and CardQueryResponse
 */
public class CardQueryMapper {
    public static CardQueryRequest mapFromBundleToRequest(
            Bundle initialCardQueryRequest) {
        CardQueryRequest request = new CardQueryRequest();
        CommonMapper.mapFromBundleToCommon(initialCardQueryRequest, request);
        return request;
    }

    public static void addRequestToBundle(Bundle requestBundle,
            CardQueryRequest cardQueryRequest) {
        CommonMapper.addCommonToBundle(requestBundle, cardQueryRequest);
    }

    public static void addResponseToBundle(Bundle responseBundle,
            CardQueryResponse cardQueryResponse) {
        CommonMapper.addCommonToBundle(responseBundle, cardQueryResponse);
        // A null getter result is stored as a null entry, so the key is present even when no card
        // data was set.
        responseBundle.putString(CardQueryResponse.panDataKey,
                cardQueryResponse.getPanData());
        responseBundle.putString(CardQueryResponse.track1DataKey,
                cardQueryResponse.getTrack1Data());
        responseBundle.putString(CardQueryResponse.track2DataKey,
                cardQueryResponse.getTrack2Data());
    }

}
