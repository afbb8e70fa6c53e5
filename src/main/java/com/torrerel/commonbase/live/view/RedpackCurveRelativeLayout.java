/*
 * Layout that paints a filled rounded rectangle and a downward cubic curve beneath it, then
 * outlines the curve. onSizeChanged rebuilds the curve path and the rectangle from the current
 * size. dispatchDraw paints them before calling super, so the children are drawn on top.
 */
package com.torrerel.commonbase.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torrerel.commonbase.util.DensityUtil;

/**
 * @explain：直播间红包容器
 */
public class RedpackCurveRelativeLayout extends RelativeLayout{
    /** 抗锯齿画笔 */
    private Paint paint;
    /** 贝塞尔曲线的起点、两个控制点和终点 */
    private float startX, startY, ctrlX1, ctrlY1, ctrlX2, ctrlY2, endX, endY;

    /** 曲线高度 */
    private int curveHeight;
    /** 曲线描边宽度 */
    private int strokeWidth;
    /** 贝塞尔曲线的路径 */
    private Path curvePath;

    /** 背景矩形 */
    private RectF backgroundRect;



    public RedpackCurveRelativeLayout(Context context) {
        this(context, null);
    }

    public RedpackCurveRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedpackCurveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Clears the ViewGroup default that marks this view as drawing nothing itself.
        setWillNotDraw(false);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curveHeight = DensityUtil.dip2px(getContext(), 50f);
        strokeWidth = DensityUtil.dip2px(getContext(), 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startX = 0;
        startY = getHeight() - curveHeight;
        endX = getWidth();
        endY = getHeight() - curveHeight;
        ctrlX1 = getWidth() * 0.25f;
        // Both control points sit 0.3 curveHeight below the bottom edge, but the curve's lowest
        // point, at t = 0.5, is h - 0.025 curveHeight. With h = 300 and curveHeight = 150, the
        // endpoints are at y 150, the controls at 345 and the dip reaches 296.25, inside the view.
        ctrlY1 = getHeight() + curveHeight * 0.3f;
        ctrlX2 = getWidth() * 0.75f;
        ctrlY2 = getHeight() + curveHeight * 0.3f;

        curvePath = new Path();
        curvePath.moveTo(startX, startY);
        curvePath.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, endX, endY);

        // The rectangle reaches 10dp below the curve's endpoints, so its lower part overlaps the
        // filled curve.
        backgroundRect = new RectF(0, 0, getWidth(), startY + DensityUtil.dip2px(getContext(), 10f));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 画笔填充
        paint.setColor(Color.parseColor("#F86147"));
        paint.setStyle(Paint.Style.FILL);
        // Filling the open path closes it along the straight line between its endpoints.
        canvas.drawPath(curvePath, paint);
        int radius = DensityUtil.dip2px(getContext(), 10f);
        canvas.drawRoundRect(backgroundRect, radius, radius, paint);

        // 画笔描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#CD4129"));
        // Only the curve is outlined, because stroking an open path leaves out the closing line,
        // and the rectangle is not stroked.
        canvas.drawPath(curvePath, paint);

        super.dispatchDraw(canvas);
    }
}
