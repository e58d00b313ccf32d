/*
 * Offers the same no-op logging calls as the common debug helper, plus getBundle, which turns an
 * activity result code and its extras Bundle into readable text. getBundle writes one line per
 * top-level key. It expands some nested Bundles one level deep and reads certain known keys with
 * the typed getter that matches their stored type.
 */
package com.lormevo.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lormevo.intent.data.cashback.CashbackResponse;

public class Debug {

    public static void log(String msg)
    {
        log("", msg);
    }

    public static void logInfo(String className, String msg)
    {
    }

    public static void logError(String className, String msg)
    {
    }

    public static void logWTF(String className, String msg)
    {
    }

    public static void logDebug(String className, String msg)
    {
    }

    public static void logVebose(String className, String msg)
    {
    }

    public static void logError(String className, String msg, Throwable e)
    {
    }

    public static void log(String className, String msg)
    {
        logCat(className, msg);
    }

    // Logging output is disabled in this build.
    public static void logCat(String className, String msg)
    {
    }

    public static void logCat(String msg)
    {
        logCat("",msg);
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }


    /**
     * Builds the text by appending to a String in the loop; a status header line is added only for
     * RESULT_OK or RESULT_CANCELED.
     */
    static public String getBundle(int resultCode, Bundle bundle) {

        String bundleStr = "";

        // Any other result code, such as a custom value of 5, adds no header line.
        if (resultCode == Activity.RESULT_OK)
            bundleStr += "RESULT_OK" + "\n";
        else if (resultCode == Activity.RESULT_CANCELED)
            bundleStr += "RESULT_CANCELED" + "\n";


        // Order follows the Bundle's key set, so it is not sorted.
        for (String key : bundle.keySet()) {

            // Each key has its own try, so a failure on one entry is recorded and the loop goes
            // on. Known keys are read with their typed getter so the printed value matches the
            // stored type: a transactionAmount stored as the long 1250 prints as
            // "transactionAmount : 1250". Unlisted keys fall through to getString.
            try {

            // Keys starting with errorBundle, and the traceBundle and receiptBundle keys, hold
            // nested Bundles. Each child is printed on its own line after "-- " and read with
            // getString, so a child that is not a String shows as null.
            if (key.startsWith("errorBundle")) {
                bundleStr += key + "\n";
                // If the value under this key is not a Bundle, getBundle returns null and the
                // keySet call below throws, which the catch records for this key.
                Bundle errBundle = bundle.getBundle(key);
                for (String k1 : errBundle.keySet()) {
                    bundleStr += "-- " + k1 + " : " + errBundle.getString(k1) + "\n";
                }


            } else if (key.equalsIgnoreCase("isReceiptDataAvailable") || key.equalsIgnoreCase("isReceiptRequired"))
                bundleStr += key + " : " + bundle.getBoolean(key) + "\n";
            else if (key.equalsIgnoreCase("traceBundle")) {
                bundleStr += key + "\n";
                Bundle traceBundle = bundle.getBundle(key);
                for (String k1 : traceBundle.keySet()) {
                    bundleStr += "-- " + k1 + " : " + traceBundle.getString(k1) + "\n";
                }
            } else if (key.equalsIgnoreCase("receiptBundle")) {
                bundleStr += key + "\n";
                Bundle traceBundle = bundle.getBundle(key);
                for (String k1 : traceBundle.keySet()) {
                    bundleStr += "-- " + k1 + " : " + traceBundle.getString(k1) + "\n";
                }
            } else if (key.equalsIgnoreCase(CashbackResponse.otherAmountKey) ||
                    key.equalsIgnoreCase("transactionAmount"))
                bundleStr += key + " : " + bundle.getLong(key) + "\n";
            else if (key.equalsIgnoreCase("alwaysShowTransactionStatusScreen"))
                bundleStr += key + " : " + bundle.getBoolean(key) + "\n";
            else if (key.equalsIgnoreCase("latitude") ||
                    key.equalsIgnoreCase("longitude"))
                bundleStr += key + " : " + bundle.getDouble(key) + "\n";
            else
                bundleStr += key + " : " + bundle.getString(key) + "\n";

            } catch (Exception e) {
                // The exception message takes the place of the value for this key.
                bundleStr += key + " : "  + e.getMessage();
            }
        }

        // An empty Bundle with RESULT_OK yields just "RESULT_OK" and a newline.
        return bundleStr;
    }

}
