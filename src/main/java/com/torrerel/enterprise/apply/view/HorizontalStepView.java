/*
 * Draws a horizontal step indicator: stepCount evenly spaced points on a line one third of the way
 * down the content height. Steps whose index is below progress get a check icon joined by
 * accent-coloured segments, later steps get grey numbered circles, and a label is drawn under each
 * step that has one. onMeasure fixes the line's end points and height, and onDraw derives the
 * spacing from them before drawing the track, then the progress, then the labels, so each pass
 * paints over the one before. setSteps and setProgress change the state and redraw; setKeyColor
 * stores a map that picks label colours by substring.
 */
package com.torrerel.enterprise.apply.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torrerel.enterprise.R;

import java.util.Map;

public class HorizontalStepView extends View {
    private float circleRadius;
    private Paint trackPaint;                // track paint

    private Paint textPaint;                // text paint

    private Paint progressPaint;            // progress paint
    private int inactiveStrokeWidth;         // 未激活的线宽

    private int inactiveColor;               //未激活的线的颜色


    private int activeStrokeWidth;          //激活的线宽
    private int activeColor;                 //激活的线的颜色

    private int defaultTextColor;//文字默认

    private int markerSize;
    private int iconSize;

    private float startX, endX;             //开始结束位置
    private float centerY;                  //中心线位置

    private int stepCount;//总步骤数
    private int labelSize;//文字大小
    private int progress;//当前步骤下标
    private int stepSpacing;
    private String[] labels = {};
    private Drawable completedIcon;
    private Drawable currentIcon;
    /**
     * Half the side of each check icon, and also the gap left at both ends of every segment and
     * the unit for the label offset.
     */
    private int iconOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    private float endPadding;

