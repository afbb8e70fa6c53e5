/*
 * Clips its children to a rounded rectangle inset by the padding. The radius comes from the raidus
 * attribute in pixels or from setCorners in dp. The clip path is rebuilt in onSizeChanged and in
 * setCorners, and dispatchDraw masks the children with it. The one-argument constructor reads no
 * attributes, so the radius stays 0, and children draw unclipped, until setCorners is called.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrerel.base.R;
import com.torrerel.commonbase.util.DensityUtil;

public class CornerFrameLayout extends RelativeLayout {
    private int radius = 0;
    private Paint paint;
    private Path path;

    public CornerFrameLayout(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        readAttributes(attrs);
    }

    public CornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        readAttributes(attrs);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        // DST_IN keeps already-drawn pixels only where the paint covers them, so filling the path
        // masks away everything outside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        path = new Path();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CornerFrameLayout);
        // getDimension already converts to pixels, and the cast truncates, so 10.5px becomes 10.
        radius = (int) ta.getDimension(R.styleable.CornerFrameLayout_raidus, 0);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no radius the path is left as it was, and dispatchDraw skips masking anyway.
        if (radius <= 0) {
            return;
        }
        RectF rectF = new RectF();
        rectF.left = getPaddingLeft();
        rectF.top = getPaddingTop();
        rectF.right = w - getPaddingRight();
        rectF.bottom = h - getPaddingBottom();
        path.reset();

        float minLength = 0;
        if (rectF.width() >= rectF.height()) {
            minLength = rectF.height();
        } else {
            minLength = rectF.width();
        }
        PointF center = new PointF(w / 2, h / 2);

        // The clip path is rebuilt here on size changes, and in setCorners when radius changes.
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius <= 0) {
            super.dispatchDraw(canvas);
        } else {
            // The offscreen layer confines the Xfermode to this view's children, so pixels behind
            // the view are not erased.
            int saveFlags = canvas.saveLayer(0, 0, canvas.getWidth(),
                    canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            // Both branches give the same visible result: up to API 27 the rounded path is kept
            // with DST_IN, and on later versions only the corner areas are erased with DST_OUT.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawPath(path, paint);
            } else {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Path ovalPath = new Path();
                ovalPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                // Subtracting the rounded path from the full rectangle leaves just the four corner
                // wedges, for example the small pieces outside a radius-10 arc in a 100 by 100
                // view.
                ovalPath.op(path, Path.Op.DIFFERENCE);
                canvas.drawPath(ovalPath, paint);
            }
            // Restoring composites the masked layer back onto the canvas.
            canvas.restoreToCount(saveFlags);
        }
    }

    /**
     * Converts dp to px and rebuilds the clip path for the current size before redrawing.
     */
    public void setCorners(int dp) {
        // If this runs before layout, the width and height are 0 and the path is empty; once the
        // radius is positive, onSizeChanged later rebuilds it at the real size.
        radius = DensityUtil.dpToPx(getContext(), dp);
        path.reset();
        path.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()), radius, radius, Path.Direction.CW);
        invalidate();
    }

}
