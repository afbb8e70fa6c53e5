package com.torrerel.enterprise.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wire form of encoded requests and answers: the UTF-8 text in Base64 without line breaks.
 */
public class StringCodec {

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The decoded text; a text that is not Base64 comes back as it is. */
    public static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
