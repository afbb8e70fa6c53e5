/*
 * Limits a text field to non-negative decimals with at most two fractional digits and an optional
 * upper bound. Each edit is checked against the regex of digits and dots, and a second dot is
 * refused. A leading dot becomes "0.", and a leading "0" is refused. The resulting text is then
 * built and parsed; a parse failure or a value above maxValue rejects the edit by returning the
 * text being replaced.
 */
package com.torrerel.enterprise.wallet.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    /**
     * A value of 0 or less turns off the upper bound check.
     */
    public double maxValue = 500;
    /*
    范围数字
     */
    Pattern pattern;

    public DecimalInputFilter(double maxValue) {
        this.maxValue = maxValue;
        pattern = Pattern.compile("([0-9]|\\.)*");

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        // Deletions arrive with an empty source. Deleting the first character of "5.3" would leave
        // ".3", so "0" is put in its place to give "0.3".
        if (TextUtils.isEmpty(sourceText)) {
            if (dstart == 0) {
                if (destText.indexOf(".") == 1) {
                    return "0";
                }
            }
            return "";
        }
        Matcher matcher = pattern.matcher(source);
        if (destText.contains(".")) {
        /*输入了.*/
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(sourceText)) {
                    return "";
                }
                int index = destText.indexOf(".");
                // With two digits already after the dot, length minus index exceeds 2; for
                // example, "1.25" gives 4 - 1 = 3, so typing after the dot is refused while digits
                // before it are still allowed.
                if ((destText.trim().length() - index) > 2) {
                    if (dstart > index) {
                        return "";
                    }
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(sourceText) && dstart == 0) {
                    return "0.";
                }
                // A leading zero is never accepted; values below 1 must start by typing "." to get
                // "0.".
                if ("0".equals(sourceText) && dstart == 0) {
                    return "";
                }

            }
        }
        StringBuilder first = new StringBuilder(destText);
        first.replace(dstart, dend, sourceText);
        double next;
        try {
            next = Double.parseDouble(first.toString());
        } catch (NumberFormatException e) {
            // Returning the replaced span keeps the field unchanged, which rejects the edit.
            return dest.subSequence(dstart, dend);
        }
        // For example, with maxValue 500 and text "50", appending "1" gives 501 > 500 and is
        // rejected.
        if (maxValue > 0 && next > maxValue) {
            return dest.subSequence(dstart, dend);
        }

        return sourceText;
    }
}
