package com.lormevo.pebble.api.controller;

/**
 * Collects the email and mobile destinations a receipt is sent to.
 */
public interface ReceiptController extends Controller {
    void addEmail(String email);
    void addMobileNumber(String number);
    void clearEmails();
    void clearMobileNumbers();
    void clearAll();
    boolean isDetailsValid();
    void submit();
}
