/*
 * Gives log entry types 16-bit codes: the high byte matches a TxnLogId code and the low byte
 * numbers the type within that log. find rebuilds the full code from both parts.
 */
package com.lormevo.pebble.tcr2.test.api;

public enum TxnLogType {
    TYPE_TEXT((short) 0x0101),
    TYPE_TLV((short) 0x0102),
    TYPE_UI_REQ_DATA((short) 0x0103),
    TYPE_DATA_RECORD((short) 0x0104),
    TYPE_DISCRETIONARY_DATA((short) 0x0105),
    TYPE_OUTCOME_PARAMS_FIXED((short) 0x0106),
    TYPE_OUTCOME_PARAMS_TLV((short) 0x0107),
    TYPE_DATA_LOG_ENTRY_START((short) 0x0108),
    TYPE_DATA_LOG_ENTRY_END((short) 0x0109),
    TYPE_DEK_TLV((short) 0x010a),
    TYPE_DET_TLV((short) 0x010b),
    TYPE_APDU_REQUEST((short) 0x010c),
    TYPE_APDU_RESPONSE((short) 0x010d),
    TYPE_MSG_SIGNAL_START((short) 0x010e),
    TYPE_CL_KERNEL_RESULTS_SUMMARY((short) 0x010f),
    TYPE_APDU_PROFILING((short) 0x0110),
    TYPE_CL_AUTOMATED_TESTING_RESULTS((short) 0x0111),
    TYPE_AS3911_TEXT((short) 0x0201),
    TYPE_AS3911_TRX((short) 0x0202),
    TYPE_AS3911_OUTPUT_POWER((short) 0x0203),
    TYPE_AS3911_GAIN_TABLE((short) 0x0204),
    TYPE_AS3911_MOD_DEPTH((short) 0x0205),
    TYPE_AS3911_FILTER_WEAK((short) 0x0206),
    TYPE_PCD_TEXT((short) 0x0301);

    private final short value;

    TxnLogType(final short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    public static TxnLogType find(final short id, final short value) {
        // Puts id in the high byte. For example, id 1 and value 0x0c give 0x010c, which is
        // TYPE_APDU_REQUEST. value must stay within 0 to 0xFF, or its upper bits overwrite the id.
        final short fullValue = (short) ((id << 8) | value);

        for (final TxnLogType txnLogType : values()) {
            if (txnLogType.getValue() == fullValue) {
                return txnLogType;
            }
        }
        // Both parts are masked to 16 bits, so a negative short prints as four hex digits rather
        // than a sign-extended int.
        throw new IllegalArgumentException(
                "TxnLogType value [" + Integer.toHexString(value & 0xFFFF) +
                        "] for ID " + Integer.toHexString(id & 0xFFFF) + " not found");
    }
}
