/*
 * Draws five stars in grey and covers each one with a gold copy clipped to its share of the mark.
 * onMeasure sizes the view from a 14 dp star with a gap of one third of a star, while onDraw takes
 * the star size from the actual height, so the stars scale with the view. setStarMark clamps the
 * mark, optionally rounds it, then redraws.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars filled to a mark from 0 to 5; with integer marks only whole stars fill.
 */
public class MzRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int FILLED_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFE5E5E5;

    private float starMark;
    private boolean integerMark;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public MzRatingBar(Context context) {
        super(context);
    }

    public MzRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
        // Only later setStarMark calls are rounded; the current mark is left as it is.
        invalidate();
    }

    /** The mark, kept within 0..5; whole stars only when integer marks are on. */
    public void setStarMark(float mark) {
        float clamped = Math.max(0f, Math.min(STAR_COUNT, mark));
        // Rounds up, not to the nearest whole number: with integer marks on, 3.2 becomes 4.
        starMark = integerMark ? (float) Math.ceil(clamped) : clamped;
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (14 * getResources().getDisplayMetrics().density);
        // At density 2 a star is 28 px and the gap 9 px, for a width of 5 × 28 + 4 × 9 = 176 px
        // plus padding.
        int gap = starSize / 3;
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * gap + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The star size comes from the height alone, so in a view narrower than five stars and
        // their gaps, the last stars fall outside the width.
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = size / 3;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left, getPaddingTop(), size);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            // Each star takes its share of the mark, clamped to 0..1: a mark of 3.5 fills stars 0
            // to 2, half of star 3 and none of star 4.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0f) {
                canvas.save();
                // Clipping from the left edge to the fill width makes a partial star fill from
                // left to right; save and restore keep the clip to this star only.
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds a five-pointed star in the square at left, top: ten points alternate between the
     * outer radius and an inner radius of 0.4 times it, 36 degrees apart.
     */
    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2, cy = top + size / 2;
        float outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Subtracting a right angle puts the first point straight up, since screen y grows
            // downward.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
