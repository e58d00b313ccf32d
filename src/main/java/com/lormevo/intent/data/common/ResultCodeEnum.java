/*
 * Lists transaction outcomes that ResultCodeHelper turns into codes, descriptions and approval
 * strings.
 */
package com.lormevo.intent.data.common;

public enum ResultCodeEnum {
  COMPLETED,
  APPROVED,
  DECLINED,
  ABORTED,
  ERROR,
  CARD_NOT_WHITELISTED
}
