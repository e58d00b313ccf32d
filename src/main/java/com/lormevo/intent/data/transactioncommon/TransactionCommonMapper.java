/*
 * Converts transaction data between a TransactionCommon object and an Android Bundle, in both
 * directions, and copies request fields onto a response object. Writing and reading each hand the
 * shared base fields to CommonMapper first, then handle the transaction keys. The reader sets a
 * field only when its key is present, so absent keys leave the target's existing values untouched.
 * It also accepts numbers and booleans sent as strings and parses them. The key names used by the
 * two methods must stay identical for a value written by one to be picked up by the other.
 */
package com.lormevo.intent.data.transactioncommon;

import android.os.Bundle;

import com.lormevo.intent.LaunchType;
import com.lormevo.intent.data.common.CommonMapper;

/**
 * Stateless helper: every method is static and mutates the objects passed in rather than returning
 * new ones.
 */
public class TransactionCommonMapper {

    /**
     * Mutates the given bundle in place and dereferences transCommon throughout, so it must be
     * non-null. String getters that return null are still stored, so those keys exist afterwards
     * with a null value.
     */
    public static void addTransactionCommonToBundle(Bundle bundle, TransactionCommon transCommon){
        CommonMapper.addCommonToBundle(bundle,transCommon);

        // getAmount is boxed, and putLong takes a primitive, so a null amount would throw on
        // unboxing. With the guard, a null amount leaves the key absent, and the reader then keeps
        // its existing amount.
        if (transCommon.getAmount() != null) {
            bundle.putLong("transactionAmount", transCommon.getAmount()); // Transaction Amount
        }
        bundle.putString("transactionUuid", transCommon.getTransactionUuid());  // Third party transaction reference
        bundle.putBoolean("alwaysShowTransactionStatusScreen", transCommon.isAlwaysShowTransactionStatusScreen());
        // The date time is written only for LASTTRANSACTION launches; any other launch type omits
        // the key entirely.
        if (transCommon.getLaunchType() == LaunchType.LASTTRANSACTION) {
            bundle.putString("transactionDateTime", transCommon.getTransactionDateTime());
        }
        bundle.putString("transactionDescription", transCommon.getTransactionDescription()); // Transaction Description
        bundle.putString("transactionReferenceNo", transCommon.getTransactionReferenceNo()); // Transaction Reference No
        bundle.putString("customerName", transCommon.getCustomerName()); // Customer Name
        bundle.putBoolean("isReceiptRequired", transCommon.isReceiptRequired());
        bundle.putString("cellNumberToSMSReceipt", transCommon.getCellNumberToSMSReceipt()); // Cell Number to SMS Receipt
        bundle.putString("emailAddressToSendReceipt", transCommon.getEmailAddressToSendReceipt()); // Email address to send receipt
        bundle.putString("invoiceNumber", transCommon.getInvoiceNumber()); // Invoice Number
        // isApproved is carried as a String, not a boolean, and the reader reads it back with
        // getString to match.
        bundle.putString("isApproved", transCommon.isApproved()); // Is the transaction approved
        bundle.putDouble("latitude", transCommon.getLatitude());
        bundle.putDouble("longitude", transCommon.getLongitude());

        bundle.putString("thirdPartyMerchantNumber", transCommon.getThirdPartyMerchantNumber()); //Third party merchant number
        // Written as an int; the reader accepts either an int or its string form under this key.
        bundle.putInt("externalSTAN", transCommon.getExternalSTAN()); // External system STAN
        bundle.putString("externalRRN", transCommon.getExternalRRN()); // External system RRN
        bundle.putString("externalTransactionGUID", transCommon.getExternalTransactionGUID()); // External transaction system GUID
        bundle.putString("externalInvoiceGUID", transCommon.getExternalInvoiceGUID()); // External Invoice GUID in the external system
        bundle.putString("externalTransactionDateTime", transCommon.getExternalTransactionDateTime()); // Date time of transaction in the external system
        bundle.putString("externalTerminalId", transCommon.getExternalTerminalId()); // Terminal ID in the external system
        // Receipt tags travel as a nested Bundle under "receiptBundle", with
        // isReceiptDataAvailable telling the receiver whether to look for it. An empty map still
        // sets the flag true and nests an empty bundle. For example, tags {"A":"1"} produce
        // receiptBundle with A="1".
        if (transCommon.getReceiptTags() != null) {
            bundle.putBoolean("isReceiptDataAvailable", true);
            Bundle receiptBundle = new Bundle();
            for (String key : transCommon.getReceiptTags().keySet()) {
                receiptBundle.putString(key, transCommon.getReceiptTags().get(key));
            }
            bundle.putBundle("receiptBundle", receiptBundle);
        } else {
            bundle.putBoolean("isReceiptDataAvailable", false);
        }
    }

