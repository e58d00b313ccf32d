/*
 * Copies the account, contract, debtor and collection amount fields of an AcCommon object to and
 * from an Android Bundle under fixed string keys, with the shared common fields handled first by
 * CommonMapper. It also copies the same six fields from an AC request onto an AC response. Writing
 * and reading use the same key names, so a bundle written by addAcCommonToBundle can be read back
 * by mapFromBundleToAcCommon.
 */
package com.lormevo.intent.data.AcCommon;

import android.os.Bundle;

import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.intent.data.ac.AcResponse;
import com.lormevo.intent.data.common.CommonMapper;

public class AcCommonMapper {


    /**
     * Both amounts are written as longs even when unset, so a reader of this bundle always finds
     * both amount keys.
     */
    public static void addAcCommonToBundle(Bundle bundle, AcCommon acCommon) {
        CommonMapper.addCommonToBundle(bundle, acCommon);
        bundle.putString("accountNumber", acCommon.getAccountNumber());
        bundle.putString("contractNumber", acCommon.getContractNumber());
        bundle.putString("debtorIDType", acCommon.getDebtorIDType());
        bundle.putString("debtorID", acCommon.getDebtorID());
        bundle.putLong("collectionAmount", acCommon.getCollectionAmount());
        bundle.putLong("collectionAmountMax", acCommon.getCollectionAmountMax());
    }

    /**
     * A field is overwritten only when its key is present in the bundle, so missing keys leave the
     * object's existing values untouched.
     */
    public static void mapFromBundleToAcCommon(Bundle bundle, AcCommon acCommon) {
        CommonMapper.mapFromBundleToCommon(bundle, acCommon);

        if (bundle.containsKey("accountNumber")) {
            acCommon.setAccountNumber(bundle.getString("accountNumber"));
        }

        if (bundle.containsKey("contractNumber")) {
            acCommon.setContractNumber(bundle.getString("contractNumber"));
        }

        if (bundle.containsKey("debtorIDType")) {
            acCommon.setDebtorIDType(bundle.getString("debtorIDType"));
        }

        if (bundle.containsKey("debtorID")) {
            acCommon.setDebtorID(bundle.getString("debtorID"));
        }

        if (bundle.containsKey("collectionAmount")) {
            // The amount is accepted either as a string or as a long: a string such as "1500" is
            // parsed to 1500L, and a non-numeric string makes Long.parseLong throw
            // NumberFormatException.
            if (bundle.get("collectionAmount") instanceof String) {
                acCommon.setCollectionAmount(Long.parseLong(bundle.getString("collectionAmount")));
            } else {
                acCommon.setCollectionAmount(bundle.getLong("collectionAmount"));
            }
        }

        if (bundle.containsKey("collectionAmountMax")) {
            if (bundle.get("collectionAmountMax") instanceof String) {
                acCommon.setCollectionAmountMax(Long.parseLong(bundle.getString("collectionAmountMax")));
            } else {
                acCommon.setCollectionAmountMax(bundle.getLong("collectionAmountMax"));
            }
        }


    }

    public static void mapACRequestToACResponse(AcRequest acRequest, AcResponse acResponse) {
        acResponse.setCollectionAmount(acRequest.getCollectionAmount());
        acResponse.setCollectionAmountMax(acRequest.getCollectionAmountMax());
        acResponse.setContractNumber(acRequest.getContractNumber());
        acResponse.setAccountNumber(acRequest.getAccountNumber());
        acResponse.setDebtorIDType(acRequest.getDebtorIDType());
        acResponse.setDebtorID(acRequest.getDebtorID());
    }

}
