/*
 * Checks an 18-character identity number in a fixed order: length, 17 leading digits, a leading
 * two-digit code from 11 to 91, a real birth date, then the check character. It returns VALID or
 * the text of the first failed check.
 */
package com.torrerel.enterprise.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident identity card number of 18 characters (17 digits and a check character).
 */
public class IdCardUtils {
    /** What {@link #validateIdCard} answers for a valid number. */
    public static final String VALID = "111";

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** "111" when the number is valid, otherwise the reason it is not. */
    public static String validateIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应为18位";
        }
        String body = idCard.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return "身份证号码前17位应为数字";
        }
        // The parse cannot fail here, because the 17-digit check has already passed.
        int province = Integer.parseInt(idCard.substring(0, 2));
        if (province < 11 || province > 91) {
            return "身份证号码地区编码错误";
        }
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        if (!isValidBirthday(idCard.substring(6, 14))) {
            return "身份证号码出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum modulo 11 picks the expected character. For example, a sum of 100 gives
        // 100 % 11 = 1, which maps to '0'.
        char expected = CHECK_CODES[sum % 11];
        // Upper-casing accepts a lower-case 'x'.
        if (Character.toUpperCase(idCard.charAt(17)) != expected) {
            return "身份证号码校验位错误";
        }
        return VALID;
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates that do not exist, such as 20230230, instead of
        // rolling them over.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            // The date must not be in the future, and the year must be 1900 or later.
            return birthday.getTime() <= System.currentTimeMillis()
                    && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