    /**
     * Fills an existing object from the bundle, so callers can pre-set defaults that survive when
     * a key is missing. Receipt tags and isReceiptDataAvailable are not read here.
     */
    public static void mapFromBundleToTransactionCommon(Bundle bundle, TransactionCommon transactionCommon) {
        CommonMapper.mapFromBundleToCommon(bundle, transactionCommon);

        if (bundle.containsKey("transactionAmount")) { // Total Transaction Amount
            // Amount may arrive as a String, as well as a long. "1500" becomes 1500L, and ""
            // becomes null. A key stored with a null value fails the instanceof test, and getLong
            // then returns its default of 0.
            if(bundle.get("transactionAmount") instanceof String){
                String tempAmount = bundle.getString("transactionAmount");
                if(tempAmount.isEmpty()){
                    transactionCommon.setAmount(null);
                }else{
                    // Long.parseLong throws NumberFormatException for text such as "12.50", and
                    // nothing here catches it, so the caller receives the exception.
                    transactionCommon.setAmount(Long.parseLong(tempAmount));
                }
            }else {
                transactionCommon.setAmount(bundle.getLong("transactionAmount"));
            }
        }
        if (bundle.containsKey("overrideMerchantNumber")) {
            transactionCommon.setOverrideMerchantNumber(bundle.getString("overrideMerchantNumber"));
        }

        if (bundle.containsKey("transactionUuid")) { // Third party transaction reference
            transactionCommon.setTransactionUuid(bundle.getString("transactionUuid"));
        }
        if (bundle.containsKey("alwaysShowTransactionStatusScreen")) {
            // Boolean.parseBoolean yields true only for "true" in any letter case. "TRUE" gives
            // true, while "yes" or "1" give false.
            if(bundle.get("alwaysShowTransactionStatusScreen") instanceof String){
                transactionCommon.setAlwaysShowTransactionStatusScreen(Boolean.parseBoolean(bundle.getString("alwaysShowTransactionStatusScreen")));
            }else {
                transactionCommon.setAlwaysShowTransactionStatusScreen(bundle.getBoolean("alwaysShowTransactionStatusScreen"));
            }
        }
        if (bundle.containsKey("transactionDateTime")) { // Transaction Date Time
            transactionCommon.setTransactionDateTime(bundle.getString("transactionDateTime"));
        }
        if (bundle.containsKey("transactionDescription")) { //Transaction Description
            transactionCommon.setTransactionDescription(bundle.getString("transactionDescription"));
        }
        if (bundle.containsKey("transactionReferenceNo")) { //Transaction Reference No
            transactionCommon.setTransactionReferenceNo(bundle.getString("transactionReferenceNo"));
        }
        if (bundle.containsKey("customerName")) {  // Customer Name
            transactionCommon.setCustomerName(bundle.getString("customerName"));
        }
        if (bundle.containsKey("isReceiptRequired")) {
            if(bundle.get("isReceiptRequired") instanceof String){
                transactionCommon.setReceiptRequired(Boolean.parseBoolean(bundle.getString("isReceiptRequired")));
            }else {
                transactionCommon.setReceiptRequired(bundle.getBoolean("isReceiptRequired"));
            }
        }
        if (bundle.containsKey("cellNumberToSMSReceipt")) { // Cell Number to SMS receipt to
            transactionCommon.setCellNumberToSMSReceipt(bundle.getString("cellNumberToSMSReceipt"));
        }
        if (bundle.containsKey("emailAddressToSendReceipt")) { // Email Address to send receipt to
            transactionCommon.setEmailAddressToSendReceipt(bundle.getString("emailAddressToSendReceipt"));
        }
        // Read with getString, so a value put as a real boolean comes back as null rather than as
        // text.
        if (bundle.containsKey("isApproved")) {
            transactionCommon.setApproved(bundle.getString("isApproved"));
        }
        if (bundle.containsKey("invoiceNumber")) { // Invoice Number
            transactionCommon.setInvoiceNumber(bundle.getString("invoiceNumber"));
        }

        if (bundle.containsKey("latitude")) { // Latitude
            // Unlike amount and STAN, there is no empty-string case here: Double.parseDouble("")
            // throws NumberFormatException. "-26.2" becomes -26.2.
            if(bundle.get("latitude") instanceof String){
                transactionCommon.setLatitude(Double.parseDouble(bundle.getString("latitude")));
            }else {
                transactionCommon.setLatitude(bundle.getDouble("latitude"));
            }
        }
        if (bundle.containsKey("longitude")) { // Longitude
            if(bundle.get("longitude") instanceof String) {
                transactionCommon.setLongitude(Double.parseDouble(bundle.getString("longitude")));
            }else{
                transactionCommon.setLongitude(bundle.getDouble("longitude"));
            }
        }

        if (bundle.containsKey("thirdPartyMerchantNumber")) {
            transactionCommon.setThirdPartyMerchantNumber(bundle.getString("thirdPartyMerchantNumber"));
        }
        if (bundle.containsKey("externalSTAN")) {
            // An empty STAN string maps to 0, the same value the validator accepts as "not
            // negative". "000123" becomes 123.
            if(bundle.get("externalSTAN") instanceof String){
                String temp = bundle.getString("externalSTAN");
                if(temp.isEmpty()) {
                    transactionCommon.setExternalSTAN(0);
                }else{
                    transactionCommon.setExternalSTAN(Integer.parseInt(temp));
                }
            }else {
                transactionCommon.setExternalSTAN(bundle.getInt("externalSTAN"));
            }
        }
        if (bundle.containsKey("externalRRN")) {
            transactionCommon.setExternalRRN(bundle.getString("externalRRN"));
        }
        if (bundle.containsKey("externalTransactionGUID")) {
            transactionCommon.setExternalTransactionGUID(bundle.getString("externalTransactionGUID"));
        }
        if (bundle.containsKey("externalInvoiceGUID")) {
            transactionCommon.setExternalInvoiceGUID(bundle.getString("externalInvoiceGUID"));
        }
        if (bundle.containsKey("externalTransactionDateTime")) {
            transactionCommon.setExternalTransactionDateTime(bundle.getString("externalTransactionDateTime"));
        }
        if (bundle.containsKey("externalTerminalId")) {
            transactionCommon.setExternalTerminalId(bundle.getString("externalTerminalId"));
        }
    }

