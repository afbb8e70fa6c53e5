/*
 * An ImageSpan whose reported width can be forced to a multiple of one text glyph's width. When
 * the alignment passed in is -100, it draws the drawable vertically centred within the font's
 * top-to-bottom metrics. Every other alignment draws through ImageSpan unchanged.
 */
package com.torrerel.enterprise.dispatch.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 缩放ImageSpan
 */
public class ScaledImageSpan extends ImageSpan {
    /**
     * Image Width
     */
    private int width;
    /**
     * Scale of Text Size
     */
    private float scaleFactor = -1F;

    /**
     * Use Drawable's Width
     */
    private boolean useDrawableWidth = false;

    /**
     * @see ImageSpan#ImageSpan(Drawable, int)
     */
    public ScaledImageSpan(Drawable d, int al) {
        super(d, al);
    }

    /**
     * @see ImageSpan#ImageSpan(Drawable, int)
     * @param scale Text Size of Scale
     */
    public ScaledImageSpan(Drawable d, int al, float scale) {
        this(d, al);
        // A negative scale leaves the factor at -1, and a scale of 0 is stored but still skipped
        // by the scaleFactor > 0 check in getSize, so both keep the default width.
        if(scale >= 0) scaleFactor = scale;
    }

    /**
     * @see android.text.style.ImageSpan#getSize(Paint, CharSequence, int, int, android.graphics.Paint.FontMetricsInt)
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        if(useDrawableWidth){
            width = getDrawable().getBounds().right;
        }else{
            // super.getSize also fills fm when it is non-null, so line height still follows the
            // drawable even when the width is overridden below.
            width = super.getSize(paint, text, start, end, fm);
        }

        // Example: if the sample glyph measures 20 px and scaleFactor is 1.5, the span reports 30
        // px whatever the drawable's own width.
        if(scaleFactor > 0) width = (int) (paint.measureText("子") * scaleFactor);

        return width;
    }

    /**
     * @see android.text.style.ImageSpan#draw(Canvas, CharSequence, int, int, float, int, int, int, Paint)
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Only the exact value -100 takes this custom path.
        if (mVerticalAlignment == -100){
            Drawable b = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Example: with y=100, fm.top=-30, fm.bottom=8 and a 20 px tall drawable, transY = 100
            // - 30 + (38 - 20) / 2 = 79, centring the image in the 38 px metric band.
            int transY = y + fm.top + (fm.bottom - fm.top - (b.getBounds().bottom - b.getBounds().top)) / 2;//计算y方向的位移
            canvas.translate(x, transY);//绘制图片位移一段距离
            b.draw(canvas);
            // Restores the canvas so the translation does not shift text drawn after the span.
            canvas.restore();
        }else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

}
