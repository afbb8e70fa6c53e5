package com.torrerel.zcqapp.paylibrary.utils;

import java.math.BigDecimal;
import java.security.SecureRandom;

/**
 * Random nonces for the pay requests and exact decimal arithmetic for amounts.
 */
public class NonceUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** a - b, computed on the decimal forms so that 0.3 - 0.1 gives 0.2. */
    public static double subtract(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
