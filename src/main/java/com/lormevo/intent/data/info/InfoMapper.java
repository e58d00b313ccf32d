/*
 * Converts device-info requests and responses to and from Bundles. Requests carry only the Common
 * fields, and responses add the battery serial, back-cover serial and SIM card number under the
 * key constants declared in InfoResponse.
 */
package com.lormevo.intent.data.info;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;

public class InfoMapper {

    public static InfoRequest mapFromBundleToRequest(Bundle b){
        InfoRequest infoRequest = new InfoRequest();
        CommonMapper.mapFromBundleToCommon(b, infoRequest);
        return infoRequest;
    }

    public static void addRequestToBundle(Bundle b, InfoRequest infoRequest){
        CommonMapper.addCommonToBundle(b, infoRequest);
    }

    public static void addResponseToBundle(Bundle b, InfoResponse infoResponse){
        CommonMapper.addCommonToBundle(b, infoResponse);
        // Each value is written at the top level of b; an unset getter stores null under its key.
        b.putString(InfoResponse.batterySerialNoKey, infoResponse.getBatterySerialNumber());
        b.putString(InfoResponse.backCoverSerialNoKey, infoResponse.getBackCoverSerialNumber());
        b.putString(InfoResponse.simNoKey, infoResponse.getSimCardNumber());
    }

}
