/*
 * Draws a circular progress ring: a full circle in the unreached colour, overlaid by an arc in the
 * reached colour that grows clockwise from twelve o'clock as percent rises, with a label in the
 * centre. Each constructor seeds stroke width and colours from class-wide defaults. initPaints
 * then lets XML attributes override them and builds the paints. setPercent stores the value and
 * schedules a redraw. onDraw computes the geometry once from the measured size on the first draw
 * and reuses it afterwards.
 */
package com.torrerel.enterprise.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;

public class NumberProgressBar extends View {
    /**
     * These defaults are read from application resources during class initialization, so
     * ZcqApplication's instance must already exist when this view class is first loaded.
     */
    private static final int defaultStrokeWidth = DensityUtils.dpToPx(3f);
    private static final int defaultReachedColor = ZcqApplication.instance().getResources().getColor(R.color.master_green_color);
    private static final int defaultUnreachedColor = ZcqApplication.instance().getResources().getColor(R.color.master_grey_color);


    private float strokeWidth;
    private int reachedColor;
    private int unreachedColor;

    private Paint unreachedPaint;
    private Paint reachedPaint;
    private Paint textPaint;
    private RectF arcBounds;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Geometry cache filled on the first onDraw. A null arcBounds marks it as not yet computed.
     */
    private float radius, centerX, centerY, textX, textY, textWidth;
    /**
     * onDraw reads this on a 0 to 100 scale; setPercent does not clamp it.
     */
    private float percent;

    public NumberProgressBar(Context context) {
        super(context);
        this.strokeWidth = defaultStrokeWidth;
        this.reachedColor = defaultReachedColor;
        this.unreachedColor = defaultUnreachedColor;
        initPaints(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeWidth = defaultStrokeWidth;
        this.reachedColor = defaultReachedColor;
        this.unreachedColor = defaultUnreachedColor;
        initPaints(context, attrs);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.strokeWidth = defaultStrokeWidth;
        this.reachedColor = defaultReachedColor;
        this.unreachedColor = defaultUnreachedColor;
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes missing from the XML fall back to the defaults already in the fields. Any
            // failure while reading is logged and leaves those defaults, and the array is recycled
            // either way.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
            try {
                strokeWidth = typedArray.getDimension(R.styleable.NumberProgressBar_npb_stroke_width, defaultStrokeWidth);
                reachedColor = typedArray.getColor(R.styleable.NumberProgressBar_npb_progress_color, defaultReachedColor);
                unreachedColor = typedArray.getColor(R.styleable.NumberProgressBar_npb_background_color, defaultUnreachedColor);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        }

        textPaint = new Paint();
        // The label is drawn in the unreached colour.
        textPaint.setColor(unreachedColor);
        textPaint.setStyle(Paint.Style.STROKE);

        unreachedPaint = new Paint();
        unreachedPaint.setColor(unreachedColor);
        unreachedPaint.setStrokeWidth(strokeWidth);
        unreachedPaint.setStyle(Paint.Style.STROKE);

        reachedPaint = new Paint();
        reachedPaint.setColor(reachedColor);
        reachedPaint.setStrokeWidth(strokeWidth);
        reachedPaint.setStyle(Paint.Style.STROKE);

        // Set on the canvas in onDraw, turning on anti-aliasing and bitmap filtering for
        // everything drawn.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // Only schedules onDraw; the cached geometry is not recomputed.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // Computed only once, so if the view later changes size, the first bounds are kept.
        if (arcBounds == null) {
            // Half the stroke is kept inside the edge so the ring is not clipped. A 100 px wide
            // view with a 6 px stroke gives radius 47 and horizontal bounds from 3 to 97. Only the
            // width sets the radius, and the integer division makes a 101 px width centre at 50.
            radius = getMeasuredWidth() / 2 - strokeWidth / 2;
            centerX = getMeasuredWidth() / 2;
            centerY = getMeasuredHeight() / 2;

            arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // Sizes the text to fit inside the ring's inner edge. With radius 47 and stroke 6 this
            // is 44 / 1.2, about 36.7 px.
            textPaint.setTextSize((radius - strokeWidth / 2) / 1.2f);
            // Measured for the widest label, so the label's left edge sits at one fixed x for
            // every value.
            textWidth = textPaint.measureText("100%");

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Baseline offset that centres the font's top-to-bottom box on centerY.
            float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

            textY = centerY + distance;
            textX = centerX - textWidth / 2;
        }

        canvas.drawCircle(centerX, centerY, radius, unreachedPaint);
        // The sweep starts at -90 degrees (the top) and covers 3.6 degrees per percent, so 25
        // sweeps 90 degrees to three o'clock.
        canvas.drawArc(arcBounds, -90, 360 * percent / 100, false, reachedPaint);

        // The value is cast to int before formatting, dropping any fraction.
        if (percent < 10) {
            canvas.drawText(String.format("", (int) percent), textX, textY, textPaint);
        } else if (percent < 100) {
            canvas.drawText(String.format("", (int) percent), textX, textY, textPaint);
        } else {
            canvas.drawText(String.format("", (int) percent), textX, textY, textPaint);
        }
    }
}
