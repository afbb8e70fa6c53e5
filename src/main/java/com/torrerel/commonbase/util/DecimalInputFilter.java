/*
 * Limits how many characters an EditText accepts, depending on whether its text matches a regular
 * expression, and also offers a static helper that trims a typed number to a set count of
 * decimals. The filter tests the pattern until it first finds a match. From then on the limit
 * stays at maxLength. While the test fails, the limit is fallbackLength, and inserted text that
 * itself matches is rejected. Callers must assign pattern, maxLength and fallbackLength before the
 * filter first runs.
 */
package com.torrerel.commonbase.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据正则匹配结果限制输入长度
 */
public class DecimalInputFilter implements InputFilter {

    /**
     * Sticky: once true, the whole check below is skipped on later edits and allowedLength keeps
     * maxLength.
     */
    public boolean matched;
    Pattern pattern;
    Matcher matcher;
    public int allowedLength;
    public int maxLength; //最大长度
    public int fallbackLength;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!matched) {
            if (dest.length() <= maxLength) {
                //判断长度+匹配正则
                if (dest.length() >= maxLength) {
                    matcher = pattern.matcher(dest.toString());
                } else {
                    // Rebuilds the text as it would read after this edit, cut to maxLength, so the
                    // pattern is tested on what the field will contain.
                    String str = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                            + dest.subSequence(dend, dest.length());
                    //截取
                    if (str.length() >= maxLength) {
                        str = str.substring(0, maxLength);
                    }
                    matcher = pattern.matcher(str);
                }
                //正则匹配
                matched = matcher.find();
                allowedLength = matched ? maxLength : fallbackLength;
            }
        }
        //FallBack case.
        if (allowedLength == fallbackLength) {
            matcher = pattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
        }
        // Room left is the limit minus the characters that survive the edit. Example:
        // allowedLength 10, dest length 8, plain insert of "abcd" gives keep 2, so only "ab" is
        // accepted.
        int keep = allowedLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            int tempIndex = start + keep;
            // Avoids cutting a surrogate pair in half; if that leaves nothing to insert, the input
            // is rejected.
            if (Character.isHighSurrogate(source.charAt(tempIndex - 1))) {
                --tempIndex;
                if (tempIndex == start)
                    return "";
            }

            return source.subSequence(start, tempIndex);
        }
    }

    /**
     * 限制小数点后为 decimalCount位
     */
    public static void limitDecimals(final EditText outView, CharSequence input, int decimalCount) {
        try {
            //1.当前文本包含小数点
            if (input.toString().contains(".")) {
                //2.获取小数点位置截止长度
                //1.截取文本长度-1(除去小数点后)-小数点所在位置 = 当前文本小数位长度
                //2.如果 当前小数位 大于 允许的小数位长度,则截取字符串
                //2.如果 当前小数位 等于 允许的小数位长度,则保存 当前文本,什么都不用做
                //2.如果 当前小数位 小于 允许的小数位长度,则保存 当前文本,什么都不用做
                int dotPosition = input.toString().indexOf(".");
                //1.
                final int inputDotLength = input.length() - 1 - dotPosition;
                //2.
                if (inputDotLength > decimalCount) {
                    //获得需要截取的字符串长度(位置)
                    final int needLength = dotPosition + decimalCount + 1;
                    // Example: "3.14159" with decimalCount 2 has its dot at 1 and 5 decimals, so
                    // it is cut to needLength 4, giving "3.14" with the cursor at the end.
                    input = input.toString().subSequence(0, needLength);
                    outView.setText(input);
                    outView.setSelection(input.length());
                }
            }

            //3.如果当前文本为 . 号
            if (input.toString().trim().substring(0).equals(".")) {
                //3.在 文本第1位 插入 0
                input = "0" + input;
                outView.setText(input);
                outView.setSelection(2);
            }

            //4.如果,当前第1位是0,且总长度大于1
            if (input.toString().startsWith("0") && input.toString().trim().length() > 1) {
                //4.第2位不是小数点,只保留第1位
                if (!input.toString().substring(1, 2).equals(".")) {
                    // A leading zero followed by anything but "." is reduced to "0", so "05"
                    // becomes "0".
                    outView.setText(input.subSequence(0, 1));
                    outView.setSelection(1);
                    return;
                }

            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, leaving the field as it was at that
            // point.
            e.printStackTrace();
        }


    }
}