    /**
     * Echoes the request's input fields onto the response so the reply carries the caller's
     * identifiers. Only the listed fields are copied. Among others, transactionUuid, the email and
     * SMS receipt targets, latitude, longitude, isApproved and the receipt tags keep whatever the
     * response already held.
     */
    public static void mapRequestToResponse(TransactionCommon request, TransactionCommon response) {
        response.setLaunchType(request.getLaunchType());
        response.setInvoiceNumber(request.getInvoiceNumber());
        response.setAmount(request.getAmount());
        response.setOverrideMerchantNumber(request.getOverrideMerchantNumber());
        response.setCustomerName(request.getCustomerName());
        response.setReceiptRequired(request.isReceiptRequired());
        response.setAlwaysShowTransactionStatusScreen(request.isAlwaysShowTransactionStatusScreen());
        response.setThirdPartyUsername(request.getThirdPartyUsername());
        response.setTransactionDescription(request.getTransactionDescription());
        response.setTransactionReferenceNo(request.getTransactionReferenceNo());
        response.setApplicationKey(request.getApplicationKey());
        response.setThirdPartyMerchantNumber(request.getThirdPartyMerchantNumber());
        response.setExternalSTAN(request.getExternalSTAN());
        response.setExternalRRN(request.getExternalRRN());
        response.setExternalTransactionGUID(request.getExternalTransactionGUID());
        response.setExternalInvoiceGUID(request.getExternalInvoiceGUID());
        response.setExternalTransactionDateTime(request.getExternalTransactionDateTime());
        response.setExternalTerminalId(request.getExternalTerminalId());
    }

}
