/*
 * A RelativeLayout that shows a circular ratio chart. It inflates a child layout with title, count
 * and suffix text views. After the children draw, it strokes a full track circle and, on top, an
 * arc from the 12 o'clock position covering percent of 360 degrees. Colors and stroke width start
 * from defaults in init and may be replaced by XML attributes read afterwards. setCounts fills in
 * the unread count and passes the read ratio to setPercent, which animates percent from 0 to the
 * target over one second and invalidates on each frame so dispatchDraw uses the new value.
 */
package com.torrerel.enterprise.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewUtils;
import com.torrerel.enterprise.R;

/**
 * 比例图-圆形
 */

public class ProgressChatView extends RelativeLayout {
    /**
     * Fraction of the circle from 0 to 1; 0.35 is drawn until setPercent is called.
     */
    private float percent = 0.35f;
    private Paint paint;
    private int strokeWidth;
    private int progressColor;
    private int trackColor;
    private TextView percentView;
    private TextView otherView;
    private TextView titleView;
    private RectF arcRect;
    private int totalCount;

    public ProgressChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first because it creates the paint whose stroke width applyAttributes may
        // change.
        init();
        //读取自定义属性
        applyAttributes(attrs);
    }

    public ProgressChatView(Context context) {
        this(context, null);
    }

    public ProgressChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //画笔
        strokeWidth = dpToPx(2.0F);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        //进度画布颜色
        progressColor = 0xff00ff00;
        //圆形轨道颜色
        trackColor = Color.parseColor("#F1F3F7");
        paint.setColor(trackColor);

        /**
         * 添加子视图
         */
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated with a null parent, so the child's root layout params are replaced by the
        // MATCH_PARENT params below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.progress_chat_child_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        addView(view);
        //title
        percentView = (TextView) findViewById(R.id.tv_percent);
        titleView = (TextView) findViewById(R.id.tv_top_text);
        otherView = (TextView) findViewById(R.id.otherTextView);
        ViewUtils.makeBold(percentView);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressChatView);
        if (typedArray == null) {
            return;
        }
        //attrs.obtainStyleAttributes方法可以指明需要的属性，这样不需要值的部分（占位符）会省略掉。
        //使用typedArrayIndex得到position
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int typedArrayIndex = typedArray.getIndex(i);
            switch (typedArrayIndex) {
                //圆形轨道颜色
                case R.styleable.ProgressChatView_pcv_circle_color:
                    trackColor = typedArray.getColor(typedArrayIndex, 0xff00ff00);
                    break;
                //圆形轨道宽度
                case R.styleable.ProgressChatView_pcv_circle_width:
                    // getDimension returns pixels and the cast truncates, e.g. 2.6 px becomes 2.
                    strokeWidth = (int) typedArray.getDimension(typedArrayIndex, 10.0F);
                    paint.setStrokeWidth(strokeWidth);
                    break;
                //进度颜色
                case R.styleable.ProgressChatView_pcv_progress_color:
                    progressColor = typedArray.getColor(typedArrayIndex, Color.parseColor("#F1F3F7"));
                    break;
            }
        }
        typedArray.recycle();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        paint.setColor(trackColor);
        // A square with side getWidth, inset by the stroke width on each side; height is ignored,
        // so the circle fits the view's width.
        arcRect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getWidth() - strokeWidth);
        canvas.drawArc(arcRect, 0, 360, false, paint);

        paint.setColor(progressColor);
        // -90 degrees starts at the top and a positive sweep runs clockwise; e.g. percent 0.25
        // sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, 360 * percent, false, paint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public void setPercent(float percent) {
        // The stored value is overwritten from 0 again by the animator's frames, so the arc grows
        // from empty.
        this.percent = percent;
        //--------画动画
        //顺时针返回的数值0-1
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, this.percent);
        //设置动画插值器
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(1000);
        //使用ValueAnimator通过监听changListener动态改变属性
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame overwrites percent, which ends equal to the target when the animator
                // finishes.
                ProgressChatView.this.percent = (float) valueAnimator.getAnimatedValue();
                ProgressChatView.this.invalidate();
            }
        });
        valueAnimator.start();
    }


    public void setCounts(int readCount, int totalCount) {
        this.totalCount = totalCount;
        // Shows the unread count, capped at "999" with a "+" suffix; e.g. 1500 total and 200 read
        // gives 1300, shown as "999+".
        int leftCount = totalCount - readCount;
        if (leftCount > 999) {
            percentView.setText("999");
            otherView.setText("+");
        } else {
            percentView.setText(leftCount + "");
            otherView.setText("个");
        }
        // The guard avoids division by zero; e.g. 3 of 4 read gives 0.75, a 270-degree arc.
        if (totalCount > 0) {
            setPercent(readCount / (float) totalCount);
        } else {
            setPercent(0.0f);
        }
    }
    //手动设置颜色

    /**
     * @param ends   动画段颜色
     * @param center 轨道颜色
     */
    public void setColors(int ends, int center) {
        progressColor = ends;
        trackColor = center;
        // dispatchDraw sets the paint color before each arc, so the two fields decide what is
        // drawn.
        paint.setColor(progressColor);
        this.invalidate();
    }

    public void setTitle(String title) {
        if (!StringUtils2.isBlank(title)) {
            titleView.setText(title);
        }
    }
    public int dpToPx(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 2dp at density 2.625
        // gives 5.25 + 0.5, which becomes 5.
        return (int) ((dp * metrics.density) + 0.5f);
    }
}
