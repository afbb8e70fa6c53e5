/*
 * Checks that a string holds only ASCII digits; an empty string also matches.
 */
package com.torrerel.enterprise.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericUtils {

    public static boolean isAllDigits(String str) {
        Matcher matcher = Pattern.compile("^[0-9]*$").matcher(str);
        return matcher.find();
    }


}
