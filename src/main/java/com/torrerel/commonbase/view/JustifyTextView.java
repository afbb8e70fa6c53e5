/*
 * Draws a TextView's text line by line so that each line except the last, and except lines ending
 * in a newline, spreads its characters across the full view width. onDraw takes the line breaks
 * from the existing layout and moves a baseline down by one line height per line. It hands each
 * justifiable line to drawJustifiedLine, which draws any leading indent and then adds an even gap
 * between characters.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Baseline of the line being drawn; reset in each onDraw and read by drawJustifiedLine.
     */
    private int lineY;

    /**
     * Measured width captured in onDraw; justified lines are stretched to this width.
     */
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) { // 当TextView的大小或者位置发生变化时，该方法会被调用
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint(); // 获取TextView中的画笔
        paint.setColor(getCurrentTextColor()); // 设置画笔颜色（与TextView中的字体颜色保持一致）
        paint.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth(); // 获取该控件的宽度
        String text = getText().toString(); // 获取该控件里面的文字
        lineY = 0;

        // The first baseline sits one text size below the top.
        lineY += getTextSize(); // 第一行的基线位置
        Layout layout = getLayout(); // 获取布局
        // There is no layout before the first measure, so nothing is drawn; super.onDraw is never
        // called, so all text comes from this method.
        if (layout == null) {
            return;
        }
        // layout.getLineCount()表示TextView中此段文字一共占多少行

        // 绘制每一行的内容
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height is the font's ascent-to-descent span scaled by the line spacing: a span of
        // 41.3 px rounds up to 42, and with multiplier 1.2 and add 0 each line moves down 50 px.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd); // 截取第i(i从0开始)行的内容
            // The last line is drawn unstretched, as is any line ending in a newline, which closes
            // a paragraph.
            if (i < layout.getLineCount() - 1) {    // 如果不是最后一行
                boolean isJustify = isJustifiable(line);
                if (isJustify) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, lineY, paint);
                }
            } else {
                canvas.drawText(line, 0, lineY, paint);
            }
            lineY += textHeight;
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;        // 记录下一个字符的横坐标

        boolean hasIndent = hasIndent(lineStart, line);
        if (hasIndent) {
            canvas.drawText("  ", x, lineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }

        // 两端对齐整行字数
        int length = line.length();
        /******* 计算每个字符之间的间隔 *******/
        int charNums = length - 1;
        // Spreads the spare width over the gaps between characters: a 300 px view, a 280 px line
        // and 11 characters give a 2 px gap. width was measured before the two spaces were
        // removed, so it still includes them.
        float gap = (viewWidth - width) / charNums;


        // 全角空格缩进
        int start = 0;
        // A line opening with two full-width spaces draws them as one block and spreads the gap
        // over the remaining length - 2 characters, which have length - 3 gaps between them.
        if (length > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String indent = line.substring(0, 2);
            float indentWidth = StaticLayout.getDesiredWidth(indent, getPaint());
            canvas.drawText(indent, x, lineY, getPaint());
            x = x + indentWidth;
            start = 2;
            gap = (viewWidth - width) / (length - 3);
        }

        // Each character is drawn at x; x then advances by that character's width plus the gap.
        for (int i = start; i < line.length(); i++) {
            String substring = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(substring, getPaint()); // 获取字符的宽度
            canvas.drawText(substring, x, lineY, getPaint()); // 按X坐标逐个绘制
            x += cw + gap;    // 最后再+cw更新X坐标，记录画完此个字符后，下一个坐标应该画在哪
        }
    }

    /**
     * 判断是否需要缩进
     */
    private boolean hasIndent(int lineStart, String line) {
        // Only lines longer than three characters that start with two ASCII spaces count as
        // indented.
        if (line.length() <= 3) {
            return false;
        }
        if (line.charAt(0) == ' ' && line.charAt(1) == ' ') {
            return true;
        }
        return false;
    }


    private boolean isJustifiable(String line) {
        if (line == null || line.length() == 0) {
            return false;
        }
        char lastChar = line.charAt(line.length() - 1);
        return lastChar != '\n';
    }
}
