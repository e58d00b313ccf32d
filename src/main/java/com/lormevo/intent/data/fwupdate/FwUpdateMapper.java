/*
 * Converts firmware-update requests and responses to and from Bundles. Requests carry only the
 * Common fields handled by CommonMapper, while responses add one "message" string.
 */
package com.lormevo.intent.data.fwupdate;

import android.os.Bundle;

import com.lormevo.intent.data.common.CommonMapper;

public class FwUpdateMapper {

    public static FwUpdateRequest mapFromBundleToRequest(Bundle b){
        FwUpdateRequest fwUpdateRequest = new FwUpdateRequest();
        CommonMapper.mapFromBundleToCommon(b, fwUpdateRequest);
        return fwUpdateRequest;
    }

    public static void addRequestToBundle(Bundle b, FwUpdateRequest fwUpdateRequest){
        CommonMapper.addCommonToBundle(b, fwUpdateRequest);
    }

    public static void addResponseToBundle(Bundle b, FwUpdateResponse fwUpdateResponse){
        CommonMapper.addCommonToBundle(b, fwUpdateResponse);
        // Written at the top level of b next to the common fields; a null message is stored as
        // null.
        b.putString("message", fwUpdateResponse.getMessage());
    }

}
