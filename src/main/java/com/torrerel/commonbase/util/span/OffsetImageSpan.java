/*
 * An ImageSpan that centers its drawable vertically on the line and then moves it by a fixed
 * number of pixels. getSize gives the drawable's right edge as the span width and, when metrics
 * are requested, rewrites them so the line makes room around the image; draw places the image in
 * the middle of the line box and adds offset.
 */
package com.torrerel.commonbase.util.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class OffsetImageSpan extends ImageSpan {
    private int offset; // 偏移位置（向下为正值，向上为负值）

    public OffsetImageSpan(Drawable d, int offset) {
        super(d);
        this.offset = offset;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        // 这里将对应的ascent和descent做了一个中分处理，使其能够在中间显示
        // 默认是在底下显示
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;
            int centerY = halfDrHeight - quarterFontHeight;
            // Example: a drawable 40 px tall and a font height of 48 give half 20 and quarter 12,
            // so ascent is -32 and descent 8; the image's middle sits 12 px above the baseline.
            fm.ascent = -(halfDrHeight + quarterFontHeight);
            fm.descent = centerY;
            fm.top = fm.ascent;
            fm.bottom = centerY;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Example: top 0, bottom 60 and a drawable 40 px tall give (60 - 0 - 40) / 2 + 0 = 10, so
        // the image covers 10 to 50 before offset is added.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY + offset);
        drawable.draw(canvas);
        canvas.restore();
    }
}
