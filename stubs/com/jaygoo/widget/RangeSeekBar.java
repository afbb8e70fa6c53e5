// Stand-in for RangeSeekBar (com.jaygoo.widget): a track with one thumb (single mode) or two (range mode) that the user drags
// between a minimum and a maximum, each thumb's value written above it.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Range mode keeps the left value at or under the right one. Layouts choose single mode with
 * rsb_mode="single" (1); rsb_min and rsb_max set the range.
 */
public class RangeSeekBar extends View {

    private static final String NAMESPACE_AUTO = "http://schemas.android.com/apk/res-auto";
    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    private final int seekBarMode;
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private float minProgress = 0;
    private float maxProgress = 100;
    private DecimalFormat indicatorFormat = new DecimalFormat("0");
    private OnRangeChangedListener listener;
    private SeekBar dragging;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 2 * density;
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        thumbPaint.setColor(Color.WHITE);
        int mode = SEEKBAR_MODE_RANGE;
        if (attrs != null) {
            // Only rsb_mode, rsb_min and rsb_max are read here, as raw attribute values; the
            // library's other attributes, such as rsb_steps, rsb_min_interval and the progress
            // colours, have no effect in this stub.
            mode = attrs.getAttributeIntValue(NAMESPACE_AUTO, "rsb_mode", SEEKBAR_MODE_RANGE);
            minProgress = attrs.getAttributeFloatValue(NAMESPACE_AUTO, "rsb_min", minProgress);
            maxProgress = attrs.getAttributeFloatValue(NAMESPACE_AUTO, "rsb_max", maxProgress);
        }
        seekBarMode = mode;
        leftSeekBar.progress = minProgress;
        rightSeekBar.progress = maxProgress;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        if (max <= min) {
            throw new IllegalArgumentException("setRange: max " + max + " must exceed min " + min);
        }
        minProgress = min;
        maxProgress = max;
        setProgress(leftSeekBar.progress, rightSeekBar.progress);
    }

    public void setProgress(float value) {
        setProgress(value, maxProgress);
    }

    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(leftValue);
        float right = clamp(rightValue);
        // Range mode here only stops the left value from passing the right one; the library can
        // also keep the two values apart by a minimum interval, which this stub lacks.
        if (seekBarMode == SEEKBAR_MODE_RANGE && left > right) {
            left = right;
        }
        leftSeekBar.progress = left;
        rightSeekBar.progress = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
    }

    private float clamp(float value) {
        return Math.max(minProgress, Math.min(maxProgress, value));
    }

    public void setIndicatorTextDecimalFormat(String formatPattern) {
        indicatorFormat = new DecimalFormat(formatPattern);
        invalidate();
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float valueAt(float x) {
        float width = trackWidth();
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - trackLeft()) / width));
        return minProgress + fraction * (maxProgress - minProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (thumbRadius * 2 + textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() - getPaddingBottom() - thumbRadius;
        float left = trackLeft();
        float width = trackWidth();
        trackPaint.setColor(Color.LTGRAY);
        canvas.drawRect(left, centerY - trackHeight / 2, left + width, centerY + trackHeight / 2, trackPaint);
        float from = seekBarMode == SEEKBAR_MODE_SINGLE ? left : left + width * leftSeekBar.fraction();
        float to = seekBarMode == SEEKBAR_MODE_SINGLE ? left + width * leftSeekBar.fraction() : left + width * rightSeekBar.fraction();
        trackPaint.setColor(0xFF4A90E2);
        canvas.drawRect(from, centerY - trackHeight / 2, to, centerY + trackHeight / 2, trackPaint);
        drawThumb(canvas, leftSeekBar, left + width * leftSeekBar.fraction(), centerY);
        if (seekBarMode == SEEKBAR_MODE_RANGE) {
            drawThumb(canvas, rightSeekBar, left + width * rightSeekBar.fraction(), centerY);
        }
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float x, float centerY) {
        canvas.drawCircle(x, centerY, thumbRadius, thumbPaint);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, centerY, thumbRadius, trackPaint);
        trackPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(indicatorFormat.format(seekBar.progress), x, centerY - thumbRadius - textPaint.descent(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = seekBarMode == SEEKBAR_MODE_SINGLE
                        || Math.abs(value - leftSeekBar.progress) <= Math.abs(value - rightSeekBar.progress)
                        ? leftSeekBar : rightSeekBar;
                if (seekBarMode == SEEKBAR_MODE_RANGE && leftSeekBar.progress == rightSeekBar.progress) {
                    dragging = value < leftSeekBar.progress ? leftSeekBar : rightSeekBar;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging == leftSeekBar);
                }
                moveTo(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    moveTo(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != null) {
                    moveTo(value);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, dragging == leftSeekBar);
                    }
                    dragging = null;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * A dragged thumb takes any value on the track in this stub; the library can snap it to step
     * marks when steps are set.
     */
    private void moveTo(float value) {
        if (dragging == leftSeekBar) {
            leftSeekBar.progress = seekBarMode == SEEKBAR_MODE_RANGE ? Math.min(value, rightSeekBar.progress) : value;
        } else {
            rightSeekBar.progress = Math.max(value, leftSeekBar.progress);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, true);
        }
    }
}
