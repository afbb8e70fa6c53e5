/*
 * Draws count page markers in a row from the left edge. The marker at position is a white pill
 * indicatorWidth wide, and the others are translucent circles; every marker is 2 * radius high,
 * with gap between neighbours. Changing the count or the position redraws the row, and every
 * invalidate also sets the view's width to fit it.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.commonbase.util.DensityUtil;

public class ViewPagerIndicator extends View {

    private int count, position = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gap, indicatorWidth, radius;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtil.dp2px(context, 3f);
        radius = DensityUtil.dp2px(context, 2.5f);
        indicatorWidth = DensityUtil.dp2px(context, 8f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i++) {
            if (position == i) {
                paint.setColor(0xFFFFFFFF);
                int indicatorLeft = radius * 2 * i + gap * i;
                RectF rectf = new RectF(indicatorLeft, 0, indicatorLeft + indicatorWidth, radius * 2);
                canvas.drawRoundRect(rectf, radius, radius, paint);
            } else {
                paint.setColor(Color.parseColor("#b3ffffff"));
                int x = radius * 2 * i + gap * i;
                if (position < i) {
                    // Markers after the pill move right by the pill's extra width. With gap 6,
                    // radius 5, indicatorWidth 16, count 3 and position 0, the pill spans 0 to 16
                    // and the circles span 22 to 32 and 38 to 48.
                    x = radius * 2 * (i - 1) + gap * i + indicatorWidth;
                }
                canvas.drawCircle(x + radius, radius, radius, paint);
            }

        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Requires layout params to be set already. For the example above the width is 2 * 6 + 2 *
        // 10 + 16 = 48.
        getLayoutParams().width = (count - 1) * gap + (count - 1) * radius * 2 + (indicatorWidth);
    }

    /** Highlights the page at this position. */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setNum(int count) {
        this.count = count;
        invalidate();
        // The new width takes effect on the next layout.
        requestLayout();
    }
}
