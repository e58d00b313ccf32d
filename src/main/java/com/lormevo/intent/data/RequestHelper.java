/*
 * Turns the launch extras of an activity into a typed request object for one kind of operation.
 * Each public getter fetches, through getBundle, the Bundle stored in the activity's intent under
 * the caller's key, then hands it to that operation's mapper, which builds the request. The
 * fourteen getters follow LaunchType values, so the getter for a detected type is the one named
 * after it. NORMAL, UNKNOWN and RECEIPT_SERVICE have no getter.
 */
package com.lormevo.intent.data;

import android.app.Activity;
import android.os.Bundle;

import com.lormevo.intent.data.ac.AcMapper;
import com.lormevo.intent.data.ac.AcRequest;
import com.lormevo.intent.data.auth.AuthMapper;
import com.lormevo.intent.data.auth.AuthRequest;
import com.lormevo.intent.data.authdata.AuthDataMapper;
import com.lormevo.intent.data.authdata.AuthDataRequest;
import com.lormevo.intent.data.cardquery.CardQueryMapper;
import com.lormevo.intent.data.cardquery.CardQueryRequest;
import com.lormevo.intent.data.cashback.CashbackMapper;
import com.lormevo.intent.data.cashback.CashbackRequest;
import com.lormevo.intent.data.fwupdate.FwUpdateMapper;
import com.lormevo.intent.data.fwupdate.FwUpdateRequest;
import com.lormevo.intent.data.info.InfoMapper;
import com.lormevo.intent.data.info.InfoRequest;
import com.lormevo.intent.data.lasttransaction.LastTransactionMapper;
import com.lormevo.intent.data.lasttransaction.LastTransactionRequest;
import com.lormevo.intent.data.login.LoginMapper;
import com.lormevo.intent.data.login.LoginRequest;
import com.lormevo.intent.data.motorefund.MotoRefundMapper;
import com.lormevo.intent.data.motorefund.MotoRefundRequest;
import com.lormevo.intent.data.motosale.MotoSaleMapper;
import com.lormevo.intent.data.motosale.MotoSaleRequest;
import com.lormevo.intent.data.refund.RefundMapper;
import com.lormevo.intent.data.refund.RefundRequest;
import com.lormevo.intent.data.sale.SaleMapper;
import com.lormevo.intent.data.sale.SaleRequest;
import com.lormevo.intent.data.txsearch.TxSearchMapper;
import com.lormevo.intent.data.txsearch.TxSearchRequest;

public class RequestHelper {
    /**
     * Unlike LaunchTypeDetector.hasIntentData, this checks neither the activity nor its intent for
     * null, so both must be present. A missing key, or a value under it that is not a Bundle,
     * gives null, and that null is passed to the mapper unchanged.
     */
    private static Bundle getBundle(Activity activity, String activityLaunchDataKey) {
        return activity.getIntent().getBundleExtra(activityLaunchDataKey);
    }

    /**
     * Serves the LASTTRANSACTION launch type.
     */
    public static LastTransactionRequest getLastTransactionRequest(Activity activity, String activityLaunchDataKey){
        return LastTransactionMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    /**
     * The login mapper is the only one here whose method is named mapFromBundleToLoginRequest;
     * every other getter calls mapFromBundleToRequest.
     */
    public static LoginRequest getLoginRequest(Activity activity, String activityLaunchDataKey){
        return LoginMapper.mapFromBundleToLoginRequest(getBundle(activity, activityLaunchDataKey));
    }

    public static InfoRequest getInfoRequest(Activity activity, String activityLaunchDataKey) {
        return InfoMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    /**
     * getLaunchType maps both "SALE" and "PAYMENT" to SALE, so this getter covers either wire
     * value.
     */
    public static SaleRequest getSaleRequest(Activity activity, String activityLaunchDataKey){
        return SaleMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    public static CardQueryRequest getCardQueryRequest(Activity activity, String activityLaunchDataKey){
        return CardQueryMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    public static CashbackRequest getCashbackRequest(Activity activity, String activityLaunchDataKey){
        return CashbackMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    public static RefundRequest getRefundRequest(Activity activity, String activityLaunchDataKey){
        return RefundMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    public static AuthDataRequest getAuthDataRequest(Activity activity, String activityLaunchDataKey){
        return AuthDataMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    public static AuthRequest getAuthRequest(Activity activity, String activityLaunchDataKey){
        return AuthMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    /**
     * AC stands for the launch type whose wire string is AUTHENTICATED_COLLECTION.
     */
    public static AcRequest getAcRequest(Activity activity, String activityLaunchDataKey){
        return AcMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    /**
     * MOTO_SALE and MOTO_REFUND each have their own mapper, separate from the sale and refund
     * ones.
     */
    public static MotoSaleRequest getMotoSaleRequest(Activity activity, String activityLaunchDataKey){
        return MotoSaleMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    public static MotoRefundRequest getMotoRefundRequest(Activity activity, String activityLaunchDataKey){
        return MotoRefundMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    /**
     * Goes with TXSEARCH, which arrives on the wire as "TX_SEARCH".
     */
    public static TxSearchRequest getTxSearchRequest(Activity activity, String activityLaunchDataKey){
        return TxSearchMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }

    /**
     * Goes with FWUPDATE, which arrives on the wire as "FW_UPDATE".
     */
    public static FwUpdateRequest getFwUpdateRequest(Activity activity, String activityLaunchDataKey){
        return FwUpdateMapper.mapFromBundleToRequest(getBundle(activity, activityLaunchDataKey));
    }
}
