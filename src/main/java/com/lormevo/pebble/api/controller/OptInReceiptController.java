/*
 * Receipt controller that also records whether the cardholder opted in.
 */
package com.lormevo.pebble.api.controller;

public interface OptInReceiptController extends ReceiptController {
    boolean isCardholderOptIn();
    void setCardholderOptIn(boolean optIn);
}
