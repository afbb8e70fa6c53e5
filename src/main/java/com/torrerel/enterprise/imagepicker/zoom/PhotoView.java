/*
 * Shows a drawable through an image matrix built from two parts: a base matrix that fits the
 * picture centred in the view, and a supplementary matrix that holds the user's zoom and pan. The
 * gesture detector calls back onScale, onDrag and onFling, and each changes the supplementary
 * matrix. After a scale or drag, keepInBounds corrects the position, and applyMatrix multiplies
 * the two matrices into the drawn one. A new drawable or a size change rebuilds the base and drops
 * the zoom back to 1, while flings run through a scroller stepped once per animation frame.
 */
package com.torrerel.enterprise.imagepicker.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture and lets the user pinch it between 1x and 3x, drag it
 * while zoomed and fling it.
 */
public class PhotoView extends AppCompatImageView implements VersionedGestureDetector.OnGestureListener {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by currentRect and applyMatrix, so each call overwrites it.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused result of currentRect; a caller must read it before the next call.
     */
    private final RectF displayRect = new RectF();
    private final VersionedGestureDetector gestureDetector;
    private final ScrollerCompat scroller;
    /**
     * Last scroller position, so each frame translates by the distance moved since the previous
     * frame.
     */
    private int lastFlingX;
    private int lastFlingY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Image matrices take effect only in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = VersionedGestureDetector.newInstance(context, this);
        scroller = ScrollerCompat.newInstance(context);
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Scale of the user zoom alone, since the base fit lives in the other matrix; 1 means
        // fitted.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /** Fits the picture in the view, centred, at scale 1. */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            if (getParent() != null) {
                // When zoomed, the parent is asked not to intercept the touch stream, so a drag
                // pans the picture; at scale 1 the parent may still take swipes.
                getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
            }
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float target = getScale() * scaleFactor;
        if (target < MIN_SCALE) {
            // Clamps the factor so the result lands exactly on the limit. For example, at scale
            // 2.5 a factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
            scaleFactor = MIN_SCALE / getScale();
        } else if (target > MAX_SCALE) {
            scaleFactor = MAX_SCALE / getScale();
        }
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        keepInBounds();
        applyMatrix();
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (gestureDetector.isInProgress()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        keepInBounds();
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = currentRect();
        if (rect == null) {
            return;
        }
        // Scroller positions are the picture's offset negated. A picture 2000 px wide in a 1000 px
        // view with left at -300 starts at 300 and may fling within 0 to 1000. On an axis where
        // the picture fits, min and max equal the start, so it does not move along that axis.
        int startFlingX = Math.round(-rect.left);
        int startFlingY = Math.round(-rect.top);
        int minX = rect.width() <= getWidth() ? startFlingX : 0;
        int minY = rect.height() <= getHeight() ? startFlingY : 0;
        int maxX = rect.width() <= getWidth() ? startFlingX : Math.max(0, Math.round(rect.width() - getWidth()));
        int maxY = rect.height() <= getHeight() ? startFlingY : Math.max(0, Math.round(rect.height() - getHeight()));
        lastFlingX = startFlingX;
        lastFlingY = startFlingY;
        // Velocities are negated to match the negated offsets.
        scroller.fling(startFlingX, startFlingY, Math.round(-velocityX), Math.round(-velocityY),
                minX, maxX, minY, maxY, 0, 0);
        AnimationCompat.postOnAnimation(this, new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScroll()) {
                    int x = scroller.getCurrX();
                    int y = scroller.getCurrY();
                    // Translates by the previous minus the current position, since the picture
                    // moves opposite to the scroll value. The runnable reposts itself only while
                    // computeScroll returns true.
                    suppMatrix.postTranslate(lastFlingX - x, lastFlingY - y);
                    lastFlingX = x;
                    lastFlingY = y;
                    applyMatrix();
                    AnimationCompat.postOnAnimation(PhotoView.this, this);
                }
            }
        });
    }

    private RectF currentRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Moves the picture so it covers the view where it can, and is centred where it is smaller. */
    private void keepInBounds() {
        RectF rect = currentRect();
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth()) {
            // A picture narrower than the view is centred: width 600 in a 1000 px view with left
            // at 100 gives dx 100, so it sits at 200 to 800. A wider picture has any gap at an
            // edge closed.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
