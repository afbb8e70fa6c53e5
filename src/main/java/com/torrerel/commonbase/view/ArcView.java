/*
 * Fills a curved band in a single color. The measured height comes from the height field and the
 * width from the parent. In onDraw a cubic curve runs between two corners, bulging toward the top
 * (direction 1) or toward the bottom, and the fill closes the path along the straight edge. XML
 * attributes set color, height, how far in from the sides the control points sit (radian) and
 * direction; the setters change height and color later.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torrerel.base.R;
import com.torrerel.commonbase.util.DensityUtil;

/**
 * 圆弧形view
 */

public class ArcView extends View {
    private Paint paint;
    private Path path;

    private int direction = 1;//1为正向，反之逆向
    private int height;
    private int radian;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
        paint.setColor(Color.WHITE);

        height = DensityUtil.dpToPx(getContext(), 40f);
        radian = DensityUtil.dpToPx(getContext(), 30f);

        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);
        int count = arr.length();
        for(int i = 0; i < count; ++i) {
            int index = arr.getIndex(i);
            if (index == R.styleable.ArcView_arc_color) {
                int color = arr.getColor(index, Color.WHITE);
                paint.setColor(color);
            } else if (index == R.styleable.ArcView_arc_height) {
                // getDimension converts the XML unit, such as dp, to pixels, and the result is
                // truncated to int.
                height = (int) arr.getDimension(index, 40);
            } else if (index == R.styleable.ArcView_arc_radian) {
                radian = (int) arr.getDimension(index, 30);
            } else if (index == R.styleable.ArcView_arc_direction) {
                direction = arr.getInt(index, 1);
            }
        }

        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is not read, so a height set in the layout params has no effect on the
        // measured height.
        setMeasuredDimension(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without the reset, each draw would add another curve to the path from the last frame.
        path.reset();
        if (direction == 1) {
            path.moveTo(0, height);
            // Both control points sit at y 0, so the peak at the middle reaches only height / 4;
            // with height 40 px the apex is at y 10.
            path.cubicTo(radian, 0, getWidth() - radian, 0, getWidth(), height);
        } else {
            path.moveTo(0, 0);
            path.cubicTo(radian, height, getWidth() - radian, height, getWidth(), 0);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 设置圆弧高度和颜色
     *
     * @param height 弧形部分高度
     * @param color  控件颜色，默认会在xml中设置
     */

    public void setArcHeightAndColor(int height, int color) {
        this.height = height;
        paint.setColor(color);
        invalidate();
    }

    /**
     * 仅设置高度
     *
     * @param height
     */

    public void setArcHeight(int height) {
        // Also resets the color to white, which replaces any arc_color set in XML.
        setArcHeightAndColor(height, Color.WHITE);
    }

}
