/*
 * Maps each ResultCodeEnum value to three string forms: a description, a two-digit code and an
 * approval flag. Each method is a separate switch, so a new enum constant needs a case added in
 * every method, otherwise that method returns null. Passing null throws a NullPointerException
 * when the switch is evaluated.
 */
package com.lormevo.intent.data.common;

public class ResultCodeHelper {

  private static final String COMPLETED_DESC = "COMPLETED";
  private static final String COMPLETED_CODE = "00";

  private static final String APPROVED_DESC = "APPROVED";
  private static final String APPROVED_CODE = "01";
  /**
   * The approval flag strings returned by getIsApproved; ERROR maps to the text "ERROR" rather
   * than to a boolean-like value.
   */
  private static final String IS_APPROVED_TRUE = "true";

  private static final String DECLINED_DESC = "DECLINED";
  private static final String DECLINED_CODE = "02";
  private static final String IS_APPROVED_FALSE = "false";

  private static final String ABORTED_DESC = "ABORTED";
  private static final String ABORTED_CODE = "03";

  private static final String ERROR_DESC = "ERROR";
  private static final String ERROR_CODE = "04";
  private static final String IS_APPROVED_ERORR = "ERROR";

  private static final String CARD_NOT_WHITELISTED_DESC = "CARD_NOT_WHITELISTED";
  private static final String CARD_NOT_WHITELISTED_CODE = "05";

  /**
   * The description is spelled the same as the constant name, for example DECLINED gives
   * "DECLINED".
   */
  public static String getResultDesc(ResultCodeEnum resultCodeEnum) {

    String result = null;
    switch (resultCodeEnum) {
      case COMPLETED:
        result = COMPLETED_DESC;
        break;
      case APPROVED:
        result = APPROVED_DESC;
        break;
      case DECLINED:
        result = DECLINED_DESC;
        break;
      case ABORTED:
        result = ABORTED_DESC;
        break;
      case ERROR:
        result = ERROR_DESC;
        break;
      case CARD_NOT_WHITELISTED:
        result = CARD_NOT_WHITELISTED_DESC;
        break;
    }
    return result;
  }

  /**
   * COMPLETED gives "", APPROVED gives "true", DECLINED and ABORTED both give "false", and ERROR
   * gives "ERROR". CARD_NOT_WHITELISTED matches no case and yields null.
   */
  public static String getIsApproved(ResultCodeEnum resultCodeEnum) {
    String result = null;
    switch (resultCodeEnum) {
      case COMPLETED:
        result = "";
        break;
      case APPROVED:
        result = IS_APPROVED_TRUE;
        break;
      case DECLINED:
      case ABORTED:
        result = IS_APPROVED_FALSE;
        break;
      case ERROR:
        result = IS_APPROVED_ERORR;
        break;
    }
    return result;
  }

  /**
   * The codes come from the constants, not from ordinals, so reordering the enum leaves them
   * unchanged. For example, ABORTED always gives "03" and CARD_NOT_WHITELISTED gives "05".
   */
  public static String getResultCode(ResultCodeEnum resultCodeEnum) {
    String result = null;
    switch (resultCodeEnum) {
      case COMPLETED:
        result = COMPLETED_CODE;
        break;
      case APPROVED:
        result = APPROVED_CODE;
        break;
      case DECLINED:
        result = DECLINED_CODE;
        break;
      case ABORTED:
        result = ABORTED_CODE;
        break;
      case ERROR:
        result = ERROR_CODE;
        break;
      case CARD_NOT_WHITELISTED:
        result = CARD_NOT_WHITELISTED_CODE;
    }
    return result;
  }
}
