package com.lormevo.pebble.api.util;

import com.google.common.io.BaseEncoding;

/**
 * URL-safe Base64 (- and _ instead of + and /), for Android versions without java.util.Base64.
 * The encoder pads with =; the decoder takes the text with or without padding.
 */
public final class Base64 {

    private static final Encoder URL_ENCODER = new Encoder();
    private static final Decoder URL_DECODER = new Decoder();

    private Base64() {
    }

    public static Encoder getUrlEncoder() {
        return URL_ENCODER;
    }

    public static Decoder getUrlDecoder() {
        return URL_DECODER;
    }

    public static final class Encoder {

        private Encoder() {
        }

        public String encodeToString(byte[] src) {
            return BaseEncoding.base64Url().encode(src);
        }
    }

    public static final class Decoder {

        private Decoder() {
        }

        /**
         * @throws IllegalArgumentException if the text is not URL-safe Base64
         */
        public byte[] decode(String src) {
            // Trailing padding is dropped first, so padded and unpadded text decode alike.
            int end = src.length();
            while (end > 0 && src.charAt(end - 1) == '=') {
                end--;
            }
            return BaseEncoding.base64Url().omitPadding().decode(src.substring(0, end));
        }
    }
}