    private Map<String, String> keyColors;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalStepView);

        // The fallback values passed to getDimension are returned as raw pixels, not converted
        // from dp.
        endPadding = a.getDimension(R.styleable.HorizontalStepView_endPadding, 8);
        circleRadius = a.getDimension(R.styleable.HorizontalStepView_markerRadius, 8);//图标的半径
        inactiveStrokeWidth = (int) a.getDimension(R.styleable.HorizontalStepView_inactiveLineWidth, 3); //线宽
        inactiveColor = a.getColor(R.styleable.HorizontalStepView_baseLineColor, Color.parseColor("#30ffffff"));//线条未激活颜色
        activeStrokeWidth = (int) a.getDimension(R.styleable.HorizontalStepView_progressLineWidth, 3);
        defaultTextColor = a.getColor(R.styleable.HorizontalStepView_labelColor, Color.parseColor("#ffffff")); //文字颜色
        markerSize = (int) a.getDimension(R.styleable.HorizontalStepView_stepMarkerSize, 20);
        iconSize = (int) a.getDimension(R.styleable.HorizontalStepView_tickSize, 30);
        stepCount = a.getInt(R.styleable.HorizontalStepView_itemCount, 5);//步骤数
        labelSize = (int) a.getDimension(R.styleable.HorizontalStepView_stepTextSize, 20);//文字大小
        // With the default of 1, index 0 is drawn as completed.
        progress = a.getInt(R.styleable.HorizontalStepView_position, 1);//初始位置
        // The progress colour is fixed here and is not read from attributes.
        activeColor = Color.parseColor("#685BF8");
        a.recycle();

        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(inactiveColor);
        trackPaint.setStrokeWidth(inactiveStrokeWidth);
        trackPaint.setTextSize(labelSize);
        trackPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(activeColor);
        progressPaint.setStrokeWidth(activeStrokeWidth);
        progressPaint.setTextSize(labelSize);
        progressPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(defaultTextColor);
        textPaint.setStrokeWidth(activeStrokeWidth);
        textPaint.setTextSize(labelSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        completedIcon = ContextCompat.getDrawable(getContext(), R.drawable.live_icon_check);
        currentIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_step_new_complted);
        // iconSize is treated as dp and converted here; for example 30 at density 3 gives (int)(90
        // + 0.5) = 90 px.
        iconSize = dpToPx(getContext(), iconSize);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size still comes from the superclass; the width and height computed below
        // only set the drawing coordinates.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            // Under an exact spec the content width excludes padding; any other mode uses 311 dp.
            width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        } else {
            width = dpToPx(getContext(), 311);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        } else {
            height = dpToPx(getContext(), 49);
        }

        startX = getPaddingLeft() + iconOffset;
        endX = width - endPadding;
        // Integer division: a 49 dp fallback at density 2 is 98 px, so the line sits at y = 32.
        centerY = height / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Spacing is truncated to an int; for example startX 16, endX 592 and five steps give 576
        // / 4 = 144 px, and any remainder leaves the last point short of endX.
        stepSpacing = (int) ((endX - startX) / (stepCount - 1));
        drawSteps(canvas);
        drawProgress(canvas);
        drawLabels(canvas);

    }

    //控制文字显示位置
    private void drawLabels(Canvas canvas) {
        // Steps beyond labels.length, or all steps when labels is null, get no label.
        for (int i = 0; i < stepCount; i++) {
            if (labels != null && i < labels.length) {
                // Each label takes its own key colour.
                setPaintColor(i);
                float textLength = textPaint.measureText(labels[i]);
                // The first label is shifted right and the last one shifted left so their outer
                // edges line up with the icon edges at the two ends; middle labels are centred on
                // their step because textAlign is CENTER. All baselines sit three iconOffsets
                // below the line.
                if (i == 0) {
                    float xPosition = startX + (i * stepSpacing) + (textLength / 2) - iconOffset;
                    canvas.drawText(labels[i], xPosition, centerY + (iconOffset * 3), textPaint);
                } else if (i == stepCount - 1) {
                    float xPosition = startX + (i * stepSpacing) - (textLength / 2) + iconOffset;
                    canvas.drawText(labels[i], xPosition, centerY + (iconOffset * 3), textPaint);
                } else {
                    canvas.drawText(labels[i], startX + (i * stepSpacing), centerY + (iconOffset * 3), textPaint);
                }
            }
        }
    }

    /**
     * The first matching key wins. A non-matching entry visited earlier resets to the default
     * colour, so HashMap order decides between keys that match. The last label's colour stays on
     * textPaint for the next frame's step numbers. A step without a label leaves the colour as it
     * is.
     */
    private void setPaintColor(int i) {
        if (labels != null && keyColors != null && i < labels.length) {
            String label = labels[i];
            for (Map.Entry<String, String> entry : keyColors.entrySet()) {
                String key = entry.getKey();
                if (label.contains(key)) {
                    textPaint.setColor(Color.parseColor(entry.getValue()));
                    return;
                } else {
                    textPaint.setColor(defaultTextColor);
                }
            }
        }
    }

    private void drawProgress(Canvas canvas) {
        // The colour is set again here because drawSteps leaves progressPaint grey.
        progressPaint.setColor(Color.parseColor("#685BF8"));
        float lastX = startX;
        for (int i = 0; i < progress; i++) {
            setPaintColor(i);
            if (i != 0) {
                // Each segment runs from the previous point to this one, shortened by iconOffset
                // at both ends so it stops at the icon edges.
                canvas.drawLine(lastX + iconOffset, centerY, lastX + stepSpacing - iconOffset, centerY, progressPaint);
            }
            lastX += i == 0 ? 0 : stepSpacing;
            // The icon box is a square of side 2 × iconOffset centred on point i; with an offset
            // of 16 px it covers 32 × 32 px.
            Rect bounds = new Rect((int) (startX + (stepSpacing * i) - iconOffset), (int) (centerY - iconOffset), (int) (startX + (i * stepSpacing) + iconOffset), (int) (centerY + iconOffset));
            completedIcon.setBounds(bounds);
            completedIcon.draw(canvas);
        }

    }

    private void drawSteps(Canvas canvas) {
        // The full grey track is drawn first so the progress pass can paint its segments over it.
        progressPaint.setColor(Color.parseColor("#A5A5AD"));
        float lastX = startX;
        for (int i = 0; i < stepCount; i++) {
            if (i != 0) {
                canvas.drawLine(lastX + iconOffset, centerY, lastX + stepSpacing - iconOffset, centerY, progressPaint);
            }
            lastX += i == 0 ? 0 : stepSpacing;

            // Completed steps skip the circle and number because drawProgress puts a check icon
            // there.
            if (i < progress) continue;
            canvas.drawCircle(startX + (stepSpacing * i), centerY, circleRadius, progressPaint);
            // Numbers are one-based, and their baseline is dropped by labelSize / 3 to sit near
            // the circle's centre; the colour is whatever textPaint holds at this point.
            canvas.drawText(String.valueOf(i + 1), startX + (stepSpacing * i), centerY + labelSize / 3, textPaint);

        }
    }

    /**
     * Set steps with labels
     *
     * @param position  当前步骤
     * @param stepCount 总步骤数
     * @param labels    标签
     */
    public void setSteps(int position, int stepCount, String[] labels) {
        // labels may be shorter than stepCount; the steps without a label simply get no text.
        this.progress = position;
        this.stepCount = stepCount;
        this.labels = labels;
        invalidate(); // Redraw the view
    }

    /**
     * Set current step position
     *
     * @param position 当前步骤下标
     */
    public void setProgress(int position) {
        // Steps with an index below position are drawn as completed.
        this.progress = position;
        invalidate(); // Redraw the view
    }

    /**
     * @param keyColors 设置关键字
     */
    public void setKeyColor(Map<String, String> keyColors) {
        // This sets no redraw; the colours apply from the next onDraw.
        this.keyColors = keyColors;
    }

    static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 311 dp at density 2.625 gives
        // 816.375 + 0.5, which truncates to 816.
        return (int) (dp * getDensity(context) + 0.5);
    }

    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
