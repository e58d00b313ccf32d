/*
 * Response object for the card-query launch type, carrying PAN, track 1 and track 2 data on top of
 * the TransactionCommon fields; the constructor tags each instance with LaunchType.CARDQUERY.
 * Callers fill the three string fields through setters, and CardQueryMapper writes them out under
 * the key constants declared here.
 */
package com.lormevo.intent.data.cardquery;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.transactioncommon.TransactionCommon;

public class CardQueryResponse extends TransactionCommon {
    public static final String panDataKey = "panData";
    public static final String track1DataKey = "track1Data";
    public static final String track2DataKey = "track2Data";

    private String track1Data;
    private String track2Data;
    private String panData;

    public CardQueryResponse() {
        setLaunchType(LaunchType.CARDQUERY);
    }

    public String getTrack1Data() {
        return track1Data;
    }

    public void setTrack1Data(String track1Data) {
        this.track1Data = track1Data;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public String getPanData() {
        return panData;
    }

    public void setPanData(String panData) {
        this.panData = panData;
    }

    @Override
    public String toString() {
        // Both string forms print only the class name and the inherited output, so the card data
        // stays out of toString as well as toSafeString.
        return "CardQueryResponse{} " + super.toString();
    }

    @Override
    public String toSafeString() {
        return "CardQueryResponse{} " + super.toSafeString();
    }

}
