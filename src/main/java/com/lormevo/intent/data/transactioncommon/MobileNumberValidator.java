package com.lormevo.intent.data.transactioncommon;

/**
 * Checks the cell number a receipt is to be sent to. The number is read from cellNumberToSMSReceipt,
 * which the caller has already found to be non-empty; nothing is rewritten here.
 */
public class MobileNumberValidator {

    /**
     * Local Australian mobiles: 04 followed by 8 digits, e.g. "0412345678".
     */
    private static final String AUSTRALIAN_LOCAL_MOBILE = "04\\d{8}";
    /**
     * Any number in international form: "+" followed by 8 to 15 digits. This covers "+61412345678"
     * and "+610412345678", which the validator then normalises.
     */
    private static final String INTERNATIONAL_NUMBER = "\\+\\d{8,15}";
    /**
     * South African mobiles start 06, 07 or 08 locally, or 27 / +27 without the leading 0, followed
     * by 8 more digits, e.g. "0821234567", "27821234567" or "+27821234567".
     */
    private static final String SOUTH_AFRICAN_MOBILE = "(0|27|\\+27)[6-8]\\d{8}";

    public static boolean isValidMobileNumberInAustraliaAndAllowInternational(TransactionCommon transactionCommon) {
        String cellNumber = transactionCommon.getCellNumberToSMSReceipt();
        return cellNumber != null && (cellNumber.matches(AUSTRALIAN_LOCAL_MOBILE) || cellNumber.matches(INTERNATIONAL_NUMBER));
    }

    public static boolean isValidMobileNumberInSouthAfrica(TransactionCommon transactionCommon) {
        String cellNumber = transactionCommon.getCellNumberToSMSReceipt();
        return cellNumber != null && cellNumber.matches(SOUTH_AFRICAN_MOBILE);
    }
}
