/*
 * A FrameLayout that pads its children by 10dp and, after they draw, strokes a 2dp rectangle inset
 * 5dp from its edges in the color held by BaseViewPager.outlineColor. The outline's opacity comes
 * from outlineAlpha, which callers can set directly or which start() animates. start() records a
 * start time and posts updateRunnable. The runnable recomputes the alpha and invalidates about
 * every 16 ms until 500 ms have passed, then sets the alpha to 0 and calls stop(), which clears
 * the running flag.
 */
package com.torrerel.enterprise.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.DensityUtils;

/**
 * 边框容器
 */
public class OutlineContainer extends FrameLayout implements Animatable {

    private Paint paint;
    // 三次缓出曲线
    private final Interpolator interpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Cubic ease-out f(t) = (t-1)^3 + 1; e.g. t = 0.5 gives -0.125 + 1 = 0.875, so values
            // rise quickly at first and flatten near 1.
            return ((input - 1) * (input - 1) * (input - 1) + 1);
        }
    };
    /**
     * Animation clock time taken from AnimationUtils when start() ran; updateRunnable measures
     * elapsed time against it.
     */
    private long startTime;
    private boolean running = false;
    private float outlineAlpha = 1.0f;

    public OutlineContainer(Context context) {
        super(context);
        init();
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OutlineContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dpToPx(2.0F));
        paint.setColor(getResources().getColor(R.color.black_translucent));
        paint.setStyle(Paint.Style.STROKE);

        // The 10dp padding keeps children clear of the outline, which is drawn 5dp in from each
        // edge with a 2dp stroke.
        int padding = DensityUtils.dpToPx(10.0F);
        setPadding(padding, padding, padding, padding);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super places the outline on top of the children.
        super.dispatchDraw(canvas);

        int padding = DensityUtils.dpToPx(5.0F);

        // The color is read from a static field on every draw, so every container picks up a
        // changed shared value on its next redraw.
        if (paint.getColor() != BaseViewPager.outlineColor) {
            paint.setColor(BaseViewPager.outlineColor);
        }

        // setColor also resets alpha to the color's own alpha, so alpha is applied after it; e.g.
        // outlineAlpha 0.5 gives (int) 127.5 = 127.
        paint.setAlpha((int) (255 * outlineAlpha));

        canvas.drawRect(new Rect(padding, padding, getMeasuredWidth() - padding, getMeasuredHeight() - padding), paint);
    }

    /**
     * 设置外框透明度
     */
    public void setOutlineAlpha(float outlineAlpha) {
        // Takes effect on the next draw; this setter does not invalidate.
        this.outlineAlpha = outlineAlpha;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // A second start() while running keeps the first start time instead of restarting the
        // fade.
        if (running) {
            return;
        }

        running = true;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        post(updateRunnable);
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
    }

    private static final long ANIMATION_DURATION = 500;

    private final Runnable updateRunnable = new Runnable() {
        public void run() {
            final long currentTime = AnimationUtils.currentAnimationTimeMillis();
            final long elapsedTime = currentTime - startTime;
            final float normalizedTime = (float) elapsedTime / ANIMATION_DURATION;
            if (normalizedTime >= 1f) {
                outlineAlpha = 0f;
                invalidate();
                stop();
            } else {
                // The input runs from 1 down to 0, so alpha fades out: at 250 ms, t = 0.5, input
                // 0.5, alpha 0.875; as t nears 1, alpha nears 0.
                outlineAlpha = interpolator.getInterpolation(1f - normalizedTime);
                invalidate();
                // Reschedules itself roughly once per 60 Hz frame until the duration has passed.
                postDelayed(this, 16);
            }
        }
    };
}
