/*
 * Static helpers for blank and empty checks, trimming a final character, joining list or map
 * values with a delimiter, and turning a year into years elapsed using the current calendar year.
 */
package com.torrerel.enterprise.users.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class StringUtils2 {

    /**
     * Unlike isNullOrEmpty, whitespace-only input such as "  " counts as blank.
     */
    public static boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }

    public static boolean isNullOrEmpty(String source) {
        return source == null || source.length() == 0;
    }

    /**
     * Drops the final character, so "a,b," becomes "a,b"; null or empty input gives "" and the
     * three listed words come back whole.
     */
    public static String stripLastCharUnlessNo(String input) {

        if (TextUtils.isEmpty(input))
            return "";

        if (input.length() == 0)
            return "";

        if ("不会".equals(input) || "无".equals(input) || "否".equals(input)) {
            return input;
        }

        return input.substring(0, input.length() - 1);
    }

    /**
     * Changes the passed builder as well as returning its new contents; an empty builder gives ""
     * and is left as is.
     */
    public static String deleteLastChar(StringBuilder input) {
        if (input.length() == 0)
            return "";
        return input.deleteCharAt(input.length() - 1).toString();
    }

    /**
     * Values below 1000 pass through unchanged; larger values are taken as a year and turned into
     * years elapsed, so 1990 gives the current year minus 1990.
     */
    public static int normalizeYear(int input) {
        if (input < 1000) {
            return input;
        } else {
            return currentYear() - input;
        }
    }

    /**
     * @return year in number format
     */
    public static int currentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Appends the delimiter after every item and then cuts the last character, so ["a","b"] with
     * "," gives "a,b". A null item appears as "null", and a null or empty list gives "".
     */
    public static String joinList(List<String> items, String delimiter) {
        if (items == null)
            return "";

        if (items.size() == 0)
            return "";

        StringBuilder builder = new StringBuilder();
        for (Object object : items) {
            builder.append(object).append(delimiter);
        }

        return builder.toString().substring(0, builder.length() - 1);


    }

    /**
     * Joins the map's values the same way as joinList, in the map's own iteration order.
     */
    public static String joinMapValues(Map<String, String> items, String delimiter) {
        if (items == null)
            return "";

        if (items.size() == 0)
            return "";

        StringBuilder builder = new StringBuilder();
        for (Object object : items.values()) {
            builder.append(object).append(delimiter);
        }

        return builder.toString().substring(0, builder.length() - 1);


    }
}
