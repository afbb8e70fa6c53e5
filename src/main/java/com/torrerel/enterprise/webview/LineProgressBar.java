/*
 * Draws a horizontal progress bar as two stroked lines: a full-width background line, then a
 * progress line whose length is the given percentage of the view's width. Colors come from the
 * NumberProgressBar styleable attributes when the view is inflated with attributes; otherwise the
 * theme and grey color resources apply. setPercent stores the value and invalidates the view, so
 * the next onDraw repaints with the new length.
 */
package com.torrerel.enterprise.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

public class LineProgressBar extends View {

    /**
     * Read from the application instance when the class is first loaded, so that instance must
     * already exist by then.
     */
    private static final int themeColor = ZcqApplication.instance().getResources().getColor(R.color.master_them_color);
    private static final int greyColor = ZcqApplication.instance().getResources().getColor(R.color.master_grey_color);

    /**
     * 绘制时开启抗锯齿和位图过滤
     */
    private PaintFlagsDrawFilter drawFilter;
    private float percent;
    private Paint backgroundPaint;
    private Paint progressPaint;

    /**
     * Cached measured height and width, used as stroke width and line length. Both are zero until
     * the first draw.
     */
    private float strokeWidth;
    private float width;

    private int progressColor = themeColor;
    private int backgroundColor = greyColor;


    @SuppressWarnings("unused")
    public LineProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    @SuppressWarnings("unused")
    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressWarnings("unused")
    public LineProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 获取自定义的属性名称
        if (attrs != null) {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
            // If reading an attribute throws, the field defaults stay in place, and finally always
            // recycles the TypedArray.
            try {
                progressColor = typeArray.getColor(R.styleable.NumberProgressBar_npb_progress_color, themeColor);
                backgroundColor = typeArray.getColor(R.styleable.NumberProgressBar_npb_background_color, greyColor);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                typeArray.recycle();
            }
        }

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        
        // Clears no paint flags and sets anti-aliasing and bitmap filtering for every draw on this
        // canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG);
    }


    public void setPercent(float p) {
        percent = p;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // Stroke widths are updated only when the measured size differs from the cached one, not
        // on every frame.
        if (strokeWidth != getMeasuredHeight() || width != getMeasuredWidth()) {
            strokeWidth = getMeasuredHeight();
            width = getMeasuredWidth();
            backgroundPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeWidth(strokeWidth);
        }
        // The line runs at half the height with a stroke as wide as the height, so it fills the
        // view vertically. With a height of 6, it is centred at y 3 and covers 0 to 6.
        canvas.drawLine(0, strokeWidth / 2, width, strokeWidth / 2, backgroundPaint);
        // Drawn after the background so it covers it. With a width of 400 and a percent of 25, it
        // ends at x 100.
        canvas.drawLine(0, strokeWidth / 2, width * percent / 100, strokeWidth / 2,
                progressPaint);
    }
}
