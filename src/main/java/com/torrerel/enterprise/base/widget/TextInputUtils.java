/*
 * Helpers for text inputs: counters that render "n/max", focusing an EditText and opening the soft
 * keyboard after a short delay, and a filter that trims a decimal entry to two fraction digits and
 * a bounded integer part. lastText and selectionPos are static scratch state shared by every call
 * to filterDecimalInput. They are only meaningful within a single call.
 */
package com.torrerel.enterprise.base.widget;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.ui.BaseActivity;

/**
 * 输入框工具类
 */
public class TextInputUtils {
    private static String lastText;
    private static int selectionPos;

    /**
     * 更新计数器
     *
     * @param activity
     * @param editable
     * @param countTxt
     * @param maxSize
     */
    public static void updateCounter(BaseActivity activity, Editable editable, TextView countTxt, int maxSize) {
        if (countTxt == null || editable == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Over the limit, the counter is pinned at max: maxSize 200 with 205 characters shows
        // 200/200, raises a toast and closes the keyboard. The text itself is left as it is.
        if (editable.length() == 0) {
            //用户输入空，计数清零
            countTxt.setText(String.format("%s/%s", 0, maxSize));
        } else if (editable.length() > maxSize) {
            ToastUtils.getInstance().setMessage(String.format("最多可输入%s字描述", maxSize)).show();
            countTxt.setText(String.format("%s/%s", maxSize, maxSize));
            activity.hideKeyBoard();
        } else {
            countTxt.setText(String.format("%s/%s", editable.length(), maxSize));
        }
    }

    /**
     * 更新计数器
     *
     * @param countTxt
     * @param editable
     * @param maxSize
     */
    public static void updateCountHtml(TextView countTxt, Editable editable, int maxSize) {
        // Zero and non-zero counts get different font colors. There are no null checks here, so
        // both arguments must be present.
        if (editable.length() == 0) {
            countTxt.setText(Html.fromHtml(
                    "<font color='#C3C3C3'>" + editable.length() + "</font>/" + maxSize));
        } else {
            countTxt.setText(Html.fromHtml(
                    "<font color='#45bda1'>" + editable.length() + "</font>/" + maxSize));
        }
    }

    /**
     * 为输入框获取焦点并展开键盘
     *
     * @param editText
     */
    public static void focusAndShowKeyboard(final BaseActivity activity, final EditText editText) {
        if (activity == null || activity.isFinishing() || editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // The keyboard request is posted to the view's queue to run 200 ms later; the finishing
        // check above is not repeated when it runs.
        editText.postDelayed(() -> {
            showKeyboard(activity, editText);
        }, 200);
    }

    /**
     * 弹出软键盘
     *
     * @param activity
     */
    private static void showKeyboard(BaseActivity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 限制小数输入：最多保留两位小数，整数部分不超过 maxLength 位
     *
     * @param v
     */
    public static void filterDecimalInput(EditText v, int maxLength) {
        lastText = v.getText().toString();
        //如果第一个字符为 .
        if (lastText.length() == 1 && TextUtils.equals(lastText.substring(0, 1), ".")) {
            //清空当前输入框内容
            v.setText("");
            return;
        }
        //如果小数点前第一个字符为0，第二个字符必须为 .
        if (lastText.length() > 1 && TextUtils.equals(lastText.substring(0, 1), "0") && !TextUtils.equals(lastText.substring(1, 2), ".")) {
            //保留第一个字符，切割后边的字符
            v.setText(lastText.substring(0, 1));
            //光标置为最后
            v.setSelection(v.length());
            return;
        }

        // split drops a trailing empty piece, so "12." gives one element and falls to the else
        // branch, and "1.2.3" gives three.
        String[] array = lastText.split("\\.");
        if (array.length == 2) {//输入框含有小数
            if (array[1].length() > 2) {
                //保存当前光标位置
                selectionPos = v.getSelectionEnd();
                // Keeps the integer part, the dot and two digits: "0.123" becomes substring(0, 1 +
                // 1 + 2), which is "0.12".
                v.setText(lastText.substring(0, 1 + array[0].length() + 2));
                //恢复光标位置
                v.setSelection(selectionPos > lastText.length() ? lastText.length() : selectionPos);
            }
            //整数部分指定大小
            if (array[0].length() > maxLength) {
                selectionPos = v.getSelectionEnd();
                // Drops the single character at index maxLength: with maxLength 5, "123456.1"
                // becomes "12345" + ".1" = "12345.1".
                v.setText(lastText.substring(0, maxLength) + lastText.substring(maxLength + 1));
                v.setSelection(selectionPos <= maxLength ? selectionPos : maxLength);
            }
        } else {//无小数，整数部分超过 maxLength 位时截取
            if (v.length() > maxLength) {
                // With maxLength 5, "123456." passes through unchanged here.
                if (lastText.contains(".")) { //输入小数点，不再截取字符串
                    return;
                }
                selectionPos = v.getSelectionEnd();
                v.setText(lastText.substring(0, maxLength));
                // Keeps the first maxLength digits and clamps the caret to at most maxLength.
                v.setSelection(selectionPos <= maxLength ? selectionPos : maxLength);
            }
        }
    }
}
